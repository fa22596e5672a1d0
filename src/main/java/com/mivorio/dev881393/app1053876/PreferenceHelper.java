/*
 * Wraps the default SharedPreferences in a single instance created on first use. getInstance is
 * synchronized so that concurrent first calls still create only one helper, and it keeps the
 * application context rather than the caller's.
 */
package com.mivorio.dev881393.app1053876;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, one instance for the whole app.
 */
public final class PreferenceHelper
{
	private static PreferenceHelper instance;

	private final SharedPreferences preferences;

	private PreferenceHelper(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized PreferenceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceHelper(context.getApplicationContext());
		}
		return instance;
	}
}
