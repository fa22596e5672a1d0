/*
 * Inflates audio_category_item and looks up its card, image and title views once, so adapters can
 * reach them as fields.
 */
package com.mivorio.dev881393.app1053876.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivorio.dev881393.app1053876.AspectRatioImageView;
import com.mivorio.dev881393.app1053876.R;

/**
 * Binding for layout audio_category_item, written by hand in the form of a generated one.
 */
public class AudioCategoryItemBinding
		extends ViewDataBinding
{
	public final CardView cardView;
	public final AspectRatioImageView imageView;
	public final TextView titleView;

	protected AudioCategoryItemBinding(View root) {
		super(root);
		cardView = root.findViewById(R.id.cardView);
		imageView = root.findViewById(R.id.imageView);
		titleView = root.findViewById(R.id.titleView);
	}

	public static AudioCategoryItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		// With attachToRoot true, inflate returns the parent rather than the item view, and the
		// lookups then search the parent; DashboardAdapter passes false.
		return new AudioCategoryItemBinding(inflater.inflate(R.layout.audio_category_item, root, attachToRoot));
	}
}
