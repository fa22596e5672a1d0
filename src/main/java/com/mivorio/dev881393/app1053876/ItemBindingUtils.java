package com.mivorio.dev881393.app1053876;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;

/**
 * Puts a dashboard entry's title and image into its item binding.
 */
public interface ItemBindingUtils
{
	void bind(ViewDataBinding binding, String title, Drawable image);
}
