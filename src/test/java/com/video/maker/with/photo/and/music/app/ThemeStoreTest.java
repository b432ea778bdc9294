/*
 * Checks the theme store against a LocalServer that serves one theme's feed, its zip and,
 * optionally, a partner-app list. The store helper builds that server and firstTile waits for the
 * grid to fill. Each test clicks a tile and then waits, with StoreHost.until, for unzipped files
 * or a dialog to appear. The tests cover a free theme that downloads, unzips and then opens the
 * preview of each creation mode. They also cover a partner theme that goes to the market until its
 * package is installed, a download with no partner list, and a feed that turns into plain text.
 */
package com.video.maker.with.photo.and.music.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.video.maker.with.photo.and.music.app.StoreHost.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.dorrolia.Theme_StoreActivity;
import com.video.maker.with.photo.and.music.app.activity.OnePhotoAnimationPreviewActivity;
import com.video.maker.with.photo.and.music.app.activity.PreviewActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoAnimationPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.ui.ErrorReporter;

import app.storage.AppStorage;

/** The theme store served from loopback: list, download and unzip, the partner gate, Apply. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    /** A store of one theme, its zip the bundled theme6, and (if promo) one partner app in StoreAds.json. */
    private static LocalServer store(String name, String isFree, boolean promo) throws IOException {
        // Whatever name the theme is given, the served zip is the bundled theme6, so every test
        // unzips the same content.
        byte[] zip;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("myfile/theme6.zip")) {
            zip = in.readAllBytes();
        }
        // Filter_Zip ends in /themes/<name>.zip, the path served here. Is_Free is either "Free" or
        // a package name, and that choice decides whether the tile reads "Download Now" or "Get
        // Now".
        LocalServer server = new LocalServer().serve("/themes/" + name + ".zip", zip)
                .serve("/themes/VideoTheme/videotheme.json", "{\"Applications\":[{\"Is_Free\":\"" + isFree
                        + "\",\"Show_Image\":\"http://content.example/" + name + ".jpg\",\"Filter_Name\":\""
                        + name + "\",\"Filter_Zip\":\"http://content.example/themes/" + name + ".zip\"}]}");
        // Without promo, StoreAds.json is not served, so the partner fetch fails.
        return promo ? server.serve("/DorroLia/StoreAds.json",
                "{\"Applications\":[{\"Package\":\"com.partner.one\",\"Name\":\"Partner One\",\"Dis\":\"d\"}]}") : server;
    }

    /** The store's first tile, once the list has loaded and the grid is laid out. */
    private static View firstTile(Theme_StoreActivity store) throws InterruptedException {
        GridView grid = store.findViewById(R.id.gridView_creations);
        // Idling first runs the work the activity posted during setup before the polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        // The feed holds one theme, so exactly one child means the list has loaded and been laid
        // out.
        until(() -> grid.getChildCount() == 1);
        return grid.getChildAt(0);
    }

    private static String label(View tile) {
        // In these tests the label reads "Download Now", "Get Now" or "Apply", depending on the
        // theme's state.
        return ((TextView) tile.findViewById(R.id.txt_is_free)).getText().toString();
    }

    @Test
    public void freeThemeDownloadsUnzipsAndAppliesToTheModesPreview() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The unzipped theme is expected under storeDir, in a folder named after Filter_Name.
        File theme = new File(AppStorage.storeDir, "neon");
        try (LocalServer server = store("neon", "Free", true)) {
            Theme_StoreActivity store = Robolectric.buildActivity(Theme_StoreActivity.class).setup().get();
            View tile = firstTile(store);
            assertEquals("Download Now", label(tile));

            tile.performClick();
            // Requiring txt_appname picks out the partner promo dialog, so the wait does not stop
            // at some other dialog shown during the download.
            until(() -> new File(theme, "thumb.jpg").isFile() && ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.txt_appname) != null);
            assertTrue(new File(theme, "videotheme.mp4").length() > 0);
            // After unzipping, the downloaded zip is gone.
            assertFalse(new File(AppStorage.storeDir, "neon.zip").exists());
            Dialog promo = ShadowDialog.getLatestDialog();
            assertEquals("Partner One", ((TextView) promo.findViewById(R.id.txt_appname)).getText().toString());
            promo.findViewById(R.id.img_close).performClick();

            Class<?>[] previews = {OnePhotoAnimationPreviewActivity.class, PreviewActivity.class,
                    VideoAnimationPreviewActivity.class};
            // Mode n maps to previews[n - 1]: 1 opens OnePhotoAnimationPreviewActivity, 2 opens
            // PreviewActivity and 3 opens VideoAnimationPreviewActivity.
            for (int mode = 1; mode <= 3; mode++) {
                app.setCreationMode(mode);
                // The tile is looked up again after each mode change rather than reused.
                tile = firstTile(store);
                assertEquals("Apply", label(tile));
                tile.performClick();
                assertEquals(previews[mode - 1].getName(),
                        shadowOf(store).getNextStartedActivity().getComponent().getClassName());
                // The applied theme directory keeps a trailing slash.
                assertEquals(theme.getAbsolutePath() + "/", MyApplication.themeDir);
            }
        }
    }

    @Test
    public void partnerThemeNeedsThePartnerAppInstalled() throws Exception {
        File theme = new File(AppStorage.storeDir, "gold");
        try (LocalServer server = store("gold", "com.partner.gold", true)) {
            Theme_StoreActivity store = Robolectric.buildActivity(Theme_StoreActivity.class).setup().get();
            View tile = firstTile(store);
            // The package named in Is_Free is not installed, so the tile reads "Get Now" instead
            // of offering a download.
            assertEquals("Get Now", label(tile));

            tile.performClick();
            Dialog install = ShadowDialog.getLatestDialog();
            // The dialog's title is Filter_Name followed by " Filter".
            assertEquals("gold Filter", ((TextView) install.findViewById(R.id.txt_filtername)).getText().toString());
            install.findViewById(R.id.btn_install).performClick();
            // The install button opens the market page for exactly the package given in Is_Free.
            assertEquals("market://details?id=com.partner.gold",
                    shadowOf(store).getNextStartedActivity().getDataString());
            // No download has started while the partner app is missing.
            assertNull(store.progressDialog);

            PackageInfo partner = new PackageInfo();
            partner.packageName = "com.partner.gold";
            // Once the shadow PackageManager reports the package, a second click on the same tile
            // downloads the theme.
            shadowOf(store.getPackageManager()).installPackage(partner);
            tile.performClick();
            until(() -> new File(theme, "thumb.jpg").isFile());
        }
    }

    @Test
    public void downloadWithoutThePartnerListStillInstallsTheTheme() throws Exception {
        File theme = new File(AppStorage.storeDir, "plain");
        try (LocalServer server = store("plain", "Free", false)) {
            Theme_StoreActivity store = Robolectric.buildActivity(Theme_StoreActivity.class).setup().get();
            firstTile(store).performClick();
            until(() -> new File(theme, "thumb.jpg").isFile());
            // The tile turns to "Apply" even though the partner fetch failed.
            assertEquals("Apply", label(firstTile(store)));
        }
    }

    @Test
    public void aFeedThatTurnedBadShowsNoThemesOfTheLastGoodOne() throws Exception {
        try (LocalServer server = store("neon", "Free", false)) {
            // The list is compared by identity: a new list object means the partner fetch, the
            // last task in the chain, has ended.
            List<String> first = ErrorReporter.packageNames;
            firstTile(Robolectric.buildActivity(Theme_StoreActivity.class).setup().get());
            // The partner list is fetched, one task after the other, once the theme list is shown.
            until(() -> ErrorReporter.packageNames != first);
            // The feed now answers with text that is not JSON, and a fresh store activity loads
            // it.
            server.serve("/themes/VideoTheme/videotheme.json", "Service Unavailable");
            List<String> second = ErrorReporter.packageNames;
            Theme_StoreActivity store = Robolectric.buildActivity(Theme_StoreActivity.class).setup().get();
            until(() -> ErrorReporter.packageNames != second);
            // The empty adapter shows that no themes from the first, good load were carried into
            // the second store.
            assertEquals(0, ((GridView) store.findViewById(R.id.gridView_creations)).getAdapter().getCount());
        }
    }
}
