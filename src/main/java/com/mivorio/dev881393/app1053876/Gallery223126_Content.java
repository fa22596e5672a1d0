/*
 * Shows a swipeable pager of photos bundled as assets and listed in resource string arrays, with
 * options to toggle captions, share the current photo or set it as wallpaper. Page changes and the
 * captions toggle push the shared captionsShown flag into PhotoViewerFragment instances, which the
 * adapter tracks through weak references keyed by page position. Setting a wallpaper first passes
 * a storage-permission check. On grant it copies the asset into the public Pictures folder, finds
 * or inserts its MediaStore row and offers a "Set as" chooser, falling back to the system picker
 * or WallpaperManager. Sharing copies the asset into private storage and hands it out through a
 * file provider URI, and a wallpaper-changed receiver, live from onCreate to onDestroy, toasts
 * only after a direct WallpaperManager set.
 */
package com.mivorio.dev881393.app1053876;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery223126_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int initialIndex = -1;
    /**
     * When true, onCreate reads the "index_position" extra to choose the starting page.
     */
    private boolean useIntentIndex = true;
    /**
     * False on devices that DeviceCapabilities reports as wallpaper-restricted; then both menus
     * drop their wallpaper items and setWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;

    /**
     * Caption state used when there is no saved state; when false the captions options item is
     * also removed.
     */
    private boolean captionsEnabledDefault = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
     * the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by the receiver, so the
     * success toast appears only for a change this activity started.
     */
    private boolean wallpaperPending = false;

    /**
     * Shared caption visibility: saved under "CaptionState", passed to every fragment getItem
     * creates and pushed into live fragments on swipes and toggles.
     */
    private boolean captionsShown = captionsEnabledDefault;

    /**
     * Filled in onCreate before the adapter exists, because getItem hands it to every new
     * fragment.
     */
    private PreferenceHelper captionSettings = null;

    /**
     * onRequestPermissionsResult compares against the literal 2, so the two values must change
     * together.
     */
    private int permissionRequestCode;

    /**
     * Fires on every ACTION_WALLPAPER_CHANGED, including changes made by other apps; the pending
     * flag limits the toast to this activity's own set, and clearing it gives one toast per set.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri copyPhotoToPictures(int index, boolean isWallpaper) {
        String path = getPhotoPath(index);

        if (!path.isEmpty()) {
            Uri uri = Uri.parse(path);

            if (uri != null) {
                String copyName = uri.getLastPathSegment();
                String ext = copyName.substring(copyName.lastIndexOf("."));
                String fileName = "image";
                String fileExt = ".jpg";

                if (isWallpaper) {
                    if (copyName != null && !"".equals(copyName)) {
                        fileExt = copyName.substring(copyName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        ext = fileExt;
                    }
                } else {
                    if (copyName != null && !"".equals(copyName)) {
                        fileName = copyName;
                        fileExt = ext;
                    } else {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File targetDir;

                // FROYO (API 8) and later ask the platform for the public Pictures directory;
                // older builds assemble the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  File.separator + "Samurai Tattoo Wallpaper");
                } else {
                    String baseDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Samurai Tattoo Wallpaper";
                    targetDir = new File(baseDir);
                }

                // Creates the folder and any missing parents before uniqueFileUri probes for a
                // free name inside it.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }

                String dirPath = targetDir.getAbsolutePath();
                String fileUri = null;

                if (dirPath != null) {
                    fileUri = uniqueFileUri(dirPath, fileName, fileExt);
                }

                Uri tempUri = null;
                File dest = null;

                if (fileUri != null) {
                    dest = null;
                    tempUri = Uri.parse(fileUri);
                    if (tempUri != null) {
                        dest = new File(tempUri.getPath());
                    }
                }

                if (dest != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package; a
                        // compressed asset throws an IOException and ends in the catch below.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(path);
                        copyAssetToFile(fd, dest);

                        // Indexing is asynchronous, so setWallpaper's MediaStore query may not
                        // find the row yet; it then inserts one itself.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, tempUri);
                        sendBroadcast(intent);

                        return tempUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is not offered as the wallpaper
                        dest.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // After a failed copy the URI is still returned, but the file was deleted, so
                // setWallpaper's lookup finds no row and its existence check skips the insert.
                return tempUri;
            }
        }

        return null;
    }

    /**
     * Probes names with an increasing counter until one is free: with "wallpaper.jpg" and
     * "wallpaper1.jpg" taken, it returns the URI for "wallpaper2.jpg".
     */
    private static String uniqueFileUri(String dirPath, String baseFileName, String ext) {
        String newFileName = baseFileName + ext;
        File newFile = new File(dirPath, newFileName);

        {
            int i = 0;
            while (newFile.exists()) {
                newFileName = baseFileName + ++i + ext;
                newFile = new File(dirPath, newFileName);
            }
        }

        // Built as a raw string, so the path keeps whatever characters the directory and name
        // contain.
        return "file://" + dirPath + File.separator + newFileName;
    }

    /**
     * With WRITE_EXTERNAL_STORAGE already granted it sets the current page's wallpaper at once;
     * otherwise it only starts the request, and the set happens later in
     * onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        // Check for WRITE_EXTERNAL_STORAGE permission (required by copyPhotoToPictures)
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the rationale applies, the request waits for the dialog; one listener serves
            // both buttons, and cancelling ends the flow with no request and no wallpaper.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain why we need the permission
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only request the permission when the positive button was pressed
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(
                                Gallery223126_Content.this,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                };

                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            } else {
                // Directly request the permission
                ActivityCompat.requestPermissions(this,
                        new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                        permissionRequestCode);
                return;
            }
        }

        // We have permission to write to external storage; set the wallpaper immediately
        setWallpaper(viewPager.getCurrentItem());
        return;
    }

    /**
     * Out-of-range indexes are ignored, so onPageScrolled can pass position + 1 on the last page.
     * instantiateItem returns the fragment the adapter already holds for that position or builds
     * one through getItem, and it refreshes fragmentRefs.
     */
    private void updateFragment(int index, boolean showCaptions, boolean immediate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionsShown(showCaptions, immediate);
            }
        }
    }

    /**
     * Streams the asset into dest in 8 KB chunks. An IOException is logged and rethrown so
     * copyPhotoToPictures can delete the partial file. Closing the buffered output flushes the
     * last chunk, so a failure at close also reaches the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(fd.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(dest));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // catch e and propagate upwards
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under the current time in
     * milliseconds plus the original extension, for example "<millis>.jpg". It exposes the copy
     * through FileProviderWrapper with authority package name + ".provider", and the read-grant
     * flag lets the receiving app open it. It returns null when sharing is off, the index has no
     * path or any step throws.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/*");

            String path = getPhotoPath(index);

            if (!path.isEmpty()) {
                final String ext = path.substring(path.lastIndexOf("."));
                final String imageLocation = System.currentTimeMillis() + ext;

                final File saved = new File(getFilesDir(), imageLocation);

                InputStream in = null;
                FileOutputStream out = null;

                try {
                    in = getAssets().open(path);
                    byte[] buffer = new byte[1024];
                    int read;

                    out = new FileOutputStream(saved);
                    // Ends when read returns -1 at end of stream, or 0.
                    while ((read = in.read(buffer, 0, 1024)) > 0) {
                        out.write(buffer, 0, read);
                    }

                    // Both streams are closed before the URI is made, so the file is complete
                    // before another app reads it.
                    out.close();
                    in.close();

                    final Uri myUri = FileProviderWrapper.getUriForFile(
                            this.getApplicationContext(), this.getPackageName() + ".provider", saved);

                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, myUri);
                    return share;
                } catch (final Exception e) {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException closeError) {
                        // The copy has failed already
                    }
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using; it returns null whenever
     * createShareIntent does.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);

            if (shareIntent != null) {
                String title = getString(R.string.share_using);
                return Intent.createChooser(shareIntent, title);
            }
        }

        return null;
    }

    /**
     * Maps a page index to its asset-relative path, for example entry "a.jpg" gives
     * "Gallery223126/gallery_1053876_881393_223126/a.jpg". It returns "" for an out-of-range index
     * or an empty entry, and callers test for that with isEmpty.
     */
    private String getPhotoPath(int index) {
        String path = "";

        String[] photoPaths = getResources().getStringArray(R.array.Gallery223126_photo_files);

        if (index >= 0 && index < photoPaths.length) {
            if (!"".equals(photoPaths[index])) {
                path = "Gallery223126" + "/" + "gallery_1053876_881393_223126" + "/" + photoPaths[index];
            }
        }

        return path;
    }

    /**
     * On GINGERBREAD and later, or where WallpaperUtils reports "Set as" support, it copies the
     * photo out, gets a MediaStore content URI for it and launches an ACTION_ATTACH_DATA chooser.
     * If no activity handles that, it opens the system picker when one is available, or else
     * streams the asset straight into WallpaperManager. Older devices take the direct
     * WallpaperManager route in the else branch.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.supportsSetAsChooser()) {
                if (wallpaperEnabled) {
                    String path = getPhotoPath(index);

                    if (!path.isEmpty()) {
                        Uri tempUri = copyPhotoToPictures(index, wallpaperEnabled);
                        File imageFile = new File(tempUri.getPath());
                        String filePath = imageFile.getAbsolutePath();
                        Uri idUri = null;
                        // Finds the copy's existing media row by matching its absolute path in the
                        // DATA column.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            // The row id becomes a content URI, so id 42 gives
                            // EXTERNAL_CONTENT_URI/42, which receiving apps can open under the
                            // grant flags.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            idUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            idUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        if (cursor != null) {
                            cursor.close();
                        }

                        if (idUri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(idUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));

                            // Starts the chooser in a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            }
                            catch (ActivityNotFoundException e) {
                                if (WallpaperUtils.canOpenWallpaperPicker()) {
                                    WallpaperUtils.openWallpaperPicker(this);
                                    return;
                                }

                                // Fall back to setting the wallpaper directly
                                try {
                                    if (!path.isEmpty()) {
                                        try {
                                            // Raised before setStream so the wallpaper-changed
                                            // broadcast that follows finds it set.
                                            wallpaperPending = true;

                                            InputStream in = getResources().getAssets().open(path);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(in);
                                            } finally {
                                                in.close();
                                            }
                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            } else {
                // Devices below GINGERBREAD without chooser support set the wallpaper directly
                // from the asset stream.
                String path = getPhotoPath(index);

                if (!path.isEmpty()) {
                    try {
                        wallpaperPending = true;

                        InputStream in = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * One static helper shared by all instances; isParentReachable uses it.
     */
    private static ActivityHelper navHelper = new ActivityHelper();

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * During a swipe both the outgoing and incoming pages are visible, so both get the current
     * caption state, without the immediate flag.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Covers pages selected without a scroll callback, such as a programmatic jump.
        updateFragment(position, captionsShown, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery223126_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed with
     * no action, and any other group goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = viewPager.getCurrentItem();

        if (index != -1) {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(index);

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery223126_activity_title);

        // Saved state wins, defaulting to true if the key is absent; a fresh start uses
        // captionsEnabledDefault.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledDefault;
        captionSettings = PreferenceHelper.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Created after captionSettings and captionsShown are ready, because the adapter's getItem
        // reads both.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at density 2.0.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            int position = -1;
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // A missing extra yields -1, which leaves the pager on page 0.
                position = extras.getInt("index_position", -1);
            }

            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        // The ad goes into the contentAdLayout container from photo_main.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    /**
     * Group ids 1 (wallpaper) and 3 (share) are what onContextItemSelected switches on; each item
     * appears only when its feature is enabled.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the captions item when captions are off by default and the wallpaper item when
     * wallpaper is disabled. The share item is added in code under R.id.share, always shown as an
     * action with its icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabledDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Repeats onCreate's ad load into the same container.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag first, so fragments that getItem builds later also start
                // in the new state.
                captionsShown = !captionsShown;

                int index = viewPager.getCurrentItem();

                // The visible page is updated with immediate set to true; the other pages below
                // get false.
                updateFragment(index, captionsShown, true);

                // Walks every position, but only fragments still weakly held are touched; cleared
                // or missing references yield null and are skipped.
                for (int i = 0;i<pagerAdapter.getCount();++i) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);

                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }

                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != index && photoFragment != null) {
                        photoFragment.setCaptionsShown(captionsShown, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();

                return true;
            case R.id.share:
                Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the wallpaper request from setWallpaperWithPermission; only the first result is
     * checked because one permission was asked. A denial does nothing, and other codes go to
     * super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 2) {
            // WRITE_EXTERNAL_STORAGE permission result for setting the wallpaper
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(viewPager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so both restore paths agree.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Stores the caption state under "CaptionState", the key onCreate and
            // onRestoreInstanceState read.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate finds the pager and contentAdLayout views in this layout.
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing "material".
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Maps the two unpinned detail styles to their pinned variants and passes any other style
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();

        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return detailOverridesResId;
    }

    /**
     * FragmentStatePagerAdapter creates and destroys page fragments itself. fragmentRefs keeps
     * weak references by position so the activity can reach live fragments for caption updates
     * without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the reference but keeps the map entry, so later lookups for this position get
            // null until instantiateItem stores a new one.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> fragRef = fragmentRefs.get(position);

            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public int getCount() {
            // Re-reads the array on each call; the page count is the number of photo_files
            // entries.
            return getResources().getStringArray(R.array.Gallery223126_photo_files).length;
        }

        /**
         * The three arrays are indexed in parallel, so titles and captions need at least as many
         * entries as photo_files. Each new fragment receives the current captionsShown and the
         * shared caption settings.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Resources res = getResources();
            if (res != null) {
                String[] photoPaths = res.getStringArray(R.array.Gallery223126_photo_files);

                String[] photoTitles = res.getStringArray(R.array.Gallery223126_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery223126_photo_captions);

                if (photoPaths != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery223126" + "/" + "gallery_1053876_881393_223126" + "/" + photoPaths[position], photoTitles[position], photoCaptions[position], captionsShown, captionSettings);
                }
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any older reference for this position is cleared and replaced, so the map always
            // points at the fragment now shown there; the cast expects every page to be a
            // PhotoViewerFragment.
            Object object = super.instantiateItem(container, position);

            if (object != null) {
                PhotoViewerFragment fragView = (PhotoViewerFragment) object;

                WeakReference<Fragment> fragRef = fragmentRefs.get(position);

                if (fragRef != null) {
                    fragRef.clear();
                }

                fragRef = new WeakReference<Fragment>(fragView);
                fragmentRefs.put(position, fragRef);
            }

            return object;
        }
    }
}
