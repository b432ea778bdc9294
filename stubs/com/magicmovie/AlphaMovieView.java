/*
 * Stand-in for com.magicmovie.AlphaMovieView, the app's copy of the alpha-movie player (a GL view
 * that plays a video with one colour keyed out). Rendering is not reproduced: this is a plain
 * view that keeps what its callers set (the video, looping, the alpha colour and the accuracy of
 * the key) and whether start, pause, stop and the lifecycle calls leave it playing.
 */
package com.magicmovie;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class AlphaMovieView extends View {
    private Uri videoUri;
    private boolean looping;
    private int alphaColor;
    private double accuracy;
    private boolean playing;

    public AlphaMovieView(Context context) {
        super(context);
    }

    public AlphaMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoFromUri(Context context, Uri uri) {
        videoUri = uri;
        playing = false;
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
        playing = videoUri != null;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
    }
}
