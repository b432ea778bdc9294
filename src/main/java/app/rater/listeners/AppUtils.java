package app.rater.listeners;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/***************
 * Network check and screen values shared by the screens.
 ***************/
public class AppUtils {

    public static int screenWidth;
    public static int screenHeight;

    // Folder that theme downloads are written to.
    public static String downloadPath;

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
