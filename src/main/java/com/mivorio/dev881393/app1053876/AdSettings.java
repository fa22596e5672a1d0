/*
 * Part of the ad stand-in (see AdHelper): where on a screen an ad goes.
 */
package com.mivorio.dev881393.app1053876;

public final class AdSettings
{
	private AdSettings() {
	}

	public enum Placement
	{
		CONTENT
	}
}
