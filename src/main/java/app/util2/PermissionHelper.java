/*
 * Checks for the external storage permissions and requests them at runtime. needsStoragePermission
 * reports whether a request is due. showPermissionDialog explains it in a dialog that cannot be
 * dismissed; its OK button asks for both permissions and records the check in the default shared
 * preferences.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;

@SuppressLint({"NewApi"})
public class PermissionHelper {
    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public Context context;
    public SharedPreferences prefs;

    public PermissionHelper(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean needsStoragePermission() {
        // Below API 23 permissions are granted at install, so this returns false there; only the
        // write permission is checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
    }

    public void showPermissionDialog() {
        new AlertDialog.Builder(this.context, R.style.Theme_MovieMaker_AlertDialog).setTitle(R.string.permission_check_title).setMessage(R.string.permission_check_message).setPositiveButton(R.string.ok, new PermissionRequestListener()).setCancelable(false).create().show();
    }

    public class PermissionRequestListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((Activity) PermissionHelper.this.context).requestPermissions(PermissionHelper.PERMISSIONS, 1);
            PermissionHelper.this.prefs.edit().putBoolean("marshmallow_permission_check", false).commit();
        }
    }
}
