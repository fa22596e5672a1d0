package com.mivorio.dev881393.app1053876;

import android.app.Activity;

public final class DisplayHelper
{
	private DisplayHelper() {
	}

	/**
	 * The photo position that the activity was opened at, 0 when none was given.
	 */
	public static int getStartIndex(Activity activity) {
		return activity.getIntent().getIntExtra("index_position", 0);
	}
}
