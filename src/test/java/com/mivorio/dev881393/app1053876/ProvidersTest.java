/*
 * Checks the app's content providers through the application's ContentResolver. One test reads an
 * asset photo through the asset provider's URI, checking its type, metadata cursor and bytes.
 * Another checks what a missing asset produces, and a third round-trips an AudioItem through a
 * Parcel.
 */
package com.mivorio.dev881393.app1053876;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
	private static final String PHOTO = "Gallery223126/gallery_1053876_881393_223126/photo_1.jpg";
	/**
	 * The asset path is appended after the trailing slash to form the content URI.
	 */
	private static final String ASSETS = "content://com.mivorio.dev881393.app1053876.provider.FileAssetProvider/";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void assetProviderServesAnAssetPhoto() throws IOException {
		Uri uri = Uri.parse(ASSETS + PHOTO);
		byte[] photo = PhotoPagerTest.read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));
		// The provider reports the photo as image/jpeg.
		assertEquals("image/jpeg", resolver.getType(uri));

		// The cursor gives the file name for both DISPLAY_NAME and DATA, and a SIZE equal to the
		// asset's byte count.
		Cursor cursor = resolver.query(uri, null, null, null, null);
		cursor.moveToFirst();
		assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
		assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
		assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
		cursor.close();

		assertArrayEquals(photo, PhotoPagerTest.read(resolver.openInputStream(uri)));
		assertArrayEquals(photo, PhotoPagerTest.read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
	}

	@Test
	public void assetProviderNamesAMissingAssetInItsError() {
		Uri uri = Uri.parse(ASSETS + "Gallery223126/missing.jpg");
		try {
			// Opening must throw FileNotFoundException, and fail() catches the case where it
			// returns instead; the message names the full URI.
			resolver.openAssetFileDescriptor(uri, "r");
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open " + uri, e.getMessage());
		}
		Cursor cursor = resolver.query(uri, null, null, null, null);
		// A query for a missing asset still returns a cursor, but it has no SIZE column.
		assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
		cursor.close();
	}

	@Test
	public void audioItemComesBackFromAParcel() {
		Parcel parcel = Parcel.obtain();
		// The parcel's position is reset to 0 after writing so that createFromParcel reads from
		// the start rather than the end.
		new AudioItem((byte) 0).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
		parcel.recycle();
	}
}
