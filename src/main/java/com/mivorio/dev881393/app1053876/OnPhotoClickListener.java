/*
 * Receives the position of a tapped photo.
 */
package com.mivorio.dev881393.app1053876;

public interface OnPhotoClickListener
{
	void onPhotoClick(int position);
}
