package app.rater;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Handles the rate button of the AppRater dialog: opens the store page for AppRater.packageName,
 * marks the prompt as done, then closes the dialog.
 */
public final class RateClickListener implements View.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final Dialog dialog;
    public final Context context;

    public RateClickListener(Context ctx, SharedPreferences.Editor editor, Dialog dialog) {
        this.context = ctx;
        this.editor = editor;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // This uses the package name that AppRater.show last stored, so show must run before any
        // click.
        // A device without a store app for market: links skips the page and still closes the prompt.
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + AppRater.packageName)));
        } catch (ActivityNotFoundException e) {
        }
        // The flag is written only when an editor was passed in. Without one, the dialog can come
        // back.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            this.editor.commit();
        }
        this.dialog.dismiss();
    }
}
