/*
 * Starts an activity from a view with a launch animation chosen by what the device supports. A
 * clip-reveal factory is looked up once by reflection when the class loads. Each start tries it
 * first, then falls back to a scale-up or a custom animation, or to none. startActivitySafely
 * wraps the start and turns a missing target activity into a toast and a false result.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityLauncher {
    /**
     * Shared by all calls; it is null when the lookup failed or after an invoke failed, and then
     * every later start skips clip reveal.
     */
    public static Method clipRevealMethod = null;

    static {
        try {
            clipRevealMethod = ActivityOptions.class.getDeclaredMethod("makeClipRevealAnimation", new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        } catch (Exception e) {
        }
    }

    @TargetApi(23)
    public static boolean startActivityWithAnimation(View startingView, Intent intent) {
        // The flag is added to the caller's own intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = startingView.getContext();
        Bundle animationBundle = null;
        try {
            ActivityOptions options = null;
            if (clipRevealMethod != null) {
                int width = startingView.getMeasuredWidth();
                int height = startingView.getMeasuredHeight();
                try {
                    // The reveal grows from the view's top-left corner over its measured size; a
                    // view not yet measured gives 0 by 0.
                    options = (ActivityOptions) clipRevealMethod.invoke(null, new Object[]{startingView, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(width), Integer.valueOf(height)});
                } catch (IllegalAccessException e) {
                    clipRevealMethod = null;
                } catch (InvocationTargetException e2) {
                    clipRevealMethod = null;
                }
                if (options != null) {
                    animationBundle = options.toBundle();
                }
            }
            // Without clip reveal, the pre-21 scale-up or the API 22 custom animation fills
            // animationBundle.
            if (options == null && Build.VERSION.SDK_INT < 21) {
                options = ActivityOptions.makeScaleUpAnimation(startingView, 0, 0, startingView.getMeasuredWidth(), startingView.getMeasuredHeight());
                if (options != null) {
                    animationBundle = options.toBundle();
                }
            }
            if (options == null && Build.VERSION.SDK_INT == 22) {
                animationBundle = ActivityOptions.makeCustomAnimation(context, R.anim.task_open_enter, R.anim.no_anim).toBundle();
            }
        } catch (SecurityException e3) {
            // Returns false without starting anything; an ActivityNotFoundException from
            // startActivity is not caught here and reaches the caller.
            return false;
        }
        context.startActivity(intent, animationBundle);
        return true;
    }

    @SuppressLint({"ShowToast"})
    public static boolean startActivitySafely(View startingView, Intent intent) {
        boolean isStarted = false;
        try {
            isStarted = startActivityWithAnimation(startingView, intent);
        } catch (ActivityNotFoundException e) {
            // isStarted is still false here, so the method returns false after the toast.
            Toast.makeText(startingView.getContext(), R.string.applicatoin_not_found, Toast.LENGTH_SHORT).show();
        }
        return isStarted;
    }
}
