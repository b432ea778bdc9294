package com.video.maker.with.photo.and.music.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.dorrolia.Theme_StoreActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import app.storage.AppStorage;

/** For the theme preview tests: the device's media player, the store's Apply, ffprobe. */
public class PreviewHost {

    /** Every file a MediaPlayer opens has the length the machine's ffprobe reads in it. */
    public static void playersReadLengths() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) MediaStoreHost.durationMs(
                new File((String) ReflectionHelpers.getField(source, "dataSource"))), 0));
    }

    /** Opens the store of this intent on a list naming theme6 (already in storeDir), taps Apply, returns what it starts. */
    public static Intent applyTheme6(Intent storeIntent) throws Exception {
        try (LocalServer server = new LocalServer().serve("/themes/VideoTheme/videotheme.json",
                "{\"Applications\":[{\"Is_Free\":\"Free\",\"Show_Image\":\"http://content.example/theme6.jpg\","
                        + "\"Filter_Name\":\"theme6\",\"Filter_Zip\":\"http://content.example/themes/theme6.zip\"}]}")) {
            Theme_StoreActivity store = Robolectric.buildActivity(Theme_StoreActivity.class, storeIntent).setup().get();
            GridView grid = store.findViewById(R.id.gridView_creations);
            StoreHost.until(() -> grid.getChildCount() == 1);
            assertEquals("Apply", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_is_free)).getText().toString());
            grid.getChildAt(0).performClick();
            return shadowOf(store).getNextStartedActivity();
        }
    }

    /** The video the screen's render opened the player on; it lies in the output folder. */
    public static File playedVideo(Activity screen) {
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        File video = new File(play.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(AppStorage.outputDir, video.getParentFile());
        return video;
    }

    /** The streams of a media file by ffprobe, sorted: e.g. "audio video,854,480". */
    public static String streams(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", file.getPath()).start();
        String[] lines = new String(probe.getInputStream().readAllBytes()).trim().split("\\s+");
        probe.waitFor();
        Arrays.sort(lines);
        return String.join(" ", lines);
    }
}
