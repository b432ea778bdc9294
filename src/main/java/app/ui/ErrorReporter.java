package app.ui;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

/***************
 * Starts the ads service, checks arguments and logs ad failures; also holds the theme store's
 * lists read from videotheme.json and StoreAds.json.
 ***************/
public class ErrorReporter {

    private static final String TAG = "Ads";

    // videotheme.json, one entry a theme.
    public static ArrayList<String> freeFlags = new ArrayList<>();
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static ArrayList<String> filterNames = new ArrayList<>();
    public static ArrayList<String> zipUrls = new ArrayList<>();

    // StoreAds.json, one entry a partner app.
    public static ArrayList<String> packageNames = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> descriptions = new ArrayList<>();

    public static void initialize(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }

    public static void checkNotNull(Object value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logWarning(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
