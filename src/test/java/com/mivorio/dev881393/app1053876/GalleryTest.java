/*
 * Robolectric tests of the photo gallery screen. They cover up navigation to the dashboard,
 * asynchronous thumbnail loading, and the tap that opens the photo pager. They also cover sharing
 * through the asset content provider, saving a wallpaper copy into a test MediaStore provider, the
 * storage permission flow, and the tag check in ImageLoadCallback.
 */
package com.mivorio.dev881393.app1053876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * JUnit creates a new test instance for each test method, so each test gets a freshly set-up
	 * gallery.
	 */
	private Gallery223126 gallery = Robolectric.buildActivity(Gallery223126.class).setup().get();

	private RecyclerView.ViewHolder holder(int position) {
		return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position);
	}

	/** Long-presses the thumbnail and picks the context menu item at the index. */
	private void chooseFromContextMenu(int position, int item) {
		holder(position).itemView.performLongClick();
		// The context menu appears as a platform AlertDialog; in the tests below, item 0 leads to
		// the set-as flow and item 1 to sharing.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
	}

	@Test
	public void upArrowGoesBackToTheDashboard() {
		assertEquals("Photos", gallery.getSupportActionBar().getTitle());
		// Unlike the root dashboard, the gallery shows the up arrow.
		assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(gallery).clickMenuItem(android.R.id.home);
		// Starting Dashboard_000 is MivorioActivity's branch for activities that are not detail
		// activities.
		assertEquals(Dashboard_000.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thumbnailsLoadAndATapOpensThePhoto() throws InterruptedException {
		ImageView thumbnail = ((Gallery223126.PhotoAdapter.PhotoViewHolder) holder(1)).thumbnail;
		// Waits up to 500 rounds of 10 ms for ImageLoadCallback to clear the tag; each idle() runs
		// the result that ImageLoader posted to the main looper.
		for (int i = 0; i < 500 && thumbnail.getTag() != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

		holder(1).itemView.performClick();
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery223126_Content.class.getName(), next.getComponent().getClassName());
		// index_position is the extra that DisplayHelper.getStartIndex reads, so the pager opens
		// at position 1.
		assertEquals(1, next.getIntExtra("index_position", -1));
	}

	@Test
	public void shareOffersThePhotoThroughTheAssetProvider() {
		chooseFromContextMenu(2, 1);
		Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared URI is made of the provider authority, the activity's simple name and the
		// asset path, here photo_3.jpg for position 2.
		assertEquals(Uri.parse("content://com.mivorio.dev881393.app1053876.provider.FileAssetProvider/"
				+ "Gallery223126/gallery_1053876_881393_223126/photo_3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * MediaStore as an app of this target SDK sees it: it takes the _data path, which Robolectric's
	 * own stand-in refuses.
	 */
	public static class LegacyMediaStore extends ContentProvider {
		/**
		 * Paths are kept in insertion order, and each path's index serves as its row id.
		 */
		final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID });
			// Assumes the first selection argument is the file path. A known path yields one row
			// with its index as _ID, and an unknown one yields an empty cursor.
			if (paths.contains(args[0])) {
				cursor.addRow(new Object[] { paths.indexOf(args[0]) });
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
			// The first insert returns id 0 and the second id 1, which the wallpaper test expects
			// in the ATTACH_DATA URI.
			return ContentUris.withAppendedId(uri, paths.size() - 1);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void wallpaperOnceGrantedOffersACopyUnderAUniqueName() {
		// Granted up front so that the set-as flow skips the permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registers the provider under MediaStore's authority, so the app's MediaStore calls reach
		// it.
		LegacyMediaStore mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		String pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

		String[] names = { "wallpaper.jpg", "wallpaper1.jpg" };
		// Each round copies the same photo again. The first copy is named wallpaper.jpg, and the
		// second, finding that name taken, wallpaper1.jpg; each is inserted as the next row id.
		for (int i = 0; i < names.length; i++) {
			chooseFromContextMenu(0, 0);
			Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), attach.getData());
			File copy = new File(mediaStore.paths.get(i));
			assertTrue(copy.exists() && copy.getPath().startsWith(pictures));
			assertEquals(names[i], copy.getName());
		}
	}

	@Test
	public void theRationaleDialogAsksForThePermission() {
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		chooseFromContextMenu(0, 0);
		// When a rationale is due, no request is made until the user agrees in the dialog.
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void aDeniedPermissionDoesNothing() {
		chooseFromContextMenu(0, 0);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
		// The platform's permission screen
		shadowOf(gallery).getNextStartedActivity();
		// The result is delivered by hand with request code 2 and a denial; no activity may start
		// after it.
		gallery.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void aLoadedThumbnailShowsOnlyWhileItsViewStillWaitsForIt() {
		ImageView view = new ImageView(gallery);
		BitmapDrawable image = new BitmapDrawable(gallery.getResources(), android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
		view.setTag("b.jpg");
		// The view waits for b.jpg, so a result for a.jpg is dropped and the drawable stays null.
		new ImageLoadCallback(view, "a.jpg").onImageLoaded(image);
		assertNull(view.getDrawable());
		new ImageLoadCallback(view, "b.jpg").onImageLoaded(image);
		assertEquals(image, view.getDrawable());
		// The match clears the tag, which is also what ends the wait loop in the thumbnail test.
		assertNull(view.getTag());
	}
}
