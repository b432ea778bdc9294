/*
 * Shows the progress of video creation as it is reported through the MediaCallback methods, then
 * opens VideoPlayActivity with the finished path. Between onResume and onStop the activity is set
 * as the application's media source, and onStop clears it with null. onItemSelected shows a
 * "Preparing" value scaled into 0–25, and onStepChanged shows a "Creating" value taken directly
 * from its step. Each callback posts its view updates with runOnUiThread, so the views are only
 * touched on the UI thread. A drawer, a native ad and an interstitial are set up in onCreate, and
 * the interstitial is shown if it is ready when the path arrives.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import app.rater.MediaCallback;
import app.rater.listeners.AppUtils;
import app.rater.listeners.ProgressAdClickListener;
import app.rater.listeners.ProgressMenuListener;
import app.ui.ErrorReporter;
import app.util2.ActivityLauncher;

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
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.service.SinglePhotoCreateVideoService;
import com.video.maker.with.photo.and.music.app.view.FreshDownloadView;

public class SinglePhotoProgressActivity extends AppCompatActivity implements MediaCallback {

    /**
     * Shared application object. It is set in onCreate and used to register and unregister this
     * activity as the media source.
     */
    public MyApplication app;
    public Toolbar toolbar;
    public Context context;
    public FreshDownloadView downloadView;
    public TextView progressText;
    public Toolbar actionToolbar;
 
    public com.google.android.material.navigation.NavigationView navigationView;
    public androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    /**
     * Set only by onPathSelected. It holds the last finished video path.
     */
    public String videoPath = null;

    /**
     * The native ad currently bound into fl_adplaceholder. It stays null until the first load
     * succeeds.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * Created in onCreate before the first loadInterstitialAd call, because loadInterstitialAd
     * dereferences it without a null check.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_progress);
 
        // Keeps the display awake while this screen is in front, so the progress stays visible
        // during a long build.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        app = MyApplication.instance;
        context = SinglePhotoProgressActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (androidx.drawerlayout.widget.DrawerLayout) findViewById(R.id.main_activity_DrawerLayout); // Navigation Drawer
        navigationView = (com.google.android.material.navigation.NavigationView) findViewById(R.id.activity_main_navigation_view); // Navigation Drawer Items

        setSupportActionBar(toolbar);
        
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The drawer header is taken at index 0, which assumes the layout declares at least one
        // header.
        View headerView = navigationView.getHeaderView(0);
         headerView.findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new ProgressAdClickListener(SinglePhotoProgressActivity.this));
        navigationView.setNavigationItemSelectedListener(new ProgressMenuListener(SinglePhotoProgressActivity.this));

        // On a fresh start the title comes from resources. After recreation it comes from the
        // "actionBarTitle" key that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            setActionBarTitle(getResources().getString(R.string.Video_progress));
        } else {
            setActionBarTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));
        }
        // A null tint list makes the drawer item icons keep their own colors instead of taking a
        // theme tint.
        navigationView.setItemIconTintList(null);

          // Native ad setup only happens when AppUtils.isOnline returns true. Offline, the
          // Rel_nativeads params height is set to 0. Any exception is swallowed, so ad setup
          // cannot stop the screen from opening.
          try {
              RelativeLayout rel_nativeads = (RelativeLayout) findViewById(R.id.Rel_nativeads);
              if (AppUtils.isOnline(getApplicationContext())) {
                  ErrorReporter.initialize(this, getResources().getString(R.string.admob_APP_ID));
                  loadNativeAd();
              } else {
                  ViewGroup.LayoutParams params = rel_nativeads.getLayoutParams();
                  params.height = 0; // Hides height
              }
          } catch (Exception e) {
          }


          // onAdClosed requests a new interstitial, so a later onPathSelected can find one loaded.
          interstitialAd = new InterstitialAd(this);
          interstitialAd.setAdUnitId(getString(R.string.admob_interstitialAd));
          interstitialAd.setAdListener(new AdListener() {
              @Override
              public void onAdClosed() {
                  // Load the next interstitial.
                  loadInterstitialAd();
              }
          });
          loadInterstitialAd();
        
        downloadView = (FreshDownloadView) findViewById(R.id.freshDownloadView1);
        progressText = (TextView) findViewById(R.id.tvProgress);

          // The same R.id.toolbar view is installed as the action bar a second time. After this,
          // getSupportActionBar() refers to it and is not null.
          actionToolbar = (Toolbar) findViewById(R.id.toolbar);
          setSupportActionBar(actionToolbar);
          getSupportActionBar().setHomeButtonEnabled(true);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        // The shared menu_selection menu is reused with its clear and done items taken out.
        menu.removeItem(R.id.menu_clear);
        menu.removeItem(R.id.menu_done);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // The home indicator, set to the menu icon in onCreate, opens the drawer. The
                // result still comes from super.
                drawerLayout.openDrawer(Gravity.START);
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current title is cast to String before saving. When there is no action bar, app_name
        // is saved instead.
        outState.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing when there is no action bar.
     */
    public final void setActionBarTitle(@SuppressLint({"SupportAnnotationUsage", "LocalSuppress"}) String headerText) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(headerText);
        }
    }

    @Override
    public void onResume() {
        // The registration is done before super.onResume, and any exception from it is ignored.
        try {
            app.setMediaSource(this);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onStepChanged(final int step) {
        // downloadView is null before onCreate assigns it, so early callbacks are dropped.
        if (downloadView != null) {
            runOnUiThread(new Runnable() {
                @SuppressLint("DefaultLocale")
                @Override
                public void run() {
                    // The value equals step. For example, 37 becomes 3700.0, then 37.0, then 37.
                    // %02d pads single digits, so 5 shows as "Creating Video 05%".
                    int percent = (int) ((step * 100.0f) / 100.0f);
                    progressText.setText(String.format("Creating Video %02d%%", percent));
                    downloadView.updateProgress(percent);
                }
            });
        }
    }

    @Override
    public void onItemSelected(final int total) {
        if (downloadView != null) {
            runOnUiThread(new Runnable() {
                @SuppressLint("DefaultLocale")
                @Override
                public void run() {
                    // Scales total into 0–25, with the fraction truncated. For example, 60 becomes
                    // 15.0 and shows "Preparing Video 15%". 100 becomes 25, and 3 becomes 0.75,
                    // which shows 0.
                    int progress = (int) (total * 25.0f / 100.0f);
                    progressText.setText(String.format("Preparing Video %02d%%", progress));
                    downloadView.updateProgress(progress);
                }
            });
        }
    }

    /**
     * Receives the finished video path and opens VideoPlayActivity with it under EXTRA_TEXT. If
     * interstitialAd.isLoaded() is false, another request is made instead of showing the ad.
     */
    @Override
    public void onPathSelected(String path) {
        videoPath = path;
        Intent intent = new Intent(this,VideoPlayActivity.class);
        // setFlags replaces any earlier flags with NEW_TASK, and then CLEAR_TOP is added on top.
        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("android.intent.extra.TEXT", videoPath);

          // downloadView is given to ActivityLauncher together with the intent.
          ActivityLauncher.startActivitySafely(downloadView, intent);
        if(interstitialAd!=null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            loadInterstitialAd();
        }

        // super.onBackPressed runs the framework's default back handling rather than this class's
        // override, which only closes the drawer. The default handling closes this screen after
        // the player is started.
        super.onBackPressed();
    }

 
    @Deprecated
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onStop() {
        // super.onStop runs first, and then the media source is cleared. The activity only
        // finishes when MyApplication.isServiceRunning reports that SinglePhotoCreateVideoService
        // is running. Otherwise it stays in the back stack.
        super.onStop();
        app.setMediaSource(null);
        if (MyApplication.isServiceRunning(this, SinglePhotoCreateVideoService.class)) {
            finish();
        }
    }

    /**
     * Builds a native ad loader for the admob_NativeAd unit.
     */
    @SuppressLint("InflateParams")
    public final void loadNativeAd() {

          String nativeAdUnitId = getResources().getString(R.string.admob_NativeAd);
          ErrorReporter.checkNotNull((Object) this, (Object) "context cannot be null");
          AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdUnitId);

          // Runs once for each ad that loads. It inflates ad_unified_big with no parent, fills it,
          // hides txt_native_mgs, and then puts it into the placeholder.
          UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous ad is passed to nativeAd.destroy() before the field is overwritten.
                // onDestroy does the same for the last ad held.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd=unifiedNativeAd;

                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView advertView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_big, null);
                populateNativeAdView(unifiedNativeAd, advertView);

                View textView = findViewById(R.id.txt_native_mgs);
                textView.setVisibility(View.GONE);

                // Old children are removed first, so the placeholder holds exactly one ad view.
                frameLayout.removeAllViews();
                frameLayout.addView(advertView);
            }
        };

          builder.forUnifiedNativeAd(adLoadedListener);

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video ads start muted.
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder nativeAdOptionsbuilder = new NativeAdOptions.Builder();
        nativeAdOptionsbuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = nativeAdOptionsbuilder.build();

          builder.withNativeAdOptions(adOptions);

          // Load failures are ignored. In that case txt_native_mgs stays visible, because it is
          // only hidden on a successful load.
          AdListener adListener = new AdListener() {
              @Override
              public void onAdFailedToLoad(int errorCode) {
              }
          };

          builder.withAdListener(adListener);

          AdLoader adLoader=null;

          adLoader = builder.build();

          // Sends a single request. A new ad only arrives when loadNativeAd is called again.
          adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each asset view is registered with the ad view first, and only then filled. A null optional
     * asset makes its view INVISIBLE, so its space is kept, except the icon, which becomes GONE
     * and collapses. The headline is set with no null check.
     */
    public final void populateNativeAdView(UnifiedNativeAd  nativeAd, UnifiedNativeAdView  adView) {
      
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null)
            adView.getBodyView().setVisibility(View.INVISIBLE);
        else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null)
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd
                .getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);

        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd
                            .getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null)
            adView.getPriceView().setVisibility(View.INVISIBLE);
        else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null)
            adView.getStoreView().setVisibility(View.INVISIBLE);
        else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null)
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is attached only after every asset view is filled and registered.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();

        // Lifecycle callbacks are only set when the ad carries video, and its onVideoEnd does
        // nothing.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                }
            });
        }
    }


    /**
     * A request is made only while interstitialAd.isLoaded() returns false. interstitialAd must already
     * be assigned, or this throws NullPointerException.
     */
    public final void loadInterstitialAd() {

        //Create Ad Request
        if(!interstitialAd.isLoaded()){

          AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
          // Each interstitial request is tagged for child-directed treatment.
          adRequestBuilder.tagForChildDirectedTreatment(true);
          AdRequest adRequest = adRequestBuilder.build();
            //Load Ad with the Request.
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroy() {
        // The try block keeps a failing destroy from skipping super.onDestroy.
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        } catch (Exception ignored) {

        }
          super.onDestroy();
    }

    /**
     * The back key never finishes this activity. It only calls drawerLayout.closeDrawers() when
     * drawerLayout.isDrawerOpen(START) is true. Leaving happens through onPathSelected or onStop.
     */
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            }
        } catch (Exception e) {
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper. After 250 ms it starts activityToLaunch
     * from the context field that onCreate sets.
     */
    public final void startActivityDelayed(final Class<?> activityToLaunch) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startActivity(new Intent(context, activityToLaunch));
          }
        }, 250);
    }

}
