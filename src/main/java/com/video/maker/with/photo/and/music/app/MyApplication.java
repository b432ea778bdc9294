package com.video.maker.with.photo.and.music.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.Log;

import app.media.model.AudioInfo;
import app.media.model.ImageData;
import app.rater.MediaCallback;
import app.storage.AppStorage;
import app.theme.ThemeStyle;
import app.util.CommonUtils;
import app.util2.PermissionHelper;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/***************
 * Application class that is extended to add custom methods, cache,
 * and handle image loading, theme management, and app state.
 ***************/
public class MyApplication extends MultiDexApplication {

    // Singleton instance
    public static MyApplication instance;

    /**
     * Defaults only; nothing shown here updates these dimensions.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 854;

    // Paths and theme directory
    public static String cachePath = "";
    /**
     * Resolved once when the class loads, so the folder is fixed for the life of the process.
     */
    public static String themeDir = AppStorage.storeDir.getAbsolutePath() + "/theme1";
    public static String currentThemePath = null;

    public static boolean themeApplied = false;

    // Configuration values
    public float speed = 2.0f;
    public float durationSeconds = 8.0f;
    public int creationMode = 1;
    public String bucketId = "";
    public String currentFilter = "none";
    public String effect = "none";
    public String themeName = "none";
    public ThemeStyle theme = ThemeStyle.Shine;
    public String chromaKeyColor = "#12da11";
    public String chromaKeyFilter = "chromakey=0x14dc01:0.2:0.2";

    // Media source/selection
    public MediaCallback mediaSource;
    public AudioInfo selectedSong;
    public static boolean itemsReordered = false;
    /**
     * Integer.MAX_VALUE means no item has been moved yet; any real position is smaller, so the
     * first Math.min takes it.
     */
    public int minMovedIndex = Integer.MAX_VALUE;

    // Images
    public final ArrayList<ImageData> selectedImages = new ArrayList<>();
    public HashMap<String, ArrayList<ImageData>> bucketImages;
    public ArrayList<String> bucketIds;
    public ArrayList<String> recentItems = new ArrayList<>();

    // App state
    public boolean isForeground = false;
    public boolean pendingRefresh = false;

    /**
     * Dumps native heap and runtime memory usage to Logcat.
     */
    public static void logMemoryUsage() {
        // Converts bytes to megabytes with 1024 * 1024 = 1048576, e.g. 52428800 bytes gives 50.00
        // MB.
        double allocatedMegs = (Double.valueOf(Debug.getNativeHeapAllocatedSize()) / Double.valueOf((1024 * 1024)));
        double heapSizeMegs = (Double.valueOf(Debug.getNativeHeapSize()) / 1048576.0);
        double heapFreeMegs = (Double.valueOf(Debug.getNativeHeapFreeSize()) / 1048576.0);

        // Initialize formatting
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        Log.d("tag","debug. =================================");
        Log.d("tag","debug.heap native: allocated " + df.format(allocatedMegs) + "MB of " + df.format(heapSizeMegs) + "MB (" + df.format(heapFreeMegs) + "MB free)");

        // These divisions are integer division on long values before the conversion to Double, so
        // the fraction is dropped and 1.5 MB logs as 1.00.
        Log.d("tag","debug.memory: allocated: " + df.format(Double.valueOf(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(Double.valueOf(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(Double.valueOf(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
    }


    public static void logFreeMemory() {
        // Estimates headroom as max heap minus used Java heap minus allocated native heap. For
        // example, 256 MB max, 100 MB total, 20 MB free and 30 MB native gives 256 - 80 - 30 = 146
        // MB.
        double freeHeap = Double.valueOf(Runtime.getRuntime().maxMemory()) - (Double.valueOf(Runtime.getRuntime().totalMemory()) - Double.valueOf(Runtime.getRuntime().freeMemory())) - Double.valueOf(Debug.getNativeHeapAllocatedSize());

        double freeHeapCalculate = freeHeap / 1048576.0;
        Log.e("TAG", CommonUtils.startBuilder("free memory own method = ").append(String.valueOf(freeHeapCalculate)).toString());
    }

    /**
     * Save first launch date if not already saved
     */
    public static void saveFirstLaunchDate(Context context) {
        // Save the first launch date to the SharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // If "FIRST_LAUNCH" key does not exist in our default app shared preferences
        if (!prefs.contains("FIRST_LAUNCH")) {
            // Save the current date
            prefs.edit().putLong("FIRST_LAUNCH",
                    new Date().getTime()).apply();
        }
    }

    /**
     * Checks to see if there is a value saved for "REFERRER_DATE".
     * If not, it saves a new value for this key with the passed date.
     *
     * @param context Application context
     * @param date    The date to save as the referrer date
     */
    public static void saveReferrerDate(Context context, long date) {
        // Save the referrer date to the SharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // If "REFERRER_DATE" key does not exist in our default app shared preferences
        if (!prefs.contains("REFERRER_DATE")) {
            // Save the passed date
            prefs.edit().putLong("REFERRER_DATE",
                    date).apply();
        }
    }

    /**
     * Check if a service is currently running.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no match is missed because of a
        // result limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares by fully qualified class name, so a service of the same simple name in
            // another package does not count.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first call ever writes; later launches leave the stored time untouched.
        saveFirstLaunchDate(this);
        // Set before loadImages so code reached during loading can already use the instance.
        instance = this;

        // Load images if storage permission is already granted
        loadImagesIfNeeded();

        // Initialize the image loader
        initImageLoader(getApplicationContext());
    }

    public final void loadImagesIfNeeded() {
        // Don't load images if mandatory permissions are not granted
        PermissionHelper permissionHelper = new PermissionHelper(this);
        // Without storage access the bucket map stays null, and getImagesForBucket would then
        // throw.
        if (!permissionHelper.needsStoragePermission()) {
            // Load images from storage
            loadImages();
        }
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // The 50 MB figure below is 50 * 1024 * 1024 = 52428800 bytes.
        config.threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 MB
        config.diskCacheSize(52428800);
        // LIFO serves the most recently queued request first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Apply the configuration to the image loader
        ImageLoader.getInstance().init(config.build());

    }

    /**
     * Returns a list of images for the given bucket (category)
     */
    public ArrayList<ImageData> getImagesForBucket(String id) {
        // Throws NullPointerException if loadImages has never run, because bucketImages is still
        // null.
        ArrayList<ImageData> lst = getBucketImages().get(id);

        // A missing bucket returns a fresh empty list that is not stored, so adding to it changes
        // nothing.
        if (lst == null) {
            lst = new ArrayList<ImageData>();
        }

        return lst;
    }

    /**
     * Clears all cached data and reloads images from media store.
     */
    public void clearCaches() {
        recentItems.clear();
        // Dropped before reloading so that stale buckets do not survive; loadImages builds new
        // collections.
        bucketImages = null;

        getSelectedImages().clear();
        System.gc();

        loadImages();
    }

    public void setSpeed(float s) {
        speed = s;
    }

    /**
     * Removes a selected image from list at specified index
     */
    public void removeSelectedAt(int index) {
        // Only the upper bound is checked; a negative index throws.
        if (index < getSelectedImages().size()) {
            ImageData imageData = getSelectedImages().remove(index);
            // Keeps the per-image selection count in step with the selection list. This is the
            // counterpart of addSelectedImage.
            imageData.imageCount--;
        }
    }

    public void setMediaSource(MediaCallback act) {
        mediaSource = act;
    }

    /**
     * Add a new selected image and increase its selection count
     */
    public void addSelectedImage(ImageData info) {
        getSelectedImages().add(info);
        // The count goes up once per add, so an image selected twice counts 2.
        info.imageCount++;
    }

    public void setSelectedSong(AudioInfo info) {
        // Choosing a song clears any pending refresh flag.
        pendingRefresh = false;
        selectedSong = info;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns all loaded image buckets
     */
    public HashMap<String, ArrayList<ImageData>> getBucketImages() {
        return bucketImages;
    }

    public void setDurationSeconds(float seconds) {
        durationSeconds = seconds;
    }

    public void setCreationMode(int mode) {
        creationMode = mode;
    }

    public void setChromaKeyColor(String s) {
        chromaKeyColor = s;
    }

    public String getChromaKeyColor() {
        return chromaKeyColor;
    }

    public void setChromaKeyFilter(String s) {
        chromaKeyFilter = s;
    }

    public String getChromaKeyFilter() {
        return chromaKeyFilter;
    }

    public void setEffect(String s) {
        effect = s;
    }

    public int getCreationMode() {
        return creationMode;
    }

    /**
     * Persist current theme to shared preferences
     */
    public void saveCurrentTheme(String s) {
        // Stored in the "theme" preferences file, separate from the default preferences used for
        // launch dates.
        SharedPreferences prefs = getSharedPreferences("theme", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = prefs.edit();
        edt.putString("current_theme", s);
        edt.commit();
    }

    public String getEffect() {
        return effect;
    }

    public void setThemeName(String s) {
        themeName = s;
    }

    public String getCurrentTheme() {
        SharedPreferences prefs = getSharedPreferences("theme", Context.MODE_PRIVATE);
        // Falls back to ThemeStyle.Shine when no theme has been saved.
        return prefs.getString("current_theme", ThemeStyle.Shine.toString());
    }

    public void setBucketId(String s) {
        bucketId = s;
    }

    /**
     * Loads all images except GIFs, grouped by bucket
     */
    public void loadImages() {
        // Replaces the previous collections outright, so a reload never merges with old results.
        bucketIds = new ArrayList<>();
        bucketImages = new HashMap<>();

        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_TAKEN
        };

        // The query is newest first, so each bucket list and the order of bucketIds follow date
        // taken, descending.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor.moveToFirst()) {
            int fileColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            // The default bucket is the one holding the newest image.
            setBucketId(cursor.getString(idColumnIndex));

            do {
                //actual image path
                ImageData info = new ImageData();

                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(dataColumn);
                info.imagePath = path;

                // The test is case-sensitive, so ".GIF" files are kept.
                if (!info.imagePath.endsWith(".gif")) {

                    String album = cursor.getString(fileColumn);
                    String id = cursor.getString(idColumnIndex);

                    // A linear contains check keeps the first-seen order of buckets but costs O(n)
                    // per row.
                    if (!bucketIds.contains(id)) {
                        bucketIds.add(id);
                    }

                    ArrayList<ImageData> lst = bucketImages.get(id);
                    if (lst == null) {
                        lst = new ArrayList<ImageData>();
                    }

                    info.folderName = album;
                    lst.add(info);
                    // Putting the list back is needed only the first time a bucket is seen; after
                    // that it is the same list.
                    bucketImages.put(id, lst);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void setCurrentFilter(String s) {
        currentFilter = s;
    }

    public String getThemeName() {
        return themeName;
    }

    public AudioInfo getSelectedSong() {
        return selectedSong;
    }

    public MediaCallback getMediaSource() {
        return mediaSource;
    }

    public float getSpeed() {
        return speed;
    }

    public String getBucketId() {
        return bucketId;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public String getCurrentFilter() {
        return currentFilter;
    }

    public float getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * Reset recent items list
     */
    public void resetRecentItems() {
        recentItems = new ArrayList<>();
    }


}
