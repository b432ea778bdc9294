/*
 * Drives the finished-video player screen under Robolectric. Each test builds a VideoPlayActivity
 * on a made video's path, then checks playback, sharing or the rate prompt through the intents,
 * toasts and dialogs Robolectric records. play is how every test opens the screen. shared unwraps
 * the chooser the share buttons start; it consumes the next started activity, so it reads only the
 * share that preceded it. The rate-prompt tests depend on what the "apprater" preferences keep
 * between plays.
 */
package com.video.maker.with.photo.and.music.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.activity.VideoAlbumActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Watching and sharing a made video, and the rate prompt on that screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * setup() carries the activity through create, start and resume, so anything shown on start,
     * such as the rate dialog the later tests read, is already up when this returns.
     */
    static VideoPlayActivity play(File video) {
        return Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, video.getPath())).setup().get();
    }

    /** The SEND intent inside the chooser the player started. */
    static Intent shared(VideoPlayActivity player) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so a later call sees
        // only activities started after it.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void madeVideoPlaysWithItsLengthAndBackOpensTheAlbum() throws Exception {
        File video = AlbumHost.videos(2).get(0);
        VideoPlayActivity player = play(video);
        ShadowVideoView view = shadowOf(player.videoView);
        assertEquals(video.getPath(), view.getVideoPath());

        // The device's player would prepare the file: here it is given the file's real length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) MediaStoreHost.durationMs(video), 0));
        // A real MediaPlayer is prepared on the same path so it takes on the registered length;
        // ShadowVideoView never prepares by itself, so its prepared listener is called by hand
        // with this player.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(video.getPath());
        media.prepare();
        view.getOnPreparedListener().onPrepared(media);
        // The bar's maximum is the duration in milliseconds and the label shows minutes:seconds,
        // so 2000 ms reads 0:02.
        assertEquals("0:02", player.durationText.getText().toString());
        assertEquals(2000, player.seekBar.getMax());

        // One button toggles: the first click starts playback, the second pauses it.
        player.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(player.videoView.isPlaying());
        player.findViewById(R.id.ivPlayPause).performClick();
        assertFalse(player.videoView.isPlaying());

        // Back starts the album screen flagged with EXTRA_FROM_VIDEO; the test checks the started
        // intent only.
        player.onBackPressed();
        Intent album = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.hasExtra("EXTRA_FROM_VIDEO"));
    }

    @Test
    public void sharesCarryTheVideoAndAnAppMustBeInstalled() throws Exception {
        File video = AlbumHost.videos(1).get(0);
        VideoPlayActivity player = play(video);

        // The shared stream is a content Uri, and querying its _data column shows it resolves back
        // to the video's own file.
        player.findViewById(R.id.imgShare).performClick();
        Intent send = shared(player);
        assertEquals("video/mp4", send.getType());
        try (Cursor row = player.getContentResolver().query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM),
                new String[] {"_data"}, null, null, null)) {
            row.moveToFirst();
            assertEquals(video.getPath(), row.getString(0));
        }

        // With no app of the target package installed, the button only toasts and starts nothing.
        player.findViewById(R.id.imgWhatsApp).performClick();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());

        // Once a package of that name is in the shadow package manager, the same click starts a
        // chooser whose SEND intent is aimed at it.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(player.getPackageManager()).installPackage(whatsApp);
        player.findViewById(R.id.imgWhatsApp).performClick();
        assertEquals("com.whatsapp", shared(player).getPackage());
    }

    @Test
    public void ratePromptRateAndNoThanksStopItRemindLaterKeepsIt() throws Exception {
        File video = AlbumHost.videos(1).get(0);
        VideoPlayActivity player = play(video);
        // Remind later closes the prompt without opening the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_remindlater).performClick();
        assertNull(shadowOf(player).getNextStartedActivity());

        player = play(video);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Two dialogs have been shown: the first play's and this one. So remind later did not stop
        // the prompt.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        prompt.findViewById(R.id.txt_rateapp).performClick();
        assertFalse(prompt.isShowing());
        // Rate opens the store page for this app's own package name.
        assertEquals("market://details?id=" + player.getPackageName(),
                shadowOf(player).getNextStartedActivity().getDataString());
        // After rating, a new play shows no dialog, so the count stays at 2.
        play(video);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Clearing the preferences the prompt keeps its state in makes the next play show it
        // again, as the third dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().clear().commit();
        player = play(video);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_nothanks).performClick();
        assertNull(shadowOf(player).getNextStartedActivity());
        play(video);
        // Still 3: the play after no thanks showed no prompt.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateOnADeviceWithoutAStoreAppClosesThePrompt() throws Exception {
        play(AlbumHost.videos(1).get(0));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // checkActivities(true) makes a start with no matching activity throw
        // ActivityNotFoundException; the prompt must still close.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        prompt.findViewById(R.id.txt_rateapp).performClick();
        assertFalse(prompt.isShowing());
    }
}
