package com.mivorio.dev881393.app1053876;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public final class DeviceCapabilities
{
	private DeviceCapabilities() {
	}

	/**
	 * True when this device does not let the user set the wallpaper. Devices before API 24 have no
	 * such restriction.
	 */
	public static boolean isWallpaperRestricted() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& ((UserManager) MivorioApplication.getInstance().getSystemService(Context.USER_SERVICE))
						.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
	}
}
