/*
 * Drives the My Creations album and the video player under Robolectric, against the MediaStoreHost
 * listing that AlbumHost fills with generated mp4 files. AlbumHost.videos sets each file's length
 * and modification time, so the album's order and durations are known ahead. The first test
 * follows a tap into VideoPlayer and steps next and previous; the second checks the empty state
 * and its link to a new video.
 */
package com.video.maker.with.photo.and.music.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.activity.ImageSelectionActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoAlbumActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.List;

/** My Creations lists the made videos and plays them. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void twoVideosListedNewestFirstAndATapPlaysThatOne() throws Exception {
        // Lengths 1 and 2 give video0 and video1, the second 1000 ms newer, so newest first puts
        // video1 at row 0.
        List<File> videos = AlbumHost.videos(1, 2);
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        // Runs queued main-thread work so the list is loaded and bound before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = album.recyclerView;
        assertEquals(2, list.getChildCount());
        // The title is the file name without its extension, and 2 seconds shows as 0:02.
        assertEquals("video1 0:02", text(list.getChildAt(0), R.id.tvVideoTitle) + " " + text(list.getChildAt(0), R.id.tvVideoDuration));
        assertEquals("video0 0:01", text(list.getChildAt(1), R.id.tvVideoTitle) + " " + text(list.getChildAt(1), R.id.tvVideoDuration));
        assertTrue(MediaStoreHost.allClosed());

        // Row 1 is video0; the intent carries position 1, and the player resolves it to
        // videos.get(0).
        list.getChildAt(1).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("VIDEO_POS", -1));
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, open).setup().get();
        ShadowVideoView view = shadowOf(player.videoView);
        assertEquals(videos.get(0).getPath(), view.getVideoPath());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());

        // The handlers are built on the player and called with a null view; next moves to video1
        // and previous back to video0.
        player.new NextClickListener().onClick(null);
        assertEquals(videos.get(1).getPath(), view.getVideoPath());
        player.new PreviousClickListener().onClick(null);
        assertEquals(videos.get(0).getPath(), view.getVideoPath());
    }

    @Test
    public void emptyFolderShowsTheEmptyViewThatStartsANewVideo() throws Exception {
        // No lengths: the output folder is emptied and stays empty.
        AlbumHost.videos();
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        View empty = album.findViewById(R.id.list_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, album.recyclerView.getVisibility());

        empty.performClick();
        assertEquals(ImageSelectionActivity.class.getName(),
                shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }
}
