/*
 * Read-only content provider that serves the app's asset files. The URI path, minus its leading
 * slash, names the asset. The open methods return an AssetManager descriptor or throw
 * FileNotFoundException with a localized message. query returns a single metadata row. Inserts,
 * updates and deletes change nothing, and every URI is reported as image/jpeg.
 */
package com.mivorio.dev881393.app1053876;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider
		extends ContentProvider
{
	private static String errorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	/**
	 * This is set in onCreate; every open and query call reads through it.
	 */
	private AssetManager assets;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// For example, a URI path of /images/a.jpg becomes the asset name images/a.jpg.
		String path = uri.getPath().substring(1);

		if (path != null) {
			try {
				// openFd only succeeds for assets stored uncompressed in the package. Compressed
				// ones throw IOException, which ends in the FileNotFoundException below.
				return assets.openFd(path);
			} catch (IOException ex) {}
		}

		throw new FileNotFoundException(errorMessage(uri));
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return (null);
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		// This handles typed requests the same way; the MIME filter and options are not consulted.
		String path = uri.getPath().substring(1);

		if (path != null) {
			try {
				return assets.openFd(path);
			} catch (IOException ex) {}
		}

		throw new FileNotFoundException(errorMessage(uri));
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The size stays 0 when the asset cannot be opened, and it decides only whether a SIZE
		// column is reported.
		long fileSize = 0;
		String path = uri.getPath().substring(1);				

		if (path != null) {
			try {
				final AssetFileDescriptor afd = assets.openFd(path);
				if (afd != null) {
					fileSize = afd.getLength();
					// The descriptor is opened just to read its length, so it is closed at once.
					afd.close();
				}
			} catch (IOException ex) {}
		}

		String[] defaultProjection;
		
		// An unknown or zero size drops the SIZE column rather than reporting 0.
		if (fileSize == 0) {
			defaultProjection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		}
		else {
			defaultProjection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		}
		
		MatrixCursor cursor = new MatrixCursor(defaultProjection);
		if (fileSize == 0) {
			// Both the display name and the DATA column hold only the last path segment; for
			// example, images/a.jpg gives a.jpg.
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		}
		else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });					
		}
		
		return cursor;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
