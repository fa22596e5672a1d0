package com.mivorio.dev881393.app1053876;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public final class Navigator
{
	private Navigator() {
	}

	/**
	 * Starts the app's activity with the given simple class name, with the given options or none.
	 */
	public static void startActivity(Activity activity, String className, Bundle options) {
		ActivityCompat.startActivity(activity, new Intent(activity, DeviceUtils.getActivityClass(activity, className)), options);
	}

	public static void navigate(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
