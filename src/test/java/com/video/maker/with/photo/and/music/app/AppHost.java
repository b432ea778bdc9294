/*
 * Starts the app as a launcher would and reports what its home screen shows; other tests reuse
 * startHome and tiles. startHome grants storage, points MediaStoreHost at DCIM, builds
 * SplashActivity and polls until it starts another screen, then builds LauncherActivity from that
 * same intent. tiles and texts walk each visible tile depth first to gather its texts, and the
 * start test prints the screen name, toolbar title, tiles and drawer items instead of asserting
 * them.
 */
package com.video.maker.with.photo.and.music.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.google.android.material.navigation.NavigationView;
import com.video.maker.with.photo.and.music.app.activity.LauncherActivity;
import com.video.maker.with.photo.and.music.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: starts the app as a device would (SplashActivity, then whatever it opens) and
 * prints what the home screen shows. Run it with `mvn -q test -Dtest=AppHost`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Grants storage, launches the splash, lets it end and returns the screen it opened. */
    public static LauncherActivity startHome() throws InterruptedException {
        // Granted before the splash is built, so it and the home screen find storage allowed from
        // the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before launch so the media queries made at start get a cursor even if DCIM
        // holds no files.
        MediaStoreHost.register(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The animation loads on a background thread, then plays on the main looper.
        for (int i = 0; i < 300 && next == null; i++) {
            // Each pass moves the main looper's clock 100 ms, so 300 passes allow 30 simulated
            // seconds; the 10 ms real sleep gives the background loader time to post its work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        // Still null after every pass means the splash never started a screen.
        if (next == null) {
            throw new AssertionError("the splash did not end");
        }
        // Building from the started intent passes on whatever extras the splash put in it.
        return Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
    }

    /** The texts of the home screen's tiles, in layout order. */
    public static List<String> tiles(Activity home) {
        List<String> tiles = new ArrayList<>();
        int[] ids = {R.id.lin_SinglePhoto, R.id.lin_multiplepic, R.id.lin_video_effect,
                R.id.MyCreationVideoView, R.id.PlayGamesfree};
        for (int id : ids) {
            View tile = home.findViewById(id);
            // Tiles absent from the layout or not shown are skipped, so the list holds only what a
            // user sees.
            if (tile != null && tile.isShown()) {
                tiles.add(texts(tile, new StringBuilder()).toString().trim());
            }
        }
        return tiles;
    }

    /**
     * Appends each TextView's text and a space, recursing into groups in child order; other views
     * add nothing, and tiles trims the trailing space.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void start() throws InterruptedException {
        LauncherActivity home = startHome();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        System.out.println("Title: " + toolbar.getTitle());
        for (String tile : tiles(home)) {
            System.out.println("Tile: " + tile);
        }
        // Items are read from the drawer's menu, so titles come in menu order.
        Menu drawer = ((NavigationView) home.findViewById(R.id.activity_main_navigation_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        }
    }
}
