/*
 * Plays a Lottie splash animation, then opens LauncherActivity and finishes. When the animation
 * ends, it shows the interstitial if one has loaded. The interstitial request is made in onCreate
 * before the animation is set up, so it has the length of the animation to load. A local broadcast
 * receiver for "ACTION_UPDATE_DATA" is registered in onResume and unregistered in onPause, and its
 * onReceive does nothing.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;

public class SplashActivity extends AppCompatActivity {

    public LottieAnimationView animationView;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Must be assigned before loadInterstitialAd, which calls isLoaded on it without a null
        // check.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitialAd));
        loadInterstitialAd();

        this.animationView = (LottieAnimationView) findViewById(R.id.splash_animation_view);
        this.animationView.enableMergePathsForKitKatAndAbove(true);
        this.animationView.setAnimation(R.raw.splash_screen);
        this.animationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            public void onCompositionLoaded(LottieComposition composition) {
                // Software rendering is only switched on after the composition has loaded.
                animationView.setRenderMode(RenderMode.SOFTWARE);
            }
        });
        this.animationView.playAnimation();
        // Only onAnimationEnd acts. Cancel and repeat are ignored, so a cancelled animation never
        // leaves this screen.
        this.animationView.addAnimatorListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // LauncherActivity is started and this activity finished before the interstitial
            // check. If interstitialAd.isLoaded() is false, another request is made.
            public void onAnimationEnd(Animator animation) {
                startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
                finish();

                if(interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else {
                    loadInterstitialAd();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Receives nothing useful: any matching broadcast is accepted and dropped.
     */
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onPause() {
        // Unregistering in onPause pairs with registering in onResume, so the receiver is only
        // held while the activity is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.statusReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(this.statusReceiver, new IntentFilter("ACTION_UPDATE_DATA"));
        super.onResume();
    }


    /**
     * Requests only while interstitialAd.isLoaded() is false. interstitialAd must already be assigned in
     * onCreate.
     */
    public final void loadInterstitialAd() {

    //Create Ad Request
    if(!interstitialAd.isLoaded()){
        // The request is tagged for child-directed treatment.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.tagForChildDirectedTreatment(true);
        AdRequest adRequest = adRequestBuilder.build();
        //Load Ad with the Request.
        interstitialAd.loadAd(adRequest);
    }
}

}
