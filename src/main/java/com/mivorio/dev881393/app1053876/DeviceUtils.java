package com.mivorio.dev881393.app1053876;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

public final class DeviceUtils
{
	private DeviceUtils() {
	}

	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The app's activity class with the given simple name, or null when there is none.
	 */
	public static Class<?> getActivityClass(Context context, String className) {
		try {
			return Class.forName(context.getPackageName() + "." + className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * The resource id that the manifest theme of the activity gives the attribute, or 0.
	 */
	public static int getLayoutAttribute(Class<?> activityClass, int attr) {
		Context context = MivorioApplication.getInstance();
		try {
			int themeResId = context.getPackageManager()
					.getActivityInfo(new ComponentName(context, activityClass), 0).getThemeResource();
			Resources.Theme theme = context.getResources().newTheme();
			theme.applyStyle(themeResId, true);

			TypedArray a = theme.obtainStyledAttributes(new int[] { attr });
			int resId = a.getResourceId(0, 0);
			a.recycle();
			return resId;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
