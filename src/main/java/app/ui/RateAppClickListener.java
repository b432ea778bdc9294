/*
 * Click handler for a dialog button: it dismisses the dialog, then opens the market page of the
 * package at the activity's selectedIndex in ErrorReporter.packageNames.
 */
package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.CommonUtils;

import com.dorrolia.Theme_StoreActivity;

public class RateAppClickListener implements View.OnClickListener {
    public final Theme_StoreActivity activity;
    public final Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // selectedIndex must be a valid index into packageNames, or get throws here, after the
        // dialog has already closed.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(CommonUtils.startBuilder("market://details?id=").append(
                        ErrorReporter.packageNames.get(activity.selectedIndex)).toString()));
        // Without an app for market: links, the ActivityNotFoundException is caught and the click
        // ends quietly.
        try {
            activity.startActivity(marketIntent);
            return;
        } catch (ActivityNotFoundException e) {
            return;
        }
    }

    public RateAppClickListener(Theme_StoreActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
