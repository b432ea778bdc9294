/*
 * Checks the home screen and what it opens under Robolectric: a tile asking for storage, drawer
 * and header navigation, leaving by back online and offline, the web screens' addresses, the promo
 * list offline and the remote feed fetch. Helpers build LauncherActivity with storage granted,
 * advance the main looper by simulated time, read the class of the next started screen and drop
 * the active network. The feed test goes through LocalServer, which makes itself the HTTP proxy,
 * and clears ConfigFetcher.config afterwards so no cached feed leaks into other tests.
 */
package com.video.maker.with.photo.and.music.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.remote.fetch.ConfigFetcher;

import com.bramerel.animation.videomaker.song.music.movie.effect.ActivityPrivacyPolicy;
import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.bramerel.animation.videomaker.song.music.movie.effect.ExitAdsActivity;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.google.android.material.navigation.NavigationView;
import com.video.maker.with.photo.and.music.app.activity.GameZoneAds;
import com.video.maker.with.photo.and.music.app.activity.LauncherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The home screen, its drawer, exit, the promo lists, the web screens and the feed fetch. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Moves the main looper's clock by ms and runs what falls due; 0 runs only what is already
     * due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Both storage permissions are granted before the activity is built, so its start-up checks
     * see them.
     */
    static LauncherActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * Throws NullPointerException when nothing was started, so a missing start fails the test.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network info makes connectivity checks report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void withoutStorageATileAsksAndTheGrantLoadsTheAlbums() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // A one-frame red 32x32 jpg made with ffmpeg gives the bucket scan a known image to find.
        File photo = RenderMedia.make(new File(dcim, "red.jpg"), "-f", "lavfi", "-i", "color=red:s=32x32", "-frames:v", "1");
        MediaStoreHost.register(dcim);
        // Built without granting storage, unlike home(), so a dialog shows at start; it is
        // dismissed next.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog atStart = ShadowDialog.getLatestDialog();
        atStart.dismiss();

        home.findViewById(R.id.lin_multiplepic).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(atStart, ask);
        // Before the grant, the tile starts nothing and no buckets have been loaded.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(MyApplication.instance.getBucketImages());

        // The positive button leads to the permission request, which idle(0) lets run.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The result is delivered by hand with request code 1 and two results of 0,
        // PERMISSION_GRANTED; the first image of the loaded buckets must then be the rendered
        // photo.
        home.onRequestPermissionsResult(1, asked, new int[] {0, 0});
        assertEquals(photo.getPath(), MyApplication.instance.getBucketImages().values().iterator().next().get(0).imagePath);
        assertTrue(MediaStoreHost.allClosed());
    }

    @Test
    public void drawerItemAndHeaderStartTheirScreens() {
        LauncherActivity home = home();
        NavigationView drawer = home.findViewById(R.id.activity_main_navigation_view);

        drawer.getMenu().performIdentifierAction(R.id.navigation_view_item_privacypolice, 0);
        // 300 ms of looper time lets the drawer's delayed handling run before the started screen
        // is read.
        idle(300);
        assertEquals(ActivityPrivacyPolicy.class.getName(), started(home));

        drawer.getHeaderView(0).findViewById(R.id.navigation_drawer_header_clickable).performClick();
        idle(300);
        assertEquals(AdsActivity.class.getName(), started(home));
    }

    @Test
    public void backLeavesThroughTheExitScreenOnlineAndAsksOffline() {
        // Online, back starts the exit screen and finishes the home screen.
        LauncherActivity online = home();
        online.onBackPressed();
        assertEquals(ExitAdsActivity.class.getName(), started(online));
        assertTrue(online.isFinishing());

        LauncherActivity home = home();
        // The network is dropped after creation, so only the check made at back press sees it
        // offline.
        offline();
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog the positive button reads No and keeps the activity open; the negative
        // reads Yes and finishes it without starting another screen.
        assertEquals("No", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void privacyAndGameScreensLoadTheirConfiguredAddresses() {
        ActivityPrivacyPolicy privacy = Robolectric.buildActivity(ActivityPrivacyPolicy.class).setup().get();
        assertEquals(privacy.getString(R.string.privacy_policy_url), shadowOf(privacy.webView).getLastLoadedUrl());

        LauncherActivity home = home();
        home.findViewById(R.id.PlayGamesfree).performClick();
        GameZoneAds game = Robolectric.buildActivity(GameZoneAds.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(game.getString(R.string.game_zone_url), shadowOf(game.webView).getLastLoadedUrl());
        // The progress dialog shows while the page loads; the test calls onPageFinished itself to
        // hide it.
        assertTrue(game.progressDialog.isShowing());
        shadowOf(game.webView).getWebViewClient().onPageFinished(game.webView, game.getString(R.string.game_zone_url));
        assertFalse(game.progressDialog.isShowing());
    }

    @Test
    public void promoListOfflineSaysSoAndListsNothing() {
        offline();
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        // Offline, the promo screen only toasts and never sets an adapter on its list.
        assertEquals("Please check your internet connection !!!", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) ads.findViewById(R.id.gridview_Category)).getAdapter());
    }

    @Test
    public void feedFetchReadsJsonAndKeepsTheLastGoodOneWhenAFetchFails() throws Exception {
        // The feed address reaches LocalServer through the proxy properties it set; unserved paths
        // get 404.
        try (LocalServer server = new LocalServer().serve("/feed.json", "{\"frame_img_list\":[{\"Name\":\"A\"}]}")) {
            JSONObject feed = new ConfigFetcher().fetch("http://content.example/feed.json");
            assertEquals("A", feed.getJSONArray("frame_img_list").getJSONObject(0).getString("Name"));
            // When a fetch fails, the same object as the last good fetch comes back, held in the
            // static ConfigFetcher.config.
            assertSame(feed, new ConfigFetcher().fetch("http://content.example/missing.json"));
        } finally {
            // Cleared in finally so the cached feed cannot reach later tests.
            ConfigFetcher.config = null;
        }
    }
}
