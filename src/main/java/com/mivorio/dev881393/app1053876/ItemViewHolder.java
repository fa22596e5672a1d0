/*
 * Holds one item's binding and passes taps on the item's root view, together with itself, to the
 * listener, so the listener can read the position and the bound views.
 */
package com.mivorio.dev881393.app1053876;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder
		extends RecyclerView.ViewHolder
		implements View.OnClickListener
{
	public final ViewDataBinding binding;
	private final ItemClickListener listener;

	public ItemViewHolder(ViewDataBinding binding, ItemClickListener listener) {
		super(binding.getRoot());
		this.binding = binding;
		this.listener = listener;
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onItemClick(v, this);
	}
}
