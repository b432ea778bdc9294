/*
 * Stand-in for com.magicmovie.AlphaMovieView, the app's copy of the alpha-movie player (a GL view
 * that plays a video with one colour keyed out). Rendering is not reproduced: this is a plain
 * view that keeps what its callers set (the video, looping, the alpha colour and the accuracy of
 * the key) and the playback state that start, pause, stop and the lifecycle calls move it through.
 */
package com.magicmovie;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class AlphaMovieView extends View {
    public static final int STATE_NOT_PREPARED = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    private Uri videoUri;
    private boolean looping;
    private int alphaColor;
    private double accuracy;
    private int state = STATE_NOT_PREPARED;
    private boolean resumed = true;

    public AlphaMovieView(Context context) {
        super(context);
    }

    public AlphaMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoFromUri(Context context, Uri uri) {
        videoUri = uri;
        state = STATE_NOT_PREPARED;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAlphaColor(int color) {
        alphaColor = color;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void start() {
        if (videoUri != null) {
            state = STATE_STARTED;
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
        }
    }

    public void stop() {
        if (state == STATE_STARTED || state == STATE_PAUSED) {
            state = STATE_STOPPED;
        }
    }

    public void onPause() {
        pause();
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public boolean isLooping() {
        return looping;
    }

    public int getAlphaColor() {
        return alphaColor;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED && resumed;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }
}
