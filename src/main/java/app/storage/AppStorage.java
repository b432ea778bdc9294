package app.storage;

import android.content.Context;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.Locale;

/***************
 * The app's folders on external storage and small file helpers.
 ***************/
public class AppStorage {

    public static File baseDir = new File(Environment.getExternalStorageDirectory(), "VideoMaker");
    // Theme folders: downloaded themes and the bundled ones are unpacked here.
    public static File storeDir = new File(baseDir, "Themes");
    public static File tempDir = new File(baseDir, ".temp");
    public static File outputDir = new File(baseDir, "Videos");
    public static File musicDir = new File(baseDir, "Music");
    // Videos picked for the video effect are copied here before trimming.
    public static File sourceDir = new File(baseDir, "Source");

    // The ffmpeg binary: the "ffmpeg_path" setting, else the first ffmpeg on the PATH.
    public static String getFfmpegPath(Context context) {
        String path = context == null ? null
                : PreferenceManager.getDefaultSharedPreferences(context).getString("ffmpeg_path", null);
        if (path != null) {
            return path;
        }
        String searchPath = System.getenv("PATH");
        if (searchPath != null) {
            for (String dir : searchPath.split(File.pathSeparator)) {
                File candidate = new File(dir, "ffmpeg");
                if (candidate.canExecute()) {
                    return candidate.getAbsolutePath();
                }
            }
        }
        return "ffmpeg";
    }

    // Milliseconds as m:ss, or h:mm:ss from one hour on.
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static void clearTemp() {
        File[] files = tempDir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    // Deletes a file, or a folder with all it holds.
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
