/*
 * Stand-in for the ad network, which is not rebuilt here: loadAd fills nothing, and the ad container
 * stays empty.
 */
package com.mivorio.dev881393.app1053876;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper
{
	private AdHelper() {
	}

	public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
	}
}
