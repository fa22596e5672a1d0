/*
 * Fills an audio_category_item binding with a title and an image; any other binding type makes the
 * cast throw ClassCastException.
 */
package com.mivorio.dev881393.app1053876;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;

import com.mivorio.dev881393.app1053876.databinding.AudioCategoryItemBinding;

public class DefaultItemBindingUtils
		implements ItemBindingUtils
{
	@Override
	public void bind(ViewDataBinding binding, String title, Drawable image) {
		AudioCategoryItemBinding item = (AudioCategoryItemBinding) binding;
		item.titleView.setText(title);
		item.imageView.setImageDrawable(image);
	}
}
