/*
 * Follows the single-photo path end to end: pick a photo, crop it, apply a bundled theme and
 * render a 15-second video with ffmpeg, then check its length, streams and a pixel's colour. The
 * theme archive is copied from assets into AppStorage.storeDir and unzipped before the app starts.
 * render15s builds the preview, waits until a song is selected, then taps Done and the 15-second
 * choice. The second test points the ffmpeg_path preference at a binary that exits non-zero, so
 * the preview must show the failure notice and finish.
 */
package com.video.maker.with.photo.and.music.app;

import static com.video.maker.with.photo.and.music.app.StoreHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.cutter.ActivitySqureCutVideo;
import com.video.maker.with.photo.and.music.app.activity.LauncherActivity;
import com.video.maker.with.photo.and.music.app.activity.OnePhotoAnimationPreviewActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.storage.AppStorage;

/** One photo, cropped, under the keyed bundled theme with the default music, to a video of the chosen seconds. */
@RunWith(RobolectricTestRunner.class)
public class OnePhotoVideoTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** Opens the preview on the photo, waits for its default music, taps Done and 15 seconds. */
    private static OnePhotoAnimationPreviewActivity render15s(Intent preview) throws InterruptedException {
        OnePhotoAnimationPreviewActivity activity = Robolectric.buildActivity(OnePhotoAnimationPreviewActivity.class, preview)
                .setup().get();
        // Waits for the default music to be selected before tapping Done.
        until(() -> activity.app.getSelectedSong() != null);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        // Done opens a dialog of lengths; txt_15sec chooses 15 seconds.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_15sec).performClick();
        return activity;
    }

    @Test
    public void photoCroppedUnderTheThemeBecomesAVideoOfTheChosenSeconds() throws Exception {
        PreviewHost.playersReadLengths();
        // A solid blue 2000x1500 photo, 4:3 and wider than the 1440 px limit, so the crop must
        // scale it down.
        File photo = RenderMedia.make(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"),
                "-f", "lavfi", "-i", "color=c=blue:s=2000x1500", "-frames:v", "1");
        File zip = new File(AppStorage.storeDir, "theme6.zip");
        try (InputStream in = app.getAssets().open("myfile/theme6.zip")) {
            AppStorage.storeDir.mkdirs();
            Files.write(zip.toPath(), in.readAllBytes());
        }
        // Unzipped into storeDir/theme6 so the theme is present as if downloaded.
        ActivitySqureCutVideo.unzip(zip, new File(AppStorage.storeDir, "theme6"));

        LauncherActivity home = AppHost.startHome();
        home.findViewById(R.id.lin_SinglePhoto).performClick();
        ShadowActivity launcher = shadowOf(home);
        ShadowActivity.IntentForResult pick = launcher.getNextStartedActivityForResult();
        // The tile opens a picker for result with this request code; the result returned carries
        // the photo's file Uri.
        assertEquals(1008, pick.requestCode);
        launcher.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = launcher.getNextStartedActivity();
        // Only create runs; the result the crop screen set then is fed back to the home screen.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        launcher.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The store opens in mode 1 with the photo cropped to 16:9 within 1440 px.
        Intent store = launcher.getNextStartedActivity();
        assertEquals(1, app.getCreationMode());
        BitmapFactory.Options cropped = new BitmapFactory.Options();
        cropped.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(store.getStringExtra("strIMagePath"), cropped);
        // Cropped to 16:9 and capped at 1440 px wide: 1440 * 9 / 16 = 810.
        assertEquals("1440x810", cropped.outWidth + "x" + cropped.outHeight);

        OnePhotoAnimationPreviewActivity preview = render15s(PreviewHost.applyTheme6(store));
        File video = PreviewHost.playedVideo(preview);
        // The ffprobe length must lie within 100 ms of 15000.
        assertEquals(15000, MediaStoreHost.durationMs(video), 100);
        // Expects an audio stream and a video stream of 854x480.
        assertEquals("audio video,854,480", PreviewHost.streams(video));
        // The blue photo shows where the theme's green is keyed out; the theme's orange square lies over it.
        int[] rgb = RenderMedia.colourAt(video, 1);
        // Blue above 200, green below 40, red above 5: blue photo under the orange square.
        assertTrue(rgb[2] > 200 && rgb[1] < 40 && rgb[0] > 5);
    }

    @Test
    public void aFailingFfmpegEndsThePreviewWithTheNotice() throws Exception {
        PreviewHost.playersReadLengths();
        // Scans each PATH folder; the last one holding an executable false wins, else it stays
        // null.
        String failing = null;
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            failing = new File(dir, "false").canExecute() ? dir + "/false" : failing;
        }
        // commit writes the preference at once, before the preview reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ffmpeg_path", failing).commit();

        OnePhotoAnimationPreviewActivity preview = render15s(new Intent(app, OnePhotoAnimationPreviewActivity.class));

        assertEquals("Device Does not Support. Please Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
        // After the failure no further screen is started.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
