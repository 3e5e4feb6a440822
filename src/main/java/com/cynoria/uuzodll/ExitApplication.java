/*
 * One eager instance keeps a list of activities: each screen registers through addActivity, and
 * exit finishes whatever is still open and then empties the list.
 */
package com.cynoria.uuzodll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every screen the app opens, so that exit() can finish them all at once.
 */
public class ExitApplication {

	private static ExitApplication instance = new ExitApplication();
	private List<Activity> _List = new ArrayList<Activity>();

	public static ExitApplication getInstance()
	{
		return instance;
	}

	public void addActivity(Activity _Activity)
	{
		_List.add(_Activity);
	}

	//关闭所有仍打开的Activity
	public void exit()
	{
		for (Activity _Activity : _List)
		{
			// An activity added twice, or one already closing, is finished at most once.
			if (!_Activity.isFinishing())
			{
				_Activity.finish();
			}
		}
		_List.clear();
	}
}
