package com.mivorio.dev881393.app1053876;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperUtils
{
	private WallpaperUtils() {
	}

	/**
	 * ACTION_ATTACH_DATA, through which the "set as" chooser offers a photo, exists on every
	 * platform version.
	 */
	public static boolean supportsSetAsChooser() {
		return true;
	}

	/**
	 * True when an activity answers ACTION_SET_WALLPAPER.
	 */
	public static boolean canOpenWallpaperPicker() {
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void openWallpaperPicker(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
