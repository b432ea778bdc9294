/*
 * Handles the no-thanks button. It stores "dontshowagain" and commits it at once, so AppRater.show
 * returns early from then on, and it then closes the dialog.
 */
package app.rater;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class NoThanksClickListener implements View.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    public NoThanksClickListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // With a null editor nothing is written, but the dialog still closes.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            this.editor.commit();
        }
        this.dialog.dismiss();
    }
}
