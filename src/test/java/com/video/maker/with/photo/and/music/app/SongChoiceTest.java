/*
 * Covers the song list with songs served from a loopback server. A row not yet on the device
 * downloads its song on tap. A song already in the music folder plays at once. A failed download
 * leaves nothing chosen. Robolectric's MediaPlayer knows no file lengths, so song() registers each
 * tone's real length under the path the app will play it from. The first test also follows the
 * chosen song back into the one-photo preview, renders, and measures the video's loudness to tell
 * the tone from the default music.
 */
package com.video.maker.with.photo.and.music.app;

import static com.video.maker.with.photo.and.music.app.StoreHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.dorrolia.Theme_StoreActivity;
import com.video.maker.with.photo.and.music.app.activity.OnePhotoAnimationPreviewActivity;
import com.video.maker.with.photo.and.music.app.activity.SongEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import app.storage.AppStorage;

/** Choosing the music from songs served on loopback, and the song row's two branches. */
@RunWith(RobolectricTestRunner.class)
public class SongChoiceTest {

    /** Runs the machine's ffmpeg with these arguments and returns the file it wrote. */
    private static File ffmpeg(File out, String... args) throws Exception {
        // copyOf pads the four fixed options to args + 5 slots. The arguments start at index 4 and
        // the output takes the last slot; with 6 arguments that is 11 slots, with the output at
        // 10.
        String[] cmd = Arrays.copyOf(new String[]{"ffmpeg", "-y", "-loglevel", "error"}, args.length + 5);
        System.arraycopy(args, 0, cmd, 4, args.length);
        cmd[cmd.length - 1] = out.getAbsolutePath();
        // Any non-zero ffmpeg exit fails the test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    /** A loud 1 kHz tone, unlike the preview's default music; Robolectric's player is told its length. */
    private static File song(File out, String at) throws Exception {
        // volume=16 boosts the 2 s tone to the loud level the render check relies on.
        ffmpeg(out, "-f", "lavfi", "-i", "sine=f=1000:d=2", "-af", "volume=16");
        // The length is registered under at, which can differ from where the file was written. A
        // served copy is registered under the path it will have once downloaded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(at),
                new ShadowMediaPlayer.MediaInfo((int) MediaStoreHost.durationMs(out), 0));
        return out;
    }

    private static SongEditActivity songList() {
        return Robolectric.buildActivity(SongEditActivity.class).setup().get();
    }

    @Test
    public void downloadedSongIsChosenAndTheRenderUsesIt() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        File cache = app.getCacheDir();
        // The tone is written to the cache but registered as music/song1.mp3, where the download
        // will put it.
        File served = song(new File(cache, "served.mp3"), new File(AppStorage.musicDir, "song1.mp3").getPath());
        // temp.mp3 in the music folder is given a 5 s length so that a player opened on that path
        // can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(AppStorage.musicDir, "temp.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        File zip = new File(cache, "theme6.zip");
        // The bundled theme6 zip is unpacked into the store folder, as the store would do.
        try (InputStream in = app.getAssets().open("myfile/theme6.zip")) {
            Files.write(zip.toPath(), in.readAllBytes());
        }
        File theme = new File(AppStorage.storeDir, "theme6");
        Theme_StoreActivity.unzip(zip, theme);
        MyApplication.themeDir = theme.getPath();
        // Mode 1 is the one-photo flow, and the effect is that photo.
        app.setCreationMode(1);
        app.setEffect(ffmpeg(new File(cache, "photo.jpg"), "-f", "lavfi", "-i", "testsrc=s=1280x720", "-frames:v", "1").getPath());
        OnePhotoAnimationPreviewActivity preview = Robolectric.buildActivity(OnePhotoAnimationPreviewActivity.class).setup().get();
        // The preview picks a default song without blocking, so the test waits for it before
        // replacing it.
        until(() -> app.getSelectedSong() != null);

        // The music button starts the song list for a result, and that recorded intent builds the
        // list screen.
        preview.findViewById(R.id.ibAddMusic).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(SongEditActivity.class.getName(), pick.getComponent().getClassName());
        SongEditActivity songs = Robolectric.buildActivity(SongEditActivity.class, pick).setup().get();
        RecyclerView list = songs.findViewById(R.id.rvSongs);
        // The first row's song is not on the device yet, so the row offers a download.
        assertEquals("Tap to download", ((TextView) list.getChildAt(0).findViewById(R.id.tvSongArtist)).getText());
        // The server answers only inside this block, long enough for the tap, the download and the
        // start of playback.
        try (LocalServer server = new LocalServer().serve("/songs/song1.mp3", Files.readAllBytes(served.toPath()))) {
            list.getChildAt(0).performClick();
            // Playback starting shows that the download finished and the player opened the
            // downloaded file.
            until(() -> songs.mediaPlayer != null && songs.mediaPlayer.isPlaying());
        }
        shadowOf(songs).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        // The chosen song's title holds its file path, and its length comes from that file.
        assertEquals(new File(AppStorage.musicDir, "song1.mp3").getPath(), app.getSelectedSong().title);
        assertEquals(MediaStoreHost.durationMs(served), app.getSelectedSong().durationMs);

        // The list's result is delivered by hand; Done and the 15-second option then start the
        // render.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, null);
        shadowOf(preview).clickMenuItem(R.id.menu_done);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_15sec).performClick();
        String video = shadowOf(preview).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The tone's level (about -3 dB) and not the default music's (-24 dB) is the video's sound.
        Process probe = new ProcessBuilder("ffmpeg", "-i", video, "-map", "0:a", "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String report = new String(probe.getInputStream().readAllBytes());
        probe.waitFor();
        // The regex keeps the number after mean_volume. For example, "-3.1" passes the check
        // below, while the default music's -24 fails.
        float mean = Float.parseFloat(report.replaceAll("(?s).*mean_volume: (-?[0-9.]+) dB.*", "$1"));
        assertTrue("mean volume " + mean, mean > -10);
    }

    @Test
    public void songOnTheDevicePlaysWithoutDownload() throws Exception {
        // The song is made in the music folder and registered with the media store, so the list
        // shows it as a device song in row 1.
        File local = new File(AppStorage.musicDir, "song2.mp3");
        AppStorage.musicDir.mkdirs();
        song(local, local.getPath());
        MediaStoreHost.register(AppStorage.musicDir);
        SongEditActivity songs = songList();
        RecyclerView list = songs.findViewById(R.id.rvSongs);
        assertEquals("song2", ((TextView) list.getChildAt(1).findViewById(R.id.tvSongTitle)).getText());
        // allClosed confirms that the cursors used to read the song's metadata were closed.
        assertTrue("the song's metadata cursors", MediaStoreHost.allClosed());

        // The server runs but serves nothing, so any download attempt would fail; the song playing
        // shows that none was tried.
        try (LocalServer server = new LocalServer()) {
            list.getChildAt(1).performClick();
        }
        // No download progress dialog was created.
        assertNull(songs.progressDialog);
        assertEquals(local.getPath(), songs.selectedSongPath);
        assertTrue(songs.mediaPlayer.isPlaying());
        // The radio button's check may be posted, so the test waits for it.
        until(() -> ((RadioButton) list.getChildAt(1).findViewById(R.id.rbSongSelected)).isChecked());
    }

    @Test
    public void failedDownloadLeavesNothingToChoose() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SongEditActivity songs = songList();
        RecyclerView list = songs.findViewById(R.id.rvSongs);
        try (LocalServer server = new LocalServer()) {
            // The server has no route for row 2's song, so its download fails.
            list.getChildAt(2).performClick();
            until(() -> "Song download failed".equals(ShadowToast.getTextOfLatestToast()));
        }
        // No partial file is left behind in the music folder.
        assertFalse(new File(AppStorage.musicDir, "song3.mp3").exists());

        // With no song chosen, Done only shows a toast and keeps the screen open.
        shadowOf(songs).clickMenuItem(R.id.menu_done);
        assertEquals("Please select a song", ShadowToast.getTextOfLatestToast());
        assertFalse(songs.isFinishing());
        assertNull(app.getSelectedSong());
    }
}
