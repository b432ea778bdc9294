package com.video.maker.with.photo.and.music.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback is paused or started, so the screen can show
 * or hide its play button.
 */
public class MyVideoView extends VideoView {

    public PlaybackControlListener playPauseListener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPlayPauseListner(PlaybackControlListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void pause() {
        super.pause();
        if (this.playPauseListener != null) {
            this.playPauseListener.showControls();
        }
    }

    @Override
    public void start() {
        super.start();
        if (this.playPauseListener != null) {
            this.playPauseListener.hideControls();
        }
    }

    /**
     * showControls is called on pause, hideControls on start.
     */
    public interface PlaybackControlListener {
        void showControls();

        void hideControls();
    }
}
