/*
 * Robolectric tests of the dashboard. They cover the first card's title, the grid, and the
 * shared-element launch into the gallery. They also cover the share action, the adapter being
 * dropped on destroy, the span count on a wide tablet, and how AspectRatioImageView sizes a
 * 200x100 image under each adjust flag.
 */
package com.mivorio.dev881393.app1053876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;

import com.mivorio.dev881393.app1053876.databinding.AudioCategoryItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	@Test
	public void tappingTheFirstCardOpensTheGallery() {
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		// The toolbar shows the same app name that the share test expects in the sent text.
		assertEquals("Photo Gallery", dashboard.getSupportActionBar().getTitle());
		// The root dashboard has nowhere to go up to
		assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		// On Robolectric's default phone screen the grid has 4 spans and the dashboard a single
		// entry.
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		assertEquals(1, recycler.getAdapter().getItemCount());
		ItemViewHolder holder = (ItemViewHolder) recycler.findViewHolderForAdapterPosition(0);
		AudioCategoryItemBinding binding = (AudioCategoryItemBinding) holder.binding;
		assertEquals("Photos", binding.titleView.getText().toString());
		// The 16:9 placeholder sizes the card image
		assertEquals(Math.round(binding.imageView.getWidth() * 9 / 16f), binding.imageView.getHeight(), 1);

		// The navigation state is set to non-default values first, so the test can see the click
		// reset it to false and 0.
		NavigationState.pending = true;
		NavigationState.count = 2;
		holder.itemView.performClick();

		// IntentForResult also exposes the options Bundle passed with the start, which the plain
		// intent would not carry.
		ShadowActivity.IntentForResult next = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(Gallery223126.class.getName(), next.intent.getComponent().getClassName());
		// The card's image and title, and the toolbar, go along as shared elements
		Object transition = next.options.get("android:activity.sceneTransitionInfo");
		assertEquals(Arrays.asList("app_bar_layout", "toolbar", "toolbar"),
				ReflectionHelpers.callInstanceMethod(transition, "getSharedElementNames"));
		// For the card at position 0 the test expects transition names ending in _0.
		assertEquals("item_root_0", ViewCompat.getTransitionName(binding.cardView));
		assertEquals("item_title_0", ViewCompat.getTransitionName(binding.titleView));
		assertFalse(NavigationState.pending);
		assertEquals(0, NavigationState.count);
	}

	@Test
	public void shareActionSendsTheAppNameThroughAChooser() {
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		// clickMenuItem goes through onOptionsItemSelected and reaches MivorioActivity's share
		// case.
		shadowOf(dashboard).clickMenuItem(R.id.share);

		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Photo Gallery", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void recyclerDropsItsAdapterWhenItLeavesTheWindow() {
		ActivityController<Dashboard_000> controller = Robolectric.buildActivity(Dashboard_000.class).setup();
		// The recycler reference is kept past destroy so that its adapter can be checked
		// afterwards.
		RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
		controller.pause().stop().destroy();
		assertNull(recycler.getAdapter());
	}

	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
	public void tabletSpanCountKeepsColumnsCloseToTheirFullScreenWidth() {
		Context context = RuntimeEnvironment.getApplication();
		RecyclerView recycler = new RecyclerView(context);
		// Twice the screen width: 4 columns of 320 px fit best as 8 spans
		recycler.layout(0, 0, 2560, 100);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 4);
		recycler.setLayoutManager(manager);
		// This is called by hand because the recycler is never added to a window, so the platform
		// would not call it.
		manager.onAttachedToWindow(recycler);
		assertEquals(8, manager.getSpanCount());
	}

	@Test
	public void aspectRatioImageViewAdjustsTheSidesItsFlagsName() {
		// Flags, then the size of a 200x100 image measured in 300x300
		Object[][] cases = {
				{ null, 300, 300 }, { "width", 300, 150 }, { "height", 600, 300 }, { "width|height", 300, 150 } };
		// With "width" the height follows 300×100/200 = 150. With "height" the width follows
		// 300×200/100 = 600. With no flag both sides stay at the exact 300, and "width|height"
		// measures the same as "width" alone.
		for (Object[] c : cases) {
			AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
			// With no flag the attribute is left out entirely rather than set to an empty value.
			if (c[0] != null) {
				attrs.addAttribute(R.attr.adjust, (String) c[0]);
			}
			AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs.build());
			// ShapeDrawable lets the intrinsic size be set directly, which gives the 200x100
			// image.
			ShapeDrawable image = new ShapeDrawable();
			image.setIntrinsicWidth(200);
			image.setIntrinsicHeight(100);
			view.setImageDrawable(image);
			int spec = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
			view.measure(spec, spec);
			assertEquals("width for flags " + c[0], c[1], view.getMeasuredWidth());
			assertEquals("height for flags " + c[0], c[2], view.getMeasuredHeight());
		}
	}
}
