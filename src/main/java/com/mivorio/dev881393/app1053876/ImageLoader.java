/*
 * Serves asset images to views through one instance for the whole process. A hit in the memory
 * cache returns at once. A miss queues a decode on a background thread and posts the result back
 * to the main thread, where it enters the cache and reaches the ImageLoadCallback.
 */
package com.mivorio.dev881393.app1053876;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images from the assets, keeping the recent ones in memory.
 */
public final class ImageLoader
{
	private static ImageLoader instance;

	private final AssetManager assets;
	private final Resources resources;
	/**
	 * LruCache counts entries by default, so this holds the 64 most recently used drawables.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);
	/**
	 * There is one worker thread, so decodes run one at a time in the order they were requested.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		assets = context.getAssets();
		resources = context.getResources();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the loader holds on to no activity.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for the asset path at once. Otherwise returns null, decodes the
	 * asset off the main thread and hands the result to the callback on the main thread.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}

		// Two calls for the same uncached path made before the first one finishes each queue a
		// decode, and each callback runs.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = decode(assetPath);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (drawable != null) {
							cache.put(assetPath, drawable);
						}
						callback.onImageLoaded(drawable);
					}
				});
			}
		});
		return null;
	}

	private BitmapDrawable decode(String assetPath) {
		InputStream in = null;
		try {
			in = assets.open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// A stream that BitmapFactory cannot decode yields null, as does an asset that fails
			// to open; the callback then receives null and the cache is left unchanged.
			return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
