package com.mivorio.dev881393.app1053876;

import android.app.Application;

/**
 * The application. Code with no context of its own reaches the app's resources through it.
 */
public class MivorioApplication
		extends Application
{
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
