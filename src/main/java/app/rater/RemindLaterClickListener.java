/*
 * Only closes the dialog and writes nothing, so the next AppRater.show call shows the dialog
 * again.
 */
package app.rater;

import android.app.Dialog;
import android.view.View;

public final class RemindLaterClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public RemindLaterClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
