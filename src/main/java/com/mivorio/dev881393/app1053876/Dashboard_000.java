/*
 * Top-level dashboard screen. Overridden hooks hand DashboardActivity a fixed layout: 4 columns,
 * span limits, decoration and ad settings. The same hooks bind each item as an
 * AudioCategoryItemBinding. A click maps the adapter position to an activity class name from a
 * string array. When transitions are on, it pairs the card's views with the target's header views
 * as shared elements, then launches through Navigator.
 */
package com.mivorio.dev881393.app1053876;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev881393.app1053876.databinding.AudioCategoryItemBinding;

import java.util.ArrayList;
import java.util.List;

public class Dashboard_000
		extends DashboardActivity
		implements
		ItemBinder,
		ItemClickListener
{
	/**
	 * Because this is constant true, isParentReachable always returns false without consulting
	 * activityHelper.
	 */
	private static final boolean rootDashboard = true;

	/**
	 * CLEAR_TOP makes a launch return to an existing instance of this screen, removing the
	 * activities above it instead of stacking another copy.
	 */
	public static Intent createIntent(Context packageContext) {
		Intent intent = new Intent(packageContext, Dashboard_000.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	/**
	 * Both helpers are static and shared by every instance; the binding utils are created on the
	 * first request.
	 */
	private static DefaultItemBindingUtils itemBindingUtils;
	private static MivorioActivity.ActivityHelper activityHelper;

	static {
		activityHelper = new MivorioActivity.ActivityHelper();
	}

	private boolean animateEnabled = true;
	private boolean enableTransitions = true;

	@Override
	protected void setContentView() {
		setContentView(R.layout.material_dashboard_vertical_main);
	}

	@Override
	protected boolean isHiddenActivity() {
		return false;
	}

	@Override
	protected boolean isShareActionEnabled() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Dashboard";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Dashboard_000_activity_title);
	}

	/**
	 * Child backgrounds are cleared recursively before removeAllViews, because the children can no
	 * longer be reached from this group once they are removed.
	 */
	private void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	@Override
	protected boolean isParentReachable() {
		return !isRootDashboard()
				&& activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isRootDashboard() {
		return rootDashboard;
	}

	public AudioCategoryItemBinding getBinding(ViewDataBinding viewBinding) {
		return (AudioCategoryItemBinding) viewBinding;
	}

	public Class<AudioCategoryItemBinding> getItemBindingClass() {
		return AudioCategoryItemBinding.class;
	}

	@Override
	protected int getLayoutStyle() {
		return 0;
	}

	@Override
	protected int getLayoutColumns() {
		return 4;
	}

	@Override
	protected int getLayoutMaxSpansPortrait() {
		return 4;
	}

	@Override
	protected float getLayoutMinSpanSize() {
		return 180;
	}

	@Override
	protected int getLayoutMaxSpansLandscape() {
		return 5;
	}

	@Override
	protected boolean getLayoutMatchNaturalSpanSize() {
		return true;
	}

	@Override
	protected float getLayoutMaxSpanSize() {
		return 0;
	}

	@Override
	protected int getLayoutMinSpans() {
		return 4;
	}

	@Override
	protected int getDecorationType() {
		return 1;
	}

	@Override
	protected float getDecorationSize() {
		return 4;
	}

	@Override
	public ItemBindingUtils getItemBindingUtils() {
		if (itemBindingUtils == null) {
			itemBindingUtils = new DefaultItemBindingUtils();
		}
		return itemBindingUtils;
	}

	@Override
	public String[] getClassNamesArray(Context context) {
		return context.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected DashboardAdapter createAdapter() {
		// This activity serves the adapter as both item binder and click listener, alongside the
		// "16:9" string.
		return new DashboardAdapter(this,
				this,
				"16:9");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean getShowAdsOnDashboard() {
		return true;
	}

	@Override
	protected boolean getBackgroundImageEnabled() {
		return false;
	}

	@Override
	protected int getBackgroundImageDrawableId() {
		return 0;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Dashboard_000_activity_title
		);
	}

	@Override
	public void onItemClick(View v, ItemViewHolder itemView) {
		// The holder is unpacked into its adapter position, item id and binding for the handler
		// below.
		onItemClick(v, itemView.getAdapterPosition(), itemView.getItemId(), itemView.binding);
	}

	public void onItemClick(View v, int position, long id, ViewDataBinding itemBinding) {
		String[] titles = getResources().getStringArray(R.array.activity_000_titles);
		String[] classes = getResources().getStringArray(R.array.activity_000_classes);

		// A position at or past the end of the class array starts nothing.
		if (position < classes.length) {
			View statusBar = null;
			View navigationBar = null;

			CardView cardElevationView = null;
			ImageView cardImageView = null;
			TextView cardTitleView = null;

			boolean headerFixedHeight = false;
			boolean headerCollapsing = false;

			String clazzName = classes[position];

			Bundle options = null;

			if (transitionsEnabled) {
				// The target activity's declared app bar layout decides which header views the
				// card maps to. An unlisted layout leaves both flags false.
				switch (DeviceUtils.getLayoutAttribute(DeviceUtils.getActivityClass(this, clazzName), R.attr.app_bar_layout)) {
					case R.layout.standard_app_bar_no_image:
						headerFixedHeight = true;
						break;

					case R.layout.collapsing_app_bar_no_image:
						headerFixedHeight = true;
						headerCollapsing = true;
						break;

					case R.layout.collapsing_app_bar_with_image:
						headerCollapsing = true;
						break;
				}

				// The cast relies on the adapter producing the binding class named by
				// getItemBindingClass.
				final AudioCategoryItemBinding binding = (AudioCategoryItemBinding) itemBinding;

				cardElevationView = binding.cardView;
				if (cardElevationView != null) {
					// Adding the item id to the name keeps each card's transition names unique
					// within the list.
					ViewCompat.setTransitionName(cardElevationView, "item_root_" + id);
				}

				cardImageView = binding.imageView;
				if (cardImageView != null) {
					ViewCompat.setTransitionName(cardImageView, "item_image_" + id);
				}

				statusBar = findViewById(android.R.id.statusBarBackground);
				navigationBar = findViewById(android.R.id.navigationBarBackground);

				List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>(8);

				// The image becomes the target's "activity_image" unless it is a plain color or
				// the target header has a fixed height, in which case it morphs into
				// "app_bar_layout".
				if (cardImageView != null) {
					pairs.add(Pair.<View, String>create(cardImageView,
							(!(cardImageView.getDrawable() instanceof
									ColorDrawable) && !headerFixedHeight)
									? "activity_image"
									: "app_bar_layout"));
				}

				cardTitleView = binding.titleView;
				if (cardTitleView != null) {
					ViewCompat.setTransitionName(cardTitleView, "item_title_" + id);
					// The title maps to the collapsing toolbar when the target header collapses,
					// and to the plain toolbar otherwise.
					pairs.add(Pair.<View, String>create(cardTitleView,
							headerCollapsing
									? "collapsing_toolbar"
									: "toolbar"));
				}

				// These names are the framework's transition names for the status and navigation
				// bar backgrounds, which a window that draws no such background lacks.
				if (statusBar != null) {
					pairs.add(Pair.<View, String>create(statusBar, "android:status:background"));
				}
				if (navigationBar != null) {
					pairs.add(Pair.<View, String>create(navigationBar, "android:navigation:background"));
				}
				pairs.add(Pair.<View, String>create(toolbar, "toolbar"));

				// The raw array from toArray is needed because generic arrays of Pair cannot be
				// created. When transitions are off, options stays null and the launch is plain.
				options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
						pairs.toArray(new Pair[pairs.size()])).toBundle();
			}

			Navigator.startActivity(this, clazzName, options);
			// The shared NavigationState counters are reset after every launch from this screen.
			NavigationState.pending = false;
			NavigationState.count = 0;
		}
	}
}
