/*
 * Runs the three render services end to end on real media made by the machine's ffmpeg. Each test
 * leaves its inputs in MyApplication.instance, the object the services read, the way a screen
 * would, and builds the progress screen that will show the result. render() then starts the
 * service, calls onHandleIntent directly on the test thread and idles the main looper so the
 * posted updates land. It checks the finished state: 100% text, the player started and
 * notification 1001. It returns the output file, which the tests judge by length and by the mean
 * colour at chosen seconds.
 */
package com.video.maker.with.photo.and.music.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import app.media.model.ImageData;
import app.storage.AppStorage;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.activity.SinglePhotoProgressActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoAnimationProgressActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;
import com.video.maker.with.photo.and.music.app.service.CreateVideoService;
import com.video.maker.with.photo.and.music.app.service.SinglePhotoCreateVideoService;
import com.video.maker.with.photo.and.music.app.service.VideoEffectCreateVideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The three render services, each started by an intent on inputs its screens would have left. */
@RunWith(RobolectricTestRunner.class)
public class RenderServicesTest {

    final Application context = RuntimeEnvironment.getApplication();
    final MyApplication app = MyApplication.instance;
    /**
     * Every input file the tests generate goes under this folder on external storage.
     */
    final File in = new File(Environment.getExternalStorageDirectory(), "in");

    @Before
    public void theme() throws Exception {
        // A theme video all in its key colour, so the pictures under it show unchanged.
        File theme = RenderMedia.make(new File(in, "videotheme.mp4"), "-f", "lavfi", "-i", "color=0x14dc01:s=320x180:d=1");
        // Both the clip and the keying filter are set, and they name the same colour, so the
        // keying removes the whole clip.
        app.setCurrentFilter(theme.getPath());
        app.setChromaKeyFilter("chromakey=0x14dc01:0.2:0.2");
    }

    /** Starts the service as a screen would, runs it as the host does and returns the video the progress screen got. */
    File render(Class<?> service, Activity progress) throws Exception {
        // Under Robolectric startService only records the intent; the service is then built from
        // that recorded intent, so it sees what a screen would have sent.
        context.startService(new Intent(context, service));
        Intent started = shadowOf(context).getNextStartedService();
        Object running = Robolectric.buildService(service.asSubclass(android.app.Service.class), started).create().get();
        // The render runs synchronously on the test thread; getMethod finds only public methods,
        // so each service's onHandleIntent must be public.
        service.getMethod("onHandleIntent", Intent.class).invoke(running, started);
        // Runs what the service posted to the main looper, such as progress text and the player
        // start, before those are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Creating Video 100%", ((TextView) progress.findViewById(R.id.tvProgress)).getText().toString());
        Intent player = shadowOf(progress).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // 1001 is the id under which the finished notice is looked up.
        Notification done = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertEquals("Video Created", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        File video = new File(player.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(video.isFile());
        return video;
    }

    @Test
    public void singlePhotoServiceRendersThePhotoForTheChosenLength() throws Exception {
        // A single 1280x720 red still is the photo, and the chosen length is 4 seconds.
        app.setEffect(RenderMedia.make(new File(in, "photo.jpg"), "-f", "lavfi", "-i", "color=red:s=1280x720", "-frames:v", "1").getPath());
        app.setDurationSeconds(4);
        // A song shorter than the video: it is listed until it covers the 4 seconds.
        app.setSelectedSong(RenderMedia.song(new File(in, "song.mp3"), 1.5));
        SinglePhotoProgressActivity progress = Robolectric.buildActivity(SinglePhotoProgressActivity.class).setup().get();

        File video = render(SinglePhotoCreateVideoService.class, progress);

        // The 1.5 s song repeated three times gives 4.5 s, which covers the 4 s. The video must
        // still last 4 s, within 100 ms.
        assertEquals(4000, MediaStoreHost.durationMs(video), 100);
        // A red channel near 255 at mid-video shows the photo came through the keyed theme
        // unchanged.
        assertEquals(255, RenderMedia.colourAt(video, 2)[0], 30);
    }

    @Test
    public void videoEffectServiceRendersTheThemeOverTheTrimmedClip() throws Exception {
        // currentThemePath is static; here it is a 3 s, 854x480 test pattern at 25 fps that serves
        // as the clip.
        MyApplication.currentThemePath = RenderMedia.make(new File(in, "temp_blur.mp4"),
                "-f", "lavfi", "-i", "testsrc=s=854x480:d=3:r=25", "-pix_fmt", "yuv420p").getPath();
        VideoAnimationProgressActivity progress = Robolectric.buildActivity(VideoAnimationProgressActivity.class).setup().get();

        File video = render(VideoEffectCreateVideoService.class, progress);

        // The output keeps the clip's full 3 seconds.
        assertEquals(3000, MediaStoreHost.durationMs(video), 100);
    }

    @Test
    public void createVideoServiceShowsEveryImageOfALongSlideshow() throws Exception {
        // 21 images (more than the 600 frames a loop filter holds), 30 frames each, at 0.5 s an image.
        RenderMedia.make(new File(in, "f%02d.png"), "-f", "lavfi", "-i", "color=black:s=160x90:r=1",
                "-vf", "geq=r='N*10':g=0:b=0", "-frames:v", "21", "-start_number", "0");
        // Each image is selected once, and its path goes into recentItems 30 times, one entry per
        // frame: 21 × 30 = 630 frames in all.
        for (int i = 0; i < 21; i++) {
            ImageData image = new ImageData();
            image.imagePath = new File(in, String.format("f%02d.png", i)).getPath();
            app.addSelectedImage(image);
            for (int frame = 0; frame < 30; frame++) {
                app.recentItems.add(image.imagePath);
            }
        }
        app.setSpeed(0.5f);
        app.setEffect(new File(in, "f00.png").getPath()); // left set by a one-photo video: the themed command
        app.setSelectedSong(RenderMedia.song(new File(AppStorage.musicDir, "song.mp3"), 2));
        SinglePhotoProgressActivity progress = Robolectric.buildActivity(SinglePhotoProgressActivity.class).setup().get();

        File video = render(CreateVideoService.class, progress);

        // 21 images at 0.5 s each give 10.5 s, so none was dropped.
        assertEquals(10500, MediaStoreHost.durationMs(video), 100);
        // Image N was made with red N×10, so the last (N=20) has red 200. 10.25 s lies in the
        // middle of its 10.0–10.5 s slot.
        assertEquals("the last image closes the video", 200, RenderMedia.colourAt(video, 10.25)[0], 30);
    }

    @Test
    public void createVideoServiceWithoutMusicRendersOnlyItsOwnImages() throws Exception {
        // The frame list an earlier render left behind.
        File red = RenderMedia.make(new File(in, "red.png"), "-f", "lavfi", "-i", "color=red:s=160x90", "-frames:v", "1");
        // The leftover video.txt lists the red image 30 times; red frames in the output would mean
        // it was used.
        AppStorage.tempDir.mkdirs();
        Files.writeString(new File(AppStorage.tempDir, "video.txt").toPath(), ("file '" + red + "'\n").repeat(30));
        ImageData image = new ImageData();
        image.imagePath = RenderMedia.make(new File(in, "blue.png"), "-f", "lavfi", "-i", "color=blue:s=160x90", "-frames:v", "1").getPath();
        app.addSelectedImage(image);
        // Only the blue image's 30 frames are listed, at speed 1, and no song is set.
        for (int frame = 0; frame < 30; frame++) {
            app.recentItems.add(image.imagePath);
        }
        app.setSpeed(1f);

        File video = render(CreateVideoService.class, Robolectric.buildActivity(SinglePhotoProgressActivity.class).setup().get());

        // One second and blue at 0.5 s: only this render's own image made it into the video.
        assertEquals(1000, MediaStoreHost.durationMs(video), 100);
        assertEquals(255, RenderMedia.colourAt(video, 0.5)[2], 30);
    }
}
