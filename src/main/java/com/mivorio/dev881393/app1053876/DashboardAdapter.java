/*
 * Shows one card per entry that the binder names. The entries and the title array are read when
 * the adapter is attached to a RecyclerView. Each bind then hands the binder's ItemBindingUtils
 * the title at that position and a gray placeholder sized to the aspect ratio.
 */
package com.mivorio.dev881393.app1053876;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mivorio.dev881393.app1053876.databinding.AudioCategoryItemBinding;

/**
 * One item per class name that the binder gives, titled from R.array.activity_000_titles. Each
 * item's image is a placeholder in the given aspect ratio, such as "16:9".
 */
public class DashboardAdapter
		extends RecyclerView.Adapter<ItemViewHolder>
{
	private final ItemBinder binder;
	private final ItemClickListener listener;
	private final int ratioWidth, ratioHeight;

	/**
	 * Empty until onAttachedToRecyclerView runs, so the item count is 0 before then.
	 */
	private String[] classNames = new String[0];
	private String[] titles;

	public DashboardAdapter(ItemBinder binder, ItemClickListener listener, String aspectRatio) {
		this.binder = binder;
		this.listener = listener;

		// For "16:9" this gives 16 and 9. A string without ':' makes ratio[1] throw
		// ArrayIndexOutOfBoundsException, and parts that are not numbers throw
		// NumberFormatException.
		String[] ratio = aspectRatio.split(":");
		ratioWidth = Integer.parseInt(ratio[0]);
		ratioHeight = Integer.parseInt(ratio[1]);

		setHasStableIds(true);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		Context context = recyclerView.getContext();
		classNames = binder.getClassNamesArray(context);
		// Titles are looked up by position, so this array needs at least as many entries as
		// classNames.
		titles = context.getResources().getStringArray(R.array.activity_000_titles);
	}

	@Override
	public int getItemCount() {
		return classNames.length;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as the stable ids declared in the constructor.
		return position;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemViewHolder(AudioCategoryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), listener);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		// Its intrinsic size is the aspect ratio, which the item's AspectRatioImageView follows.
		ColorDrawable image = new ColorDrawable(Color.LTGRAY) {
			@Override
			public int getIntrinsicWidth() {
				return ratioWidth;
			}

			@Override
			public int getIntrinsicHeight() {
				return ratioHeight;
			}
		};
		binder.getItemBindingUtils().bind(holder.binding, titles[position], image);
	}
}
