/*
 * Shows a scrollable grid of photo thumbnails read from app assets, opens a detail screen when one
 * is tapped, and offers set-as-wallpaper and share through a long-press context menu. PhotoAdapter
 * and PhotoViewHolder build the grid and report taps and menu choices back to this activity, using
 * the adapter position as the menu item id. A wallpaper request first checks storage permission,
 * keeping the position in selectedPosition so onRequestPermissionsResult can resume it.
 * setWallpaper then either streams the asset straight to WallpaperManager or copies it to a
 * Pictures subfolder, registers it in MediaStore and offers a set-as chooser. The wallpaperPending
 * flag links the direct path to WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Content index activity for a photo gallery
 *
 */
public class Gallery223126 extends MivorioActivity implements OnPhotoClickListener
{
    //
    // CONTENT AND PRESENTATION FLAGS
    //

    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads and shared by every instance and by the static
     * PhotoViewHolder. It decides whether the wallpaper menu entry is added and whether the
     * wallpaper branches do anything.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();

    //
    // CONFIGURABLE FIELDS
    //

    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    //
    // OTHER FIELDS
    //

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Request code passed to requestPermissions. The wallpaper menu action sets it to 2, which is
     * the case onRequestPermissionsResult handles.
     */
    int permissionRequest;

    // Position stored when prompting for permission to be saved and restored when permission is confirmed.
    private int selectedPosition;

    /**
     * -1 marks the index as not yet set; onCreate fills it from DisplayHelper only in that case.
     */
    int initialIndex = -1;
    private int lastIndex = -1;

    /**
     * Set to true just before a stream is handed to WallpaperManager. It is cleared on IOException
     * or by WallpaperReceiver after its toast, so the success toast only follows wallpaper changes
     * started here.
     */
    private boolean wallpaperPending = false;

    /**
     * Final so the same receiver object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutStyle = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a receiver to report when the wallpaper has been changed
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Pairs with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(wallpaperReceiver, filter);

        if (initialIndex == -1)
        {
            initialIndex = DisplayHelper.getStartIndex(this);
        }

        setToolbarTitle(R.string.Gallery223126_activity_title);

        // If the layout has no recycler view, all grid setup is skipped, but the ad is still
        // loaded below.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            // getWidth and getHeight report the default display size in pixels, and the thumbnail
            // and column sizes below are derived from them.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Find the desired dimension of the thumbnail. Generally 1/3 the smallest dimension of the screen.
            itemWidth = Math.min(display.getWidth()/3, display.getHeight()/3);

            // Integer division happens before floor, so floor has no effect. On a 1000x1900
            // display, itemWidth is min(333, 633) = 333 and 1000 / 333 gives 3 columns.
            spanCount = (int) Math.floor(display.getWidth() / itemWidth);

            // Account for the fact that any remaining space at the sides of the screen will be distributed among the columns
            if (spanCount < (double) display.getWidth() / itemWidth)
            {
                // Example on a 1000x1900 display: 3 < 1000/333.0 = 3.003, so spanCount becomes 4
                // and itemWidth is recomputed as 1000/4 = 250. On a 900x1600 display, itemWidth is
                // 300 and 900/300 is exactly 3.0, so there are 3 columns of 300 pixels.
                spanCount++;
            }

            // Recalculate thumbnail width so there is no horizontal element spacing in the grid
            itemWidth = display.getWidth() / spanCount;

            // Tells RecyclerView that adapter content changes do not change its own size, which
            // lets it skip relayout of itself.
            recyclerView.setHasFixedSize(true);

            // Set the number of columns based on the layout style
            switch (layoutStyle)
            {
                // Must stay in step with the layoutStyle check below, which adds spacing only for
                // the grid case.
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the final itemWidth so every thumbnail is a square of that
            // size. Passing this activity as listener routes taps to onPhotoClick.
            adapter = new PhotoAdapter(Gallery223126.this, itemWidth, this);

            // Margin settings. These can be changed if desired.
            if (layoutStyle == 1)
            {
                // Added only for the grid. The 4.0f argument sets the spacing
                // GridSpacingDecoration applies.
                recyclerView.addItemDecoration(new GridSpacingDecoration(Gallery223126.this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // The same call is repeated in onDelayedAdLoad, so the content ad slot can be filled again
        // after a delayed load.
        AdHelper.loadAd(Gallery223126.this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // PhotoViewHolder.onCreateContextMenu stores the adapter position as the menu item id, so
        // itemId is a photo index here.
        int itemId = menuItem.getItemId();

        // Each context menu item's id is the adapter position set in onCreateContextMenu.
        // RecyclerView.NO_POSITION means the holder was not bound to a photo, so the framework
        // handles it instead.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }

        // Group ids match those passed to menu.add: 1 for wallpaper and 3 for share. Group 2 is
        // never added by the holder and simply falls through to return true.
        switch (menuItem.getGroupId())
        {
            case 1: // set as wallpaper
                if (wallpaperEnabled)
                {
                    // The code 2 and the saved position are read again in
                    // onRequestPermissionsResult, because the permission answer arrives in a
                    // separate callback without the menu item.
                    permissionRequest = 2;
                    selectedPosition = itemId;

                    // Make sure we have the permission
                    if (ContextCompat.checkSelfPermission(Gallery223126.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // True when the user has denied the permission before without choosing not
                        // to be asked again, so an explanation is shown first.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery223126.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            // Both dialog buttons use this listener, but only the positive button
                            // requests the permission. Cancel closes the dialog and no wallpaper
                            // is set.
                            DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        // Handle alert buttons
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Reads permissionRequest when the button is clicked,
                                            // so it uses whatever value the field holds at that
                                            // moment.
                                            ActivityCompat.requestPermissions(Gallery223126.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequest);
                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, actionListener)
                                    .setNegativeButton(android.R.string.cancel, actionListener)
                                    .create()
                                    .show();
                        }
                        else
                        {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(Gallery223126.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequest);
                        }
                    }
                    else
                    {
                        // permission is already granted, just perform the operation
                        setWallpaper(selectedPosition);
                    }
                }
                break;

            case 2:
                break;

            case 3: // share
                if (shareEnabled)
                {
                    Intent chooser = null;

                    if (shareEnabled)
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        // Empty when the photo's entry in the file array is empty. In that case no
                        // chooser is built, nothing is shown, and the method still reports the
                        // item as handled.
                        String filename = getPhotoPath(itemId);
                        if (!filename.isEmpty()) {
                            // The asset-relative path from getPhotoPath is appended after the
                            // content authority, so the receiving app asks that provider for the
                            // same path used to open the asset.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev881393.app1053876.provider.FileAssetProvider/" + filename));
                            chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    if (chooser != null)
                    {
                        startActivity(chooser);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(menuItem);
        }

        // Returned for groups 1, 2 and 3 even when a flag was off or nothing was launched, which
        // keeps the framework from handling the item again.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery223126_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // Matches the permissionRequest value set by the wallpaper menu action.
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is granted
                    setWallpaper(selectedPosition);
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Copy the specified photo to the public Pictures folder for setting wallpaper
    private Uri copyPhotoToPictures(int position, boolean isWallpaper)
    {
        File file = null;
        Uri uri = null;
        String filename = "";
        String imageName = "";
        String extension = "";

        String fullName = getPhotoPath(position);
        if (!fullName.isEmpty())
        {
            uri = Uri.parse(fullName);

            if (uri != null) // this should always be != null since this is only called if fullName is not ""
            {
                imageName = uri.getLastPathSegment();
                // The extension keeps its leading dot, for example .png from beach.png, because
                // uniqueFileUri appends it directly to the base name.
                extension = imageName.substring(imageName.lastIndexOf("."));

                if (isWallpaper)
                {
                    // Get the extension and make a filename out of it
                    if (imageName != null && !"".equals(imageName))
                    {
                        extension = imageName.substring(imageName.lastIndexOf("."));
                        // Only the base name changes for wallpaper copies, so repeated wallpaper
                        // requests reuse the wallpaper prefix and are numbered by uniqueFileUri.
                        imageName = "wallpaper";
                    }
                    else
                    {
                        imageName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    // Non-wallpaper copies keep the asset's own name and fall back to image.jpg
                    // only when the last segment is empty.
                    if (imageName == null || "".equals(imageName))
                    {
                        imageName = "image";
                        extension = ".jpg";
                    }
                }

                File dir = null;

                // getExternalStoragePublicDirectory exists from API 8. The older branch builds the
                // same Pictures subfolder path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Samurai Tattoo Wallpaper");
                } else
                {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Samurai Tattoo Wallpaper");
                }

                if (!dir.exists())
                {
                    // mkdirs also creates any missing parent directories of the subfolder.
                    dir.mkdirs();
                }

                filename = dir.getAbsolutePath();

                if (filename != null)
                {
                    Uri tempUri = Uri.parse(uniqueFileUri(filename, imageName, extension));
                    if (tempUri != null)
                    {
                        uri = tempUri;
                        file = new File(uri.getPath());
                    }
                }
                else
                {
                    uri = null;
                }

                if (file != null)
                {
                    try
                    {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK. If it throws, any partial copy is deleted and the user is told,
                        // but the target URI is still returned.
                        copyAssetToFile(getResources().getAssets().openFd(fullName), file);
                        // Asks the media scanner to index the new file, so the MediaStore lookup
                        // in setWallpaper can find a row for it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return uri;
    }

    // Return a URI for a unique filename in the specified location using the specified filename and extension
    private static String uniqueFileUri(String location, String filename, String extension)
    {
        // Tries filename+extension first, then appends 1, 2, 3 and so on until no file exists.
        // Example: with wallpaper.jpg and wallpaper1.jpg present, it returns .../wallpaper2.jpg.
        String finalFilename = filename + extension;
        File dest = new File(location, finalFilename );

        int count = 0;
        while (dest.exists())
        {
            count++;
            finalFilename = filename + count + extension;
            dest = new File( location, finalFilename );
        }

        // The result is a file URI string built by plain concatenation, which callers parse and
        // reduce to a path again.
        return "file://" + location + File.separator + finalFilename;
    }

    // Streams the contents of the asset file to the specified file
    private static void copyAssetToFile(AssetFileDescriptor afDes, File dest) throws IOException
    {
        // Copies the asset in 8 KiB chunks through buffered streams. Any IOException is printed
        // and rethrown, so copyPhotoToPictures can delete the partial file and show the failure
        // toast.
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(afDes.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            int read;
            // read returns -1 at end of stream, and only the count actually read is written,
            // because the last chunk is usually shorter than the buffer.
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown so the caller sees the failure. The finally block still closes both streams
            // first.
            throw e;
        }
        finally
        {
            // Make sure input and output streams are closed.
            try
            {
                if (in != null)
                {
                    // The input is closed before the output. Closing the buffered output flushes
                    // any bytes still held in its buffer to the file.
                    in.close();
                }

                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Static nested class, so it gets its Context, thumbnail size and click listener through the
     * constructor instead of from the activity. The list of file names is loaded once when it is
     * constructed.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        // The (screen) width and height of each photo shown in the gallery list
        private int itemWidth;

        // Listener for item click
        private OnPhotoClickListener listener;

        // The array of photos being viewed in the adapter
        String [] photoFiles;

        // Photo index array id
        int photoIndexArrayId = R.array.Gallery223126_photo_index_files;

        // The layout inflater issued by the adapter context
        private final LayoutInflater inflater;

        // ImageLoader is used to load the thumbnails while they are onscreen
        private ImageLoader imageLoader = null;

        // Static application resources
        Resources resources;

        public PhotoAdapter(Context context, int width, OnPhotoClickListener listener)
        {
            super();

            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            // Thumbnails come from the photo_index_files array, while the wallpaper and share
            // actions resolve paths from the photo_files array by the same position.
            photoFiles = resources.getStringArray(photoIndexArrayId);

            itemWidth = width;
            this.listener = listener;
        }

        @Override
        public int getItemCount()
        {
            // Item count equals the length of the photo array, so every position passed to
            // onBindViewHolder indexes photoFiles.
            return photoFiles.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same square size and listener, so recycled views need no
            // resizing in onBindViewHolder.
            return new PhotoViewHolder(view, itemWidth, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)vh;

            if (holder != null && holder.thumbnail != null)
            {
                // The asset-relative path serves as the loader key and as the view's tag.
                String value = "Gallery223126/gallery_1053876_881393_223126/" + photoFiles[position];

                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, value);
                // The tag records which path this view is waiting for. If loadDrawable returns a
                // drawable right away, it is shown at once and the tag is cleared.
                holder.thumbnail.setTag(value);

                BitmapDrawable drawable = imageLoader.loadDrawable(value, callback);
                if (drawable != null)
                {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Forwards taps to the listener and builds the context menu. Both read the holder's
         * current adapter position when the event happens.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public PhotoViewHolder(View view, int itemWidth, OnPhotoClickListener listener) {
                super(view);

                view.setOnClickListener(this);
                this.listener = listener;

                // The static flags are read when the holder is created. If both are off,
                // long-press shows no menu.
                if (wallpaperEnabled || shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Uses LinearLayout.LayoutParams, which matches the thumbnail's parent layout
                    // in index_grid_entry. The thumbnail is itemWidth by itemWidth pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));                    
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null){
                    // Can be RecyclerView.NO_POSITION while an adapter update is pending, and it
                    // is passed to the listener unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id. onContextItemSelected reads it with
                // getItemId and passes NO_POSITION on to the framework.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                {
                    // Group ids 1 and 3 are the values onContextItemSelected switches on.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Sets the photo at the given index as wallpaper in one of two ways. One streams the asset to
     * WallpaperManager and relies on WallpaperReceiver for the success toast. The other copies the
     * photo to Pictures, finds or creates its MediaStore row and launches a set-as chooser. If no
     * app handles the chooser, it opens the wallpaper picker or falls back to the direct stream.
     */
    private void setWallpaper(int wallpaperIndex)
    {
        if (wallpaperEnabled)
        {
            // Below SDK 9, unless WallpaperUtils supports the chooser, the asset stream goes
            // straight to WallpaperManager. Every other case copies to Pictures and uses the
            // chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.supportsSetAsChooser())
            {
                // Direct path: AssetManager.open also reads compressed assets, unlike the openFd
                // used for copying. wallpaperPending is raised before setStream so the system's
                // wallpaper-changed broadcast produces the toast.
                String filename = getPhotoPath(wallpaperIndex);

                if (!filename.isEmpty())
                {
                    try
                    {
                        wallpaperPending = true;

                        InputStream stream = getResources().getAssets().open(filename);
                        WallpaperManager manager = WallpaperManager.getInstance(this);

                        try
                        {
                            manager.setStream(stream);
                        }
                        finally
                        {
                            // Closed whether setStream succeeded or threw. An IOException from
                            // either step lands in the outer catch, which clears the pending flag.
                            stream.close();
                        }
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // If there is a screen for SetWallpaperActivity present in this project, use it, otherwise set the wallpaper directly
            else if (wallpaperEnabled)
            {
                String filename = getPhotoPath(wallpaperIndex);

                if (!filename.isEmpty())
                {
                    // The copy's file path is then used as the DATA value to look up its
                    // MediaStore row.
                    Uri uri = copyPhotoToPictures(wallpaperIndex, wallpaperEnabled);

                    File imageFile = new File(uri.getPath());
                    String filePath = imageFile.getAbsolutePath();

                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{ MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);

                    Uri wallpaperUri = null;

                    // An existing row gives a content URI ending in its id, for example
                    // .../images/media/42.
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (imageFile.exists())
                    {
                        // When the scanner has not yet indexed the copy, a row holding only its
                        // path is inserted so a content URI is still available.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if (cursor != null)
                    {
                        // Closed after the id has been read or the insert made, whichever branch
                        // ran.
                        cursor.close();
                    }

                    if (wallpaperUri != null)
                    {
                        // ACTION_ATTACH_DATA with an image type lets the user pick an app that can
                        // use the image, such as one that sets wallpapers. The URI grants let that
                        // app open the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri,"image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        String title = getString(R.string.set_as_chooser_title);
                        Intent chooser = Intent.createChooser(intent, title);
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try
                        {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            // No activity can handle the chooser; use the set-wallpaper screen if there is one,
                            // otherwise set the wallpaper directly

                            if (WallpaperUtils.canOpenWallpaperPicker())
                            {
                                WallpaperUtils.openWallpaperPicker(this);
                            }
                            else
                            {
                                try
                                {
                                    if (!filename.isEmpty())
                                    {
                                        try
                                        {
                                            // Same direct-stream sequence as the first branch,
                                            // including raising and clearing wallpaperPending.
                                            wallpaperPending = true;

                                            InputStream stream = getResources().getAssets().open(filename);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);

                                            try
                                            {
                                                manager.setStream(stream);
                                            }
                                            finally
                                            {
                                                stream.close();
                                            }
                                        }
                                        catch (IOException e)
                                        {
                                            wallpaperPending = false;

                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e2)
                                {
                                    // Don't set the wallpaper
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Maps a grid position to an asset-relative path from the photo_files array, or "" when that
     * entry is empty; callers test isEmpty before using it. The position must be a valid index
     * into that array.
     */
    private String getPhotoPath (int position)
    {
        String filename = "";

        String [] files = getResources().getStringArray(R.array.Gallery223126_photo_files);
        if (!"".equals(files[position]))
        {
            filename = "Gallery223126/gallery_1053876_881393_223126/" + files[position];
        }

        return filename;
    }

    @Override
    public final void onPhotoClick(int position) {
        Class<?> contentClass;
        try
        {
            // The detail screen class is looked up by name at runtime. If it cannot be found, the
            // tap does nothing.
            contentClass = Class.forName("com.mivorio.dev881393.app1053876.Gallery223126_Content");

            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP means that if the detail screen is already in the back stack, the
            // activities above it are closed rather than a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes the tapped position under the index_position key.
            intent.putExtra("index_position", position);

            Navigator.navigate(this, intent);
        }
        catch (ClassNotFoundException ignored)
        {
        }
    }

    /**
     * Runs on the system's wallpaper-changed broadcast from any source, but shows the success
     * toast only while wallpaperPending is set by this activity.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Gallery223126.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after the toast so a later wallpaper change from elsewhere does not show
                // it again.
                Gallery223126.this.wallpaperPending = false;
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Repeats the ad request from onCreate into the same content ad layout.
        AdHelper.loadAd(Gallery223126.this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must match the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }
}
