/*
 * Sets up a dashboard screen when it is created. The base class first sets the content view. Then
 * come an optional window background, a column grid in R.id.recycler with optional spacing, and
 * the subclass's adapter, and the content ad slot is filled when enabled. Every setting comes from
 * a subclass through the abstract getters.
 */
package com.mivorio.dev881393.app1053876;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * A dashboard: a grid of entries in R.id.recycler, filled by createAdapter().
 */
public abstract class DashboardActivity
		extends MivorioActivity
{
	protected boolean transitionsEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must come first, because the base onCreate sets the content view; without it
		// findViewById below returns null.
		super.onCreate(savedInstanceState);

		if (getBackgroundImageEnabled()) {
			getWindow().setBackgroundDrawableResource(getBackgroundImageDrawableId());
		}

		RecyclerView recycler = findViewById(R.id.recycler);
		recycler.setLayoutManager(new ColumnGridLayoutManager(this, getLayoutColumns()));
		// Type 1 is spacing between the entries; other types have none.
		if (getDecorationType() == 1) {
			recycler.addItemDecoration(new GridSpacingDecoration(this, getDecorationSize()));
		}
		// createAdapter() is called once per onCreate, so a recreated activity gets a new adapter.
		recycler.setAdapter(createAdapter());

		// The ad slot is looked up only when ads are on, so a layout used with ads off may leave
		// out contentAdLayout.
		if (getShowAdsOnDashboard()) {
			AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
		}
	}

	protected abstract boolean isRootDashboard();

	protected abstract DashboardAdapter createAdapter();

	protected abstract int getLayoutStyle();

	protected abstract int getLayoutColumns();

	protected abstract int getLayoutMaxSpansPortrait();

	protected abstract int getLayoutMaxSpansLandscape();

	protected abstract int getLayoutMinSpans();

	protected abstract float getLayoutMinSpanSize();

	protected abstract float getLayoutMaxSpanSize();

	protected abstract boolean getLayoutMatchNaturalSpanSize();

	protected abstract int getDecorationType();

	protected abstract float getDecorationSize();

	protected abstract boolean getShowAdsOnDashboard();

	protected abstract boolean getBackgroundImageEnabled();

	protected abstract int getBackgroundImageDrawableId();
}
