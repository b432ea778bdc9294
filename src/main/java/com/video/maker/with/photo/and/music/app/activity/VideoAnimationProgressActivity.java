/*
 * Shows the progress of a video being built and then hands the finished file to the player screen.
 * While resumed, the activity registers itself with the application as the MediaCallback; it
 * unregisters in onStop. Progress callbacks may arrive on any thread, so each one posts its text
 * and FreshDownloadView update through runOnUiThread. onPathSelected receives the output path,
 * starts VideoPlayActivity and leaves this screen. Alongside this, an interstitial ad is created
 * in onCreate, reloaded each time it is closed and shown when the path arrives, and a native ad
 * fills a placeholder only when the device is online.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import app.rater.MediaCallback;
import com.video.maker.with.photo.and.music.app.MyApplication;
import app.rater.listeners.AppUtils;
import app.rater.listeners.ProgressAdsClickListener;
import app.rater.listeners.VideoProgressMenuListener;
import app.ui.ErrorReporter;
import com.video.maker.with.photo.and.music.app.service.SinglePhotoCreateVideoService;
import app.util2.ActivityLauncher;
import com.video.maker.with.photo.and.music.app.view.FreshDownloadView;

public class VideoAnimationProgressActivity extends AppCompatActivity implements MediaCallback {
    /**
     * Built in onCreate before anything can call loadInterstitialAd, which dereferences it without
     * a null check.
     */
    public InterstitialAd mInterstitialAd;
    public FreshDownloadView freshDownloadView;
    public TextView progressText;
    public MyApplication myApplication;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public Context context;
    public Toolbar actionToolbar;
    public NavigationView navigationView;
    /**
     * The native ad on screen, kept so it can be destroyed when a newer ad replaces it or when the
     * activity is destroyed.
     */
    public UnifiedNativeAd nativeAd;
    public String videoPath;

    /**
     * Registers each asset view from the inflated layout with the ad view, then fills each one
     * from the ad or hides it when the ad has no such asset.
     */
    public final void populateAdView(UnifiedNativeAd nativeAd2, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd2.getHeadline());
        // Raw visibility values: 0 is VISIBLE and 4 is INVISIBLE, so a missing text asset still
        // keeps its space in the layout.
        if (nativeAd2.getBody() == null) {
            adView.getBodyView().setVisibility(4);
        } else {
            adView.getBodyView().setVisibility(0);
            ((TextView) adView.getBodyView()).setText(nativeAd2.getBody());
        }
        if (nativeAd2.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(4);
        } else {
            adView.getCallToActionView().setVisibility(0);
            ((Button) adView.getCallToActionView()).setText(nativeAd2.getCallToAction());
        }
        if (nativeAd2.getIcon() == null) {
            // 8 is GONE, so unlike the other assets a missing icon gives its space up.
            adView.getIconView().setVisibility(8);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd2.getIcon().getDrawable());
            adView.getIconView().setVisibility(0);
        }
        if (nativeAd2.getPrice() == null) {
            adView.getPriceView().setVisibility(4);
        } else {
            adView.getPriceView().setVisibility(0);
            ((TextView) adView.getPriceView()).setText(nativeAd2.getPrice());
        }
        if (nativeAd2.getStore() == null) {
            adView.getStoreView().setVisibility(4);
        } else {
            adView.getStoreView().setVisibility(0);
            ((TextView) adView.getStoreView()).setText(nativeAd2.getStore());
        }
        if (nativeAd2.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd2.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(0);
        }
        if (nativeAd2.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd2.getAdvertiser());
            adView.getAdvertiserView().setVisibility(0);
        }
        // The ad is attached only after every asset view is registered and filled, so the view
        // holds the final content when it is bound.
        adView.setNativeAd(nativeAd2);
        VideoController vc = nativeAd2.getVideoController();
        // Video callbacks are attached only for ads with video content, and the end-of-video
        // handler takes no action.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                }
            });
        }
    }

    @Override
    public void onPathSelected(String path) {
        // Kept in a field as well as sent as the TEXT extra to the player.
        this.videoPath = path;
        Intent intent = new Intent(this, VideoPlayActivity.class);
        // A new task with CLEAR_TOP means an existing VideoPlayActivity above the stack root is
        // reused rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("android.intent.extra.TEXT", this.videoPath);
        ActivityLauncher.startActivitySafely(this.freshDownloadView, intent);
        InterstitialAd interstitialAd = this.mInterstitialAd;
        // A ready interstitial is shown over the player that was just launched; otherwise a fresh
        // request is started instead.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            loadInterstitialAd();
        } else {
            this.mInterstitialAd.show();
        }
        // Calls the superclass back handling directly, bypassing this class's drawer-only
        // override, so the activity actually closes once the player starts.
        super.onBackPressed();
    }

    /**
     * Builds and starts one native ad request.
     */
    public final void loadNativeAd() {
        String googleAdmobNativeId = getResources().getString(R.string.admob_NativeAd);
        ErrorReporter.checkNotNull((Object) this, (Object) "context cannot be null");
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, googleAdmobNativeId);
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedNativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            @SuppressLint("InflateParams")
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroys the previous ad before replacing the reference, so at most one loaded
                // native ad is held.
                if (VideoAnimationProgressActivity.this.nativeAd != null) {
                    VideoAnimationProgressActivity.this.nativeAd.destroy();
                }
                VideoAnimationProgressActivity.this.nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = VideoAnimationProgressActivity.this.findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) VideoAnimationProgressActivity.this.getLayoutInflater().inflate(R.layout.ad_unified_big, null);
                VideoAnimationProgressActivity.this.populateAdView(unifiedNativeAd, adView);
                // Hides the placeholder message only once an ad has arrived, so it stays visible
                // until one loads.
                VideoAnimationProgressActivity.this.findViewById(R.id.txt_native_mgs).setVisibility(View.GONE);
                // Clearing the container first keeps a single ad view in it when a second ad
                // loads.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        };
        adLoaderBuilder.forUnifiedNativeAd(onUnifiedNativeAdLoadedListener);
        VideoOptions.Builder builder = new VideoOptions.Builder();
        // Video ads start muted.
        builder.setStartMuted(true);
        VideoOptions build = builder.build();
        NativeAdOptions.Builder builder2 = new NativeAdOptions.Builder();
        builder2.setVideoOptions(build);
        NativeAdOptions build2 = builder2.build();
        adLoaderBuilder.withNativeAdOptions(build2);
        // Load failures are ignored, so the placeholder message and empty container simply remain.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        };
        adLoaderBuilder.withAdListener(adListener);
        AdLoader adLoader = null;
        adLoader = adLoaderBuilder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public final void loadInterstitialAd() {
        // Skips the request when an ad is already loaded, so a ready ad is not replaced.
        if (!mInterstitialAd.isLoaded()) {
            AdRequest.Builder builder = new AdRequest.Builder();
            // Every interstitial request is tagged for child-directed treatment.
            builder.tagForChildDirectedTreatment(true);
            mInterstitialAd.loadAd(builder.build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        // Keep the screen on while the video is being created
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.myApplication = MyApplication.instance;
        this.context = this;
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.main_activity_DrawerLayout);
        this.navigationView = (NavigationView) this.findViewById(R.id.activity_main_navigation_view);
        setSupportActionBar(this.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new ProgressAdsClickListener(this));
        this.navigationView.setNavigationItemSelectedListener(new VideoProgressMenuListener(this));
        // A fresh start uses the default title; after recreation the title saved by
        // onSaveInstanceState is restored.
        if (savedInstanceState == null) {
            setActionBarTitle(getResources().getString(R.string.Video_progress));
        } else {
            setActionBarTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));
        }
        this.navigationView.setItemIconTintList(null);
        // Any exception from ad setup is swallowed so the progress screen still comes up.
        try {
            RelativeLayout relativeLayout = findViewById(R.id.Rel_nativeads);
            // Native ads are requested only when online; offline, the ad area is collapsed to zero
            // height instead.
            if (AppUtils.isOnline(getApplicationContext())) {
                ErrorReporter.initialize(this, getResources().getString(R.string.admob_APP_ID));
                loadNativeAd();
            } else {
                relativeLayout.getLayoutParams().height = 0;
            }
        } catch (Exception ignored) {
        }
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitialAd));
        // Reloading on close keeps an interstitial ready for the next show.
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                VideoAnimationProgressActivity.this.loadInterstitialAd();
            }
        });
        loadInterstitialAd();
        this.freshDownloadView = this.findViewById(R.id.freshDownloadView1);
        this.progressText = this.findViewById(R.id.tvProgress);
        this.actionToolbar = this.findViewById(R.id.toolbar);
        // R.id.toolbar is the same view as this.toolbar, so the same toolbar is set as the action
        // bar again, this time with the home button enabled.
        setSupportActionBar(this.actionToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Falls back to the app name when there is no action bar, so onCreate always finds a title
        // to restore.
        outState.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStepChanged(final int step) {
        if (this.freshDownloadView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Multiplying by 100 and dividing by 100 leaves the step unchanged apart from
                    // truncation; for example, step 57 shows "Creating Video 57%" and step 5 shows
                    // "Creating Video 05%", because of the two-digit zero padding.
                    int progress = (int) ((((float) step) * 100.0f) / 100.0f);
                    VideoAnimationProgressActivity.this.progressText.setText(String.format("Creating Video %02d%%", new Object[]{Integer.valueOf(progress)}));
                    VideoAnimationProgressActivity.this.freshDownloadView.updateProgress(progress);
                }
            });
        }
    }

    @Override
    public void onItemSelected(final int step) {
        if (this.freshDownloadView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Scales the step to a quarter of the bar; for example, step 40 becomes 40 *
                    // 25 / 100 = 10 and shows "Preparing Video 10%", and step 3 truncates 0.75 to
                    // 0, showing "00%".
                    int progress = (int) ((((float) step) * 25.0f) / 100.0f);
                    VideoAnimationProgressActivity.this.progressText.setText(String.format("Preparing Video %02d%%", new Object[]{Integer.valueOf(progress)}));
                    VideoAnimationProgressActivity.this.freshDownloadView.updateProgress(progress);
                }
            });
        }
    }

    public final void setActionBarTitle(@SuppressLint("SupportAnnotationUsage") String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    // Back only closes the navigation drawer; it does not leave this screen
    @Override
    public void onBackPressed() {
        // Exceptions are ignored, so back with the drawer closed, or without a drawer, does
        // nothing.
        try {
            if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
                this.drawerLayout.closeDrawers();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater supportMenuInflater = getMenuInflater();
        supportMenuInflater.inflate(R.menu.menu_selection, menu);
        // Reuses the shared selection menu but drops its clear and done actions, which have no use
        // on this screen.
        menu.removeItem(R.id.menu_clear);
        menu.removeItem(R.id.menu_done);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both onCreateView overrides only delegate to the superclass.
     */
    @Override
    public View onCreateView(View parent, String str, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, str, context, attrs);
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attrs) {
        return super.onCreateView(str, context, attrs);
    }

    @Override
    public void onDestroy() {
        try {
            // Releases the last native ad, if any; failures are swallowed so super.onDestroy
            // always runs.
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The home button shows the menu icon set in onCreate and opens the navigation drawer;
            // the call still falls through to the superclass.
            this.drawerLayout.openDrawer(Gravity.START);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        try {
            // Registering on each resume means progress and path callbacks reach this activity
            // only while it is resumed or paused, until onStop unregisters it.
            this.myApplication.setMediaSource((MediaCallback) this);
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters so the application holds no reference to a stopped activity.
        this.myApplication.setMediaSource((MediaCallback) null);
        // If the video service is still running when the screen stops, the activity finishes
        // rather than staying in the back stack.
        if (MyApplication.isServiceRunning((Context) this, (Class<?>) SinglePhotoCreateVideoService.class)) {
            finish();
        }
    }

    public final void startActivityDelayed(final Class cls) {
        // The Handler uses the calling thread's looper, so the start runs on that thread 250 ms
        // later, using the context field set in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoAnimationProgressActivity.this.startActivity(new Intent(VideoAnimationProgressActivity.this.context, cls));
            }
        }, 250L);
    }
}
