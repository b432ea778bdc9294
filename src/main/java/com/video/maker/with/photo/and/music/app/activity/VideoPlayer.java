/*
 * Plays a list of clips passed in the intent as a serialized ClipRange list, starting at VIDEO_POS
 * and using each clip's label as the file path. A system MediaController's next and previous
 * buttons move through the list and wrap at both ends. The playback position is kept in
 * savedPosition across pause and resume, and in the "pos" bundle entry across recreation.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.model.ClipRange;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;

import java.util.ArrayList;

public class VideoPlayer extends AppCompatActivity {
    /**
     * Index into videos of the clip now loaded; it always stays between firstIndex, which is 0,
     * and videoCount - 1.
     */
    public int currentIndex = 0;
    public int firstIndex;
    public MediaController mediaController;
    public int savedPosition = 0;
    public int videoCount;
    public int videoPosition = 0;
    public ArrayList<ClipRange> videos;
    public VideoView videoView;

    /**
     * Next wraps from the last index to firstIndex: with 3 clips, index 2 goes to 0.
     */
    public class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (VideoPlayer.this.currentIndex == VideoPlayer.this.videoCount - 1) {
                VideoPlayer videoPlayer = VideoPlayer.this;
                videoPlayer.currentIndex = videoPlayer.firstIndex;
            } else {
                VideoPlayer.this.currentIndex++;
            }
            VideoPlayer.this.videoView.setVideoPath(VideoPlayer.this.videos.get(VideoPlayer.this.currentIndex).label);
        }
    }

    /**
     * Previous wraps from firstIndex to the last index: with 3 clips, index 0 is set to 3 and then
     * decremented to 2; any other index just steps back one.
     */
    public class PreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (VideoPlayer.this.currentIndex <= VideoPlayer.this.firstIndex) {
                VideoPlayer videoPlayer = VideoPlayer.this;
                videoPlayer.currentIndex = videoPlayer.videoCount;
            }
            VideoPlayer.this.currentIndex--;
            VideoPlayer.this.videoView.setVideoPath(VideoPlayer.this.videos.get(VideoPlayer.this.currentIndex).label);
        }
    }

    @Override
    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_player);
        this.videoView = (VideoView) findViewById(R.id.videoPlayer);
        if (bundle != null) {
            this.savedPosition = bundle.getInt("pos");
        }
        // The extras must hold the clip list under SER_VIDEO_DATA and a VIDEO_POS inside its
        // bounds, since both are used unchecked.
        this.videos = (ArrayList) getIntent().getExtras().getSerializable("SER_VIDEO_DATA");
        this.videoPosition = getIntent().getExtras().getInt("VIDEO_POS");
        this.currentIndex = this.videoPosition;
        this.videoCount = this.videos.size();
        this.firstIndex = 0;
        this.mediaController = new MediaController(this);
        this.mediaController.setAnchorView(this.videoView);
        MediaController mediaController2 = this.mediaController;
        // The first argument is the next listener and the second the previous one.
        mediaController2.setPrevNextListeners(new NextClickListener(), new PreviousClickListener());
        this.videoView.setMediaController(this.mediaController);
        this.videoView.setVideoPath(this.videos.get(this.videoPosition).label);
        this.videoView.requestFocus();
        // A recreated activity resumes from the position saved under "pos"; a fresh launch starts
        // at 0.
        this.videoView.seekTo(this.savedPosition);
        this.videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.savedPosition = this.videoView.getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume seeks to savedPosition, which is set in onCreate and at each pause.
        this.videoView.seekTo(this.savedPosition);
        this.videoView.start();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("pos", this.videoView.getCurrentPosition());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing on stop pairs with onResume, which seeks to the saved position and starts again.
        this.videoView.pause();
    }
}
