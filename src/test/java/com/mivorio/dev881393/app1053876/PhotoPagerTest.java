/*
 * Drives the photo pager activity through Robolectric, opening it at a chosen index through the
 * "index_position" intent extra and then inspecting the fragments its adapter holds. The tests
 * cover caption toggling across live pages, recreation and a restored bundle, and the share and
 * wallpaper actions with their chooser intents and failure path. They also cover the long-press
 * dialog, Up navigation, the wallpaper restriction and the private index-to-asset path mapping.
 * The helper read drains a stream into bytes and is reused by ProvidersTest.
 */
package com.mivorio.dev881393.app1053876;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserManager;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Native graphics mode runs the Android graphics stack for real, so the Glide test gets a decoded
 * bitmap with an actual pixel config.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerTest {
	/**
	 * Without a bundle, setup() runs the usual lifecycle through to visible; with one,
	 * setup(savedState) hands the bundle to creation and state restore, which is how the caption
	 * test injects its state.
	 */
	private static ActivityController<Gallery223126_Content> open(int index, Bundle savedState) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery223126_Content.class)
				.putExtra("index_position", index);
		ActivityController<Gallery223126_Content> controller = Robolectric.buildActivity(Gallery223126_Content.class, intent);
		return savedState == null ? controller.setup() : controller.setup(savedState);
	}

	/**
	 * Reads the fragment the adapter keeps a reference to for that position, so only pages the
	 * pager has already built can be inspected.
	 */
	private static View page(Gallery223126_Content pager, int index) {
		Fragment fragment = pager.pagerAdapter.fragmentRefs.get(index).get();
		return fragment.getView();
	}

	private static boolean captionShown(View page) {
		return page.findViewById(R.id.caption_layout).getVisibility() == View.VISIBLE;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1, then closes the stream, so callers
		// pass ownership of the stream here.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void opensAtThePhotoThatWasTappedWithGlide() throws InterruptedException {
		Gallery223126_Content pager = open(2, null).get();
		assertEquals(2, pager.viewPager.getCurrentItem());
		View page = page(pager, 2);
		assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
		assertEquals("A blue placeholder photo.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());

		ImageView photo = (ImageView) page.findViewById(R.id.photo);
		// Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
		// Glide's background load can post its drawable.
		for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// GlideConfiguration asks for ARGB_8888, where Glide 3 decodes a JPEG as RGB_565 by default
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
	}

	@Test
	public void captionsToggleOnEveryLivePageSurviveRecreationAndFollowSwipes() {
		ActivityController<Gallery223126_Content> controller = open(0, null);
		Gallery223126_Content pager = controller.get();
		// Captions start out visible.
		assertTrue(captionShown(page(pager, 0)));

		shadowOf(pager).clickMenuItem(R.id.captions);
		// One toggle hides captions on page 0 and on page 1, the neighbour the pager already keeps
		// alive.
		assertTrue(!captionShown(page(pager, 0)) && !captionShown(page(pager, 1)));

		// Jumping to page 2 without animation builds a page after the toggle, and idling lets it
		// lay out; it must come up hidden too.
		pager.viewPager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!captionShown(page(pager, 2)));

		// Recreation saves and restores the activity, and the hidden state has to carry across to
		// whichever page is current.
		pager = controller.recreate().get();
		assertTrue(!captionShown(page(pager, pager.viewPager.getCurrentItem())));
	}

	@Test
	public void captionStateComesBackFromTheSavedBundle() {
		Bundle saved = new Bundle();
		// Under the "CaptionState" key, false makes the first page open with its caption hidden.
		saved.putBoolean("CaptionState", false);
		Gallery223126_Content pager = open(0, saved).get();
		assertTrue(!captionShown(page(pager, 0)));
	}

	@Test
	public void shareSendsACopyThroughTheFileProvider() throws IOException {
		Gallery223126_Content pager = open(1, null).get();
		shadowOf(pager).clickMenuItem(R.id.share);

		// The started activity is a chooser; the real send intent sits in its EXTRA_INTENT.
		Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The read grant lets the receiving app open the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev881393.app1053876.provider", uri.getAuthority());
		// FileProviderWrapper serves the copy in the app's files. No other test reaches it: the
		// provider keeps the files folder of the first test that does.
		assertArrayEquals(read(pager.getAssets().open("Gallery223126/gallery_1053876_881393_223126/photo_2.jpg")),
				read(pager.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void shareStartsNothingWhenTheCopyFails() throws IOException {
		Gallery223126_Content pager = open(1, null).get();
		// A file where the files folder should be, so the copy can't be written
		File files = pager.getFilesDir();
		// Both steps must succeed for the setup to hold, so the result is asserted.
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(pager).clickMenuItem(R.id.share);
		// Null means no chooser was started after the copy failed.
		assertNull(shadowOf(pager).getNextStartedActivity());
	}

	@Test
	public void setAsWallpaperOnceGrantedOffersTheCopy() {
		// With the write permission already granted, the action goes straight on instead of asking
		// for it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registers GalleryTest's provider under the MediaStore authority, so media store calls
		// made by the action reach a provider.
		Robolectric.setupContentProvider(GalleryTest.LegacyMediaStore.class, android.provider.MediaStore.AUTHORITY);
		Gallery223126_Content pager = open(0, null).get();
		shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);

		// As with share, the chooser wraps the ATTACH_DATA intent, which must carry a data URI.
		Intent attach = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertNotNull(attach.getData());
	}

	@Test
	public void longPressOnThePhotoOffersShareAndWallpaper() {
		Gallery223126_Content pager = open(0, null).get();
		page(pager, 0).findViewById(R.id.photo).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists exactly two items.
		assertEquals(2, menu.getListView().getAdapter().getCount());

		// Item 0, with no permission granted in this test, ends in a request for write access.
		shadowOf(menu).clickOnItem(0);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(pager).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void upGoesBackToTheGrid() {
		Gallery223126_Content pager = open(0, null).get();
		// Choosing Home as Up finishes the activity.
		shadowOf(pager).clickMenuItem(android.R.id.home);
		assertTrue(pager.isFinishing());
	}

	@Test
	public void menuOffersNoWallpaperWhereTheDeviceForbidsIt() {
		// The restriction is set before opening so the options menu is built under it: the
		// wallpaper item is dropped while captions stay.
		shadowOf((UserManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.USER_SERVICE))
				.setUserRestriction(android.os.Process.myUserHandle(), UserManager.DISALLOW_SET_WALLPAPER, true);
		Gallery223126_Content pager = open(0, null).get();
		Menu menu = shadowOf(pager).getOptionsMenu();
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.captions));
	}

	@Test
	public void detailOverridesArePinnedAndOutOfRangeIndexesHaveNoPhoto() throws Exception {
		Gallery223126_Content pager = open(0, null).get();
		assertEquals(R.style.DetailOverrides_PinnedNoImage, pager.getDetailOverridesResId());

		// getPhotoPath is private, so it is reached through reflection.
		Method photoPath = Gallery223126_Content.class.getDeclaredMethod("getPhotoPath", int.class);
		photoPath.setAccessible(true);
		// Index -1 and index 3 both give an empty string, while index 2 gives photo_3.jpg, so
		// position n maps to photo_(n+1).
		assertEquals("", photoPath.invoke(pager, -1));
		assertEquals("", photoPath.invoke(pager, 3));
		assertEquals("Gallery223126/gallery_1053876_881393_223126/photo_3.jpg", photoPath.invoke(pager, 2));
	}
}
