package com.mivorio.dev881393.app1053876;

/**
 * Navigation state that the dashboard resets once it has started an activity.
 */
public final class NavigationState
{
	public static boolean pending = false;
	public static int count = 0;

	private NavigationState() {
	}
}
