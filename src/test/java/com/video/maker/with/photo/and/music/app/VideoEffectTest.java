/*
 * Drives the video-effect path: a video is picked on the home screen, trimmed in
 * ActivitySqureCutVideo by dragging its range bar, then previewed in VideoAnimationPreviewActivity
 * with the bundled theme6. Media is made with RenderMedia, and durations, stream layouts and pixel
 * colours of the rendered files are checked through MediaStoreHost, PreviewHost and RenderMedia.
 * Smaller tests cover the trim command's -ss and -t values in seconds, a video path with a space,
 * a picked video with no MediaStore row, and the cutter's progress callback being removed on
 * destroy.
 */
package com.video.maker.with.photo.and.music.app;

import static com.video.maker.with.photo.and.music.app.StoreHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.cutter.ActivitySqureCutVideo;
import com.video.maker.with.photo.and.music.app.activity.LauncherActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoAnimationPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.storage.AppStorage;

/** A video trimmed on the cutter's range bar, then the bundled theme keyed over it. */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectTest {

    /** Drags the range bar's handle at fromX to toX. */
    private static void drag(View bar, float fromX, float toX) {
        // A drag is three events 50 ms apart at y = 10: DOWN at fromX, then MOVE and UP at toX.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], i == 0 ? fromX : toX, 10, 0));
        }
    }

    @Test
    public void rangeOfAVideoTrimmedThenThemedToAVideoOfThatLength() throws Exception {
        PreviewHost.playersReadLengths();
        // These lavfi inputs make a 4 s clip of solid blue, 640x360 at 25 fps, with a 4 s sine
        // tone, encoded as H.264 with AAC audio.
        RenderMedia.make(new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4"), "-f", "lavfi", "-i",
                "color=c=blue:s=640x360:r=25:d=4", "-f", "lavfi", "-i", "sine=d=4", "-shortest", "-c:v", "libx264",
                "-preset", "ultrafast", "-c:a", "aac");
        LauncherActivity home = AppHost.startHome();
        home.findViewById(R.id.lin_video_effect).performClick();
        ShadowActivity launcher = shadowOf(home);
        ShadowActivity.IntentForResult pick = launcher.getNextStartedActivityForResult();
        // The picker's result is a content URI; the app copies that video before starting the
        // cutter.
        launcher.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        // The picker intent has no component, so a started intent that has one is the cutter's
        // launch.
        until(() -> launcher.peekNextStartedActivity().getComponent() != null);
        ActivitySqureCutVideo cutter = Robolectric.buildActivity(ActivitySqureCutVideo.class,
                launcher.getNextStartedActivity()).setup().get();

        // The device prepares the copied video: 4 s of 640x360.
        VideoView videoView = cutter.findViewById(R.id.videoViewplayer);
        // Robolectric's player decodes nothing, so the path the VideoView got is prepared here and
        // given a 640x360 size by hand. It is then handed to the VideoView's prepared listener, as
        // a device would do.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadowOf(videoView).getVideoPath());
        player.prepare();
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 360);
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        // Runs the work onPrepared posted, so the range bar is ready before the drags.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = cutter.rangeSeekBar;
        // Dragging the left handle to 1/4 and the right to 3/4 of a 4 s clip keeps 1 s to 3 s, the
        // 2000 ms checked below.
        drag(bar, 0, bar.getWidth() / 4f);
        drag(bar, bar.getWidth(), bar.getWidth() * 3 / 4f);
        // Done is only pressed once the bundled theme6 is unpacked in storeDir.
        until(() -> new File(AppStorage.storeDir, "theme6/thumb.jpg").isFile());
        shadowOf(cutter).clickMenuItem(R.id.menu_done);

        File trimmed = new File(AppStorage.tempDir, "temp_blur.mp4");
        assertEquals(2000, MediaStoreHost.durationMs(trimmed), 100);
        // The trim scales the 640x360 source to 854x480 and keeps the audio.
        assertEquals("audio video,854,480", PreviewHost.streams(trimmed));
        // Mode 3 is the one whose preview is VideoAnimationPreviewActivity.
        assertEquals(3, MyApplication.instance.getCreationMode());

        VideoAnimationPreviewActivity preview = Robolectric.buildActivity(VideoAnimationPreviewActivity.class,
                PreviewHost.applyTheme6(shadowOf(cutter).getNextStartedActivity())).setup().get();
        shadowOf(preview).clickMenuItem(R.id.menu_done);
        File video = PreviewHost.playedVideo(preview);
        assertEquals(2000, MediaStoreHost.durationMs(video), 100);
        assertEquals("audio video,854,480", PreviewHost.streams(video));
        // The theme's orange square lies over the blue video; its green is keyed out.
        int[] rgb = RenderMedia.colourAt(video, 0.5);
        // Reading the array as red, green, blue: blue stays above 200 and green falls below 40,
        // since the theme's green is keyed out. Red rises at least 5 above the plain trimmed
        // video's red at the same point, from the orange square.
        assertTrue(rgb[2] > 200 && rgb[1] < 40 && rgb[0] > RenderMedia.colourAt(trimmed, 0.5)[0] + 5);
    }

    @Test
    public void aPickedVideoTheStoreHasNoRowForEndsInTheNoticeNotTheCutter() throws Exception {
        // DCIM is registered but no clip is made there, so media id 1 has no row.
        MediaStoreHost.register(new File(Environment.getExternalStorageDirectory(), "DCIM"));
        LauncherActivity home = HomeScreenTest.home();
        home.findViewById(R.id.lin_video_effect).performClick();
        ShadowActivity launcher = shadowOf(home);
        launcher.receiveResult(launcher.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        // The wait ends on either outcome so that the asserts below can tell which one happened.
        until(() -> "Error , Please try Again".equals(ShadowToast.getTextOfLatestToast())
                || launcher.peekNextStartedActivity().getComponent() != null);

        // The next started intent is a pick action, so no cutter was launched.
        assertEquals("the picker, no cutter", Intent.ACTION_PICK, launcher.getNextStartedActivity().getAction());
        assertEquals("Error , Please try Again", ShadowToast.getTextOfLatestToast());
        // The failed lookup left no query open.
        assertTrue(MediaStoreHost.allClosed());
    }

    @Test
    public void rangeGivesTheTrimItsStartAndLengthInSeconds() {
        ActivitySqureCutVideo cutter = Robolectric.buildActivity(ActivitySqureCutVideo.class,
                new Intent().putExtra("selectedVideoPath", "absent.mp4")).setup().get();

        // A range of 61050 to 3725100 ms gives a start of 61.050 s and a length of 3725.100 -
        // 61.050 = 3664.050 s, each with three decimals.
        cutter.onValuesChanged(null, 61050, 3725100);
        shadowOf(cutter).clickMenuItem(R.id.menu_done);

        // outputCommand holds the trim's arguments, so they are joined to search for the -ss and
        // -t pair.
        String command = String.join(" ", cutter.outputCommand);
        assertTrue(command, command.contains(" -ss 61.050 -t 3664.050 "));
    }

    @Test
    public void videoWithASpaceInItsPathIsTrimmed() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/my clip.mp4");
        RenderMedia.make(clip, "-f", "lavfi", "-i", "color=c=blue:s=640x360:r=25:d=2", "-c:v", "libx264",
                "-preset", "ultrafast");
        ActivitySqureCutVideo cutter = Robolectric.buildActivity(ActivitySqureCutVideo.class,
                new Intent().putExtra("selectedVideoPath", clip.getAbsolutePath())).setup().get();

        // Keeping 0 to 1000 ms of the 2 s clip should give a 1 s output.
        cutter.onValuesChanged(null, 0, 1000);
        shadowOf(cutter).clickMenuItem(R.id.menu_done);

        assertEquals(1000, MediaStoreHost.durationMs(new File(AppStorage.tempDir, "temp_blur.mp4")), 100);
    }

    @Test
    public void closedCutterStopsItsProgressLoop() {
        ActivityController<ActivitySqureCutVideo> controller = Robolectric.buildActivity(ActivitySqureCutVideo.class,
                new Intent().putExtra("selectedVideoPath", "absent.mp4")).setup();
        ActivitySqureCutVideo cutter = controller.get();
        // After setup the progress runnable is already queued.
        assertTrue(cutter.progressHandler.hasCallbacks(cutter.progressRunnable));

        // Pausing, stopping and destroying the activity must remove that runnable from the
        // handler.
        controller.pause().stop().destroy();
        assertFalse(cutter.progressHandler.hasCallbacks(cutter.progressRunnable));
    }
}
