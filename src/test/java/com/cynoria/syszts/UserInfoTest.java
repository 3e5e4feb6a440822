/*
 * Plain JUnit checks of UserInfo's static state, with no Android runtime: SetAuthority parses a
 * JSON object whose values are arrays into AuthorityList, and Clear resets the profile fields.
 */
package com.cynoria.syszts;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class UserInfoTest {

	@Test
	public void SetAuthorityMergesTheArraysWithoutRepeats() {
		// The arrays merge in order and the repeated "y" is kept once; spaces around the JSON are
		// accepted.
		UserInfo.SetAuthority(" {\"a\":[\"x\",\"y\"],\"b\":[\"y\",\"z\"]} ");
		assertEquals(Arrays.asList("x", "y", "z"), UserInfo.AuthorityList);
		// A new call starts over; blank and bad input leave the list empty.
		UserInfo.SetAuthority("");
		assertEquals(0, UserInfo.AuthorityList.size());
		// The value 5, which is not an array, is skipped, and "x" still lands in the list.
		UserInfo.SetAuthority("{\"a\":[\"x\"],\"b\":5}");
		assertEquals(Arrays.asList("x"), UserInfo.AuthorityList);
	}

	@Test
	public void ClearResetsTheUser() {
		UserInfo.ID = 7;
		UserInfo.CompanyID = 3;
		UserInfo.RealName = "张三";
		UserInfo.XQ7E = "18:00";
		UserInfo.BuMenID = 2;
		UserInfo.Clear();
		assertEquals(0, UserInfo.ID);
		assertEquals(0, UserInfo.CompanyID);
		assertEquals("", UserInfo.RealName);
		assertEquals("", UserInfo.XQ7E);
		assertEquals(0, UserInfo.BuMenID);
	}
}
