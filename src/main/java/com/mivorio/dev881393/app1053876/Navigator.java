package com.mivorio.dev881393.app1053876;

import android.app.Activity;
import android.content.Intent;

public final class Navigator
{
	private Navigator() {
	}

	/**
	 * Starts the app's activity with the given simple class name.
	 */
	public static void startActivity(Activity activity, String className) {
		navigate(activity, new Intent(activity, DeviceUtils.getActivityClass(activity, className)));
	}

	public static void navigate(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
