/*
 * Click handler that dismisses the dialog given to its constructor, whichever view it is attached
 * to.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.dorrolia.Theme_StoreActivity;

public class DismissDialogListener implements android.view.View.OnClickListener {
    public void onClick(View v) {
        dialog.dismiss();
    }

    public final Dialog dialog;

    public DismissDialogListener(Theme_StoreActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }
}
