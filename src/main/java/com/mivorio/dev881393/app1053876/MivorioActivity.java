package com.mivorio.dev881393.app1053876;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's activities: content view, toolbar with up navigation, and the share action.
 */
public abstract class MivorioActivity
		extends AppCompatActivity
{
	protected Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applied before the content view is inflated, so the app bar layout follows it.
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		setContentView();

		toolbar = findViewById(R.id.toolbar);
		if (toolbar != null && isToolbarEnabled()) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int resId) {
		setTitle(resId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isShareActionEnabled()) {
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			item.setIcon(R.drawable.ic_share_black_24dp);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// A detail activity goes back to the screen that opened it, the others to the dashboard.
				if (isDetailActivity()) {
					finish();
				}
				else {
					startActivity(Dashboard_000.createIntent(this));
				}
				return true;

			case R.id.share:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
				startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	protected abstract boolean isDetailActivity();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	protected boolean isHiddenActivity() {
		return false;
	}

	protected boolean isShareActionEnabled() {
		return false;
	}

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void onDelayedAdLoad() {
	}

	public static class ActivityHelper
	{
		/**
		 * True for a detail activity, and for one whose class is among its parent class names.
		 */
		public boolean isParentReachable(MivorioActivity activity, String style) {
			if (activity.isDetailActivity()) {
				return true;
			}
			for (String className : activity.getParentClassNamesArray()) {
				if (activity.getClass() == DeviceUtils.getActivityClass(activity, className)) {
					return true;
				}
			}
			return false;
		}
	}
}
