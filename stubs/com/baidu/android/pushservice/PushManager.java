// Stand-in for the Baidu push service, which can't be had here: starting push does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/**
	 * Empty, unlike Baidu's push registration.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
