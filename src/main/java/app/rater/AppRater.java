/*
 * Shows a rating dialog unless the user has opted out, and records a call count and a first-call
 * time in the "apprater" preferences. The three buttons share one Editor and the Dialog. Rate and
 * no-thanks set "dontshowagain", so later calls return early. Remind-later only closes the dialog.
 */
package app.rater;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;

public class AppRater {

    /**
     * Replaced on each show call with the real package name, because the rate listener reads this
     * field to build the store link.
     */
    public static String packageName = "com.example.name";

    public static void show(Context mContext) {
        packageName = mContext.getPackageName();
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("launch_count", prefs.getLong("launch_count", 0) + 1);

        // Zero means no first-call time has been stored yet. The first call writes the current
        // time, and later calls keep that value.
        if (prefs.getLong("date_firstlaunch", 0) == 0) {
            editor.putLong("date_firstlaunch", Long.valueOf(System.currentTimeMillis()));
        }

        Dialog dialog = new Dialog(mContext);

        dialog.setContentView(R.layout.rate_dialog);
        TextView rateTextView = (TextView) dialog.findViewById(R.id.txt_rateapp);
        TextView remindTextView = (TextView) dialog.findViewById(R.id.txt_remindlater);
        TextView noThanksTextView = (TextView) dialog.findViewById(R.id.txt_nothanks);

        RateClickListener rateClick = new RateClickListener(mContext, editor, dialog);
        RemindLaterClickListener remindClick = new RemindLaterClickListener(dialog);
        NoThanksClickListener noThanksClick = new NoThanksClickListener(editor, dialog);

        rateTextView.setOnClickListener(rateClick);
        remindTextView.setOnClickListener(remindClick);
        noThanksTextView.setOnClickListener(noThanksClick);

        dialog.show();
        // The commit comes after show, so the count and timestamp are saved even if no button is
        // pressed. The listeners later commit this same editor again.
        editor.commit();
    }
}
