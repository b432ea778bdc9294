/*
 * Plays one rendered video whose path comes in the intent's EXTRA_TEXT, with a fading play/pause
 * overlay, a seek bar, time labels, share buttons, a navigation drawer and a native ad slot.
 * onCreate wires the views, starts a media scan of the file and, when online, calls loadNativeAd,
 * whose callback inflates the ad through populateAdView into the placeholder frame. Progress
 * polling runs on the shared handler and progressUpdater: hideControls and restartProgressUpdates
 * post it every 100 ms, while showControls, seek-bar touches, completion and onDestroy remove it.
 * The playbackCompleted flag set by CompletionListener stops the updater from rescheduling until a
 * click starts playback again.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.ErrorReporter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.storage.AppStorage;
import app.rater.AppRater;
import app.rater.listeners.AppUtils;
import app.rater.listeners.VideoPlayAdClickListener;
import app.rater.listeners.VideoPlayMenuListener;
import app.util2.ActivityLauncher;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.bramerel.animation.videomaker.song.music.movie.effect.AdsGridActivity;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.view.MyVideoView;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity implements MyVideoView.PlaybackControlListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The single main-thread handler for progressUpdater; every start and stop of polling goes
     * through this instance so removeCallbacks can cancel a pending post.
     */
    public Handler handler = new Handler();
    public Runnable progressUpdater = new ProgressUpdater();
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public UnifiedNativeAd nativeAd;
    public Toolbar toolbar;
    public TextView currentTimeText;
    public Context context;
    public TextView durationText;
    /**
     * Set true by CompletionListener and cleared when a click starts playback; while true,
     * ProgressUpdater neither updates the views nor reposts itself.
     */
    public boolean playbackCompleted;
    public ImageView playPauseButton;
    /**
     * Last playback position in milliseconds read by ProgressUpdater; it is also fed to the seek
     * bar, whose max is the duration.
     */
    public int seekPosition;
    public SeekBar seekBar;
    public MyVideoView videoView;
    public String videoPath;
    public File videoFile;
    /**
     * Grows by 100 on each ProgressUpdater tick, so it tracks roughly how many milliseconds
     * polling has run.
     */
    public Long elapsedTime = 0L;

    /**
     * Registers each asset view of the inflated ad layout with the ad view and fills it from the
     * ad. A missing body, button, price, store, rating or advertiser makes its view INVISIBLE,
     * which keeps its space in the layout, while a missing icon uses GONE, which collapses it.
     * setNativeAd is called only after every asset view is registered and filled.
     */
    public final void populateAdView(UnifiedNativeAd nativeAd2, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd2.getHeadline());
        if (nativeAd2.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd2.getBody());
        }
        if (nativeAd2.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd2.getCallToAction());
        }
        if (nativeAd2.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd2.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd2.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd2.getPrice());
        }
        if (nativeAd2.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd2.getStore());
        }
        if (nativeAd2.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd2.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd2.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd2.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(nativeAd2);
        // For video ads an end callback is registered that does nothing, so the ad's video needs
        // no handling here when it finishes.
        VideoController videoController = nativeAd2.getVideoController();
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                @Override
                public void onVideoEnd() {
                }
            });
        }
    }

    /**
     * Builds an AdLoader for the native ad unit id read from resources, asks for ad videos to
     * start muted and requests one ad. The result arrives later in the loaded listener, which
     * swaps it into the fl_adplaceholder frame; failures reach an empty onAdFailedToLoad and leave
     * the frame as it was.
     */
    public final void loadNativeAd() {
        String nativeAdUnitId = getResources().getString(R.string.admob_NativeAd);
        ErrorReporter.checkNotNull((Object) this, (Object) "context cannot be null");
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, nativeAdUnitId);
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Any previously held ad is destroyed before the field is overwritten.
                // onDestroy does the same for the last ad, so at most one is held.
                UnifiedNativeAd nativeAd2 = VideoPlayActivity.this.nativeAd;
                if (nativeAd2 != null) {
                    nativeAd2.destroy();
                }
                VideoPlayActivity videoPlayActivity = VideoPlayActivity.this;
                videoPlayActivity.nativeAd = nativeAd;
                FrameLayout frameLayout = (FrameLayout) videoPlayActivity.findViewById(R.id.fl_adplaceholder);
                @SuppressLint("InflateParams")
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) VideoPlayActivity.this.getLayoutInflater().inflate(R.layout.ad_unified_275, null);
                VideoPlayActivity.this.populateAdView(nativeAd, unifiedNativeAdView);
                // Clearing the frame before adding means only the newest ad view is shown when a
                // later load replaces an earlier ad.
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        };
        // Each builder step is wrapped so that a RemoteException is logged through ErrorReporter
        // instead of leaving this method.
        try {
            if (false) {
                throw (RemoteException) null;
            }
            adLoaderBuilder.forUnifiedNativeAd(adLoadedListener);
        } catch (RemoteException e) {
            ErrorReporter.logError("Failed to add google native ad listener", e);
        }
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Muted start keeps ad videos from adding sound while this screen plays the user's video.
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
        nativeAdOptionsBuilder.setVideoOptions(videoOptions);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            adLoaderBuilder.withNativeAdOptions(nativeAdOptionsBuilder.build());
        } catch (RemoteException e) {
            ErrorReporter.logError("Failed to specify native ad options", e);
        }
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        };
        try {
            if (false) {
                throw (RemoteException) null;
            }
            adLoaderBuilder.withAdListener(adListener);
        } catch (RemoteException e) {
            ErrorReporter.logError("Failed to set AdListener.", e);
        }
        AdLoader adLoader;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            adLoader = adLoaderBuilder.build();
        } catch (RemoteException e) {
            ErrorReporter.logWarning("Failed to build AdLoader.", e);
            adLoader = null;
        }
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sets the title only when an action bar exists; onCreate calls this after
     * setSupportActionBar, so the toolbar is already in place.
     */
    public final void setActionBarTitle(@SuppressLint("SupportAnnotationUsage") String str) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(str);
        }
    }

    /**
     * Order matters here: setSupportActionBar must run before any getSupportActionBar call, the
     * drawer and ad setup come next, and the video view is configured last. The intent must carry
     * the video path as EXTRA_TEXT, since new File rejects a null path.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_play);
        this.context = this;
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.main_activity_DrawerLayout);
        this.navigationView = (NavigationView) findViewById(R.id.activity_main_navigation_view);
        setSupportActionBar(this.toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new VideoPlayAdClickListener(this));
        this.navigationView.setNavigationItemSelectedListener(new VideoPlayMenuListener(this));
        // A fresh launch uses the default title; a recreated activity restores the title that
        // onSaveInstanceState stored under "actionBarTitle".
        if (bundle == null) {
            setActionBarTitle(getResources().getString(R.string.CreatedVideo));
        } else {
            setActionBarTitle((String) bundle.getCharSequence("actionBarTitle"));
        }
        // A null tint list makes the drawer show each icon in its own colors instead of one shared
        // tint.
        this.navigationView.setItemIconTintList(null);
        try {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relAds);
            // When offline the ad container is collapsed to zero height instead of loading an ad;
            // any exception during ad setup is swallowed so the playback setup below still runs.
            if (AppUtils.isOnline(getApplicationContext())) {
                ErrorReporter.initialize(this, getResources().getString(R.string.admob_APP_ID));
                loadNativeAd();
            } else {
                relativeLayout.getLayoutParams().height = 0;
            }
        } catch (Exception unused) {
        }
        this.videoView = (MyVideoView) findViewById(R.id.videoView);
        this.currentTimeText = (TextView) findViewById(R.id.tvDuration1);
        this.durationText = (TextView) findViewById(R.id.tvDuration);
        this.playPauseButton = (ImageView) findViewById(R.id.ivPlayPause);
        this.seekBar = (SeekBar) findViewById(R.id.sbVideo);
        this.videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        this.videoFile = new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        // The scan client connects in its constructor and disconnects itself once the scan
        // finishes, so no reference to it is kept.
        new MediaScanClient(getApplicationContext(), new File(this.videoPath));
        getSupportActionBar().setHomeButtonEnabled(true);
        this.videoView.setOnPlayPauseListner(this);
        this.videoView.setOnPreparedListener(new PreparedListener());
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        findViewById(R.id.imgFacebook).setOnClickListener(this);
        findViewById(R.id.imgWhatsApp).setOnClickListener(this);
        findViewById(R.id.imgInstagram).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        this.videoView.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        // On completion, CompletionListener stops the polling and shows the full duration in both
        // labels.
        this.videoView.setOnCompletionListener(new CompletionListener());
        // A failure while showing the rating prompt is swallowed so it cannot break the screen.
        try {
            AppRater.show(this);
        } catch (Exception unused2) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Stores the current title, or the app name when there is no action bar, for onCreate to
        // restore after recreation.
        bundle.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(bundle);
    }

    /**
     * Sends the video as a video/mp4 SEND intent limited to package str. getPackageInfo throwing
     * NameNotFoundException means that app is absent; then no intent is sent and a short toast
     * (duration 0 is LENGTH_SHORT) asks the user to install str2.
     */
    @SuppressLint("ShowToast")
    public void shareVideoToApp(String str, String str2) {
        Uri videoUri = getVideoUri(this, this.videoFile);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", videoUri);
        intent.setType("video/mp4");
        boolean z = false;
        try {
            getPackageManager().getPackageInfo(str, 1);
            z = true;
        } catch (PackageManager.NameNotFoundException unused) {
        }
        if (z) {
            intent.setPackage(str);
            startActivity(Intent.createChooser(intent, "Share Video"));
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Install " + str2, 0).show();
    }

    // Looks up the MediaStore entry of the file, inserting one when the file exists but is not indexed yet.
    public static Uri getVideoUri(Context context2, File file) {
        Uri uri;
        String absolutePath = file.getAbsolutePath();
        // Looks for a MediaStore row whose _data column equals the absolute path; only the first
        // match's _id is used.
        Cursor query = context2.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query == null || !query.moveToFirst()) {
            if (file.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", absolutePath);
                uri = context2.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                // A file that is neither indexed nor on disk yields null, and the callers then put
                // that null in the share intent as the stream.
                uri = null;
            }
        } else {
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + query.getInt(query.getColumnIndex("_id")));
        }
        if (query != null) {
            query.close();
        }
        return uri;
    }

    /**
     * Static bridge used by the menu action view's click handler; it only delegates to
     * startActivityDelayed.
     */
    public static void launchActivity(VideoPlayActivity videoPlayActivity, Class cls) {
        videoPlayActivity.startActivityDelayed(cls);
    }

    /**
     * Stops progress polling while the play/pause button fades in over 500 ms; fill-after keeps
     * the button fully opaque once the animation ends.
     */
    @Override
    public void showControls() {
        Handler handler2;
        if (!(this.handler == null || this.progressUpdater == null)) {
            handler2 = this.handler;
            handler2.removeCallbacks(this.progressUpdater);
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        this.playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new FadeInListener());
    }

    @Override
    public void hideControls() {
        // Restarts polling, then fades the button out over 500 ms; FadeOutListener makes it
        // INVISIBLE when the fade finishes.
        restartProgressUpdates();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        this.playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new FadeOutListener());
    }

    // Treats the first value as a percentage of the duration and returns that position in whole seconds, as milliseconds.
    public int computeSeekPosition(int i, int i2) {
        double doubleValue = (double) i;
        // The duration is cut to whole seconds before scaling: for 50 and 7500 ms, d is 7, 0.5 × 7
        // = 3.5 is cast to 3, and the result is 3000.
        double d = (double) (i2 / 1000);
        return ((int) ((doubleValue / 100.0d) * d)) * 1000;
    }

    /**
     * Opens the given activity 250 ms later from a new handler bound to the calling thread's
     * looper, using the context field set in onCreate.
     */
    public final void startActivityDelayed(final Class cls) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoPlayActivity.this.startActivity(new Intent(VideoPlayActivity.this.context, cls));
            }
        }, 250);
    }

    /**
     * Asks the system media scanner to index one file: connect() in the constructor leads to
     * onMediaScannerConnected, which starts the scan, and onScanCompleted disconnects. mimeType is
     * left null here, which lets the scanner work out the type from the file.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection mediaScannerConnection;
        public String mimeType;

        public MediaScanClient(Context context2, File file) {
            this.filePath = file.getAbsolutePath();
            this.mediaScannerConnection = new MediaScannerConnection(context2, this);
            this.mediaScannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.mediaScannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            this.mediaScannerConnection.disconnect();
        }
    }

    /**
     * Seeks to 100 ms and sets the seek bar max to the duration in milliseconds, so the positions
     * ProgressUpdater writes to the bar map one to one onto playback time. The labels show the
     * current position and the total length.
     */
    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(100);
            VideoPlayActivity.this.seekBar.setMax(mediaPlayer.getDuration());
            VideoPlayActivity.this.computeSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
            VideoPlayActivity.this.currentTimeText.setText(AppStorage.formatDuration(mediaPlayer.getCurrentPosition()));
            VideoPlayActivity.this.durationText.setText(AppStorage.formatDuration(mediaPlayer.getDuration()));
        }
    }

    /**
     * At the end of playback it marks completion, cancels any pending poll and shows the duration
     * in both labels, so the elapsed time reads as the full length.
     */
    public class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            VideoPlayActivity videoPlayActivity = VideoPlayActivity.this;
            videoPlayActivity.playbackCompleted = true;
            videoPlayActivity.handler.removeCallbacks(VideoPlayActivity.this.progressUpdater);
            VideoPlayActivity.this.currentTimeText.setText(AppStorage.formatDuration(mediaPlayer.getDuration()));
            VideoPlayActivity.this.durationText.setText(AppStorage.formatDuration(mediaPlayer.getDuration()));
        }
    }

    /**
     * Every 100 ms while playback is not completed, reads the position, updates both labels and
     * the seek bar, and reposts itself. Once playbackCompleted is true the chain ends, and only
     * restartProgressUpdates starts it again.
     */
    public class ProgressUpdater implements Runnable {
        @Override
        @TargetApi(11)
        public void run() {
            VideoPlayActivity videoPlayActivity = VideoPlayActivity.this;
            if (!videoPlayActivity.playbackCompleted) {
                videoPlayActivity.seekPosition = videoPlayActivity.videoView.getCurrentPosition();
                videoPlayActivity.elapsedTime = videoPlayActivity.elapsedTime + 100L;
                videoPlayActivity.currentTimeText.setText(AppStorage.formatDuration(videoPlayActivity.videoView.getCurrentPosition()));
                videoPlayActivity.durationText.setText(AppStorage.formatDuration(videoPlayActivity.videoView.getDuration()));
                videoPlayActivity.seekBar.setProgress(videoPlayActivity.seekPosition);
                videoPlayActivity.handler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Makes the button visible as the fade-in begins, so it shows even if a fade-out left it
     * INVISIBLE.
     */
    public class FadeInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            VideoPlayActivity.this.playPauseButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Keeps the button visible for the fade and hides it once the alpha reaches zero, so it stays
     * hidden after the fill-after animation.
     */
    public class FadeOutListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            VideoPlayActivity.this.playPauseButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            VideoPlayActivity.this.playPauseButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * An open drawer takes the back press and is only closed. Otherwise the activity finishes
     * through super and the album screen is started with CLEAR_TOP and EXTRA_FROM_VIDEO set to
     * true, launched through ActivityLauncher with the toolbar; an exception from the drawer check
     * is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
                this.drawerLayout.closeDrawers();
                return;
            }
        } catch (Exception unused) {
        }
        super.onBackPressed();
        Intent intent = new Intent(this, VideoAlbumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_FROM_VIDEO", true);
        ActivityLauncher.startActivitySafely(this.toolbar, intent);
    }

    @Override
    public void onClick(View view) {
        // The outer switch handles the share buttons; the inner one toggles playback for the
        // play/pause button, the list-item clicker and the video surface.
        switch (view.getId()) {
            case R.id.imgFacebook:
                shareVideoToApp("com.facebook.katana", "Facebook");
                return;
            case R.id.imgInstagram:
                shareVideoToApp("com.instagram.android", "Instagram");
                return;
            // The generic share offers every app that accepts the intent instead of one package.
            case R.id.imgShare:
                Uri videoUri = getVideoUri(this, this.videoFile);
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("video/mp4");
                intent2.putExtra("android.intent.extra.STREAM", videoUri);
                startActivity(Intent.createChooser(intent2, "Share Video"));
                return;
            case R.id.imgWhatsApp:
                shareVideoToApp("com.whatsapp", "Whatsapp");
                return;
            default:
                switch (view.getId()) {
                    case R.id.ivPlayPause:
                    case R.id.list_item_video_clicker:
                    case R.id.videoView:
                        if (this.videoView.isPlaying()) {
                            this.videoView.pause();
                            return;
                        } else {
                            // Clearing the flag lets ProgressUpdater run again, but this branch
                            // does not post progressUpdater itself.
                            this.videoView.start();
                            this.playbackCompleted = false;
                            return;
                        }
                    default:
                        return;
                }
        }
    }

    /**
     * Puts an animated image in the ads menu item's place; clicking it opens the ads grid 250 ms
     * later through launchActivity.
     */
    @Override
    @SuppressLint({"PrivateResource", "InflateParams"})
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topads, menu);
        MenuItem findItem = menu.findItem(R.id.menu_ads_animation);
        View inflate = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.iv_topads, null);
        ((ImageView) inflate).setImageResource(R.drawable.ads_top_animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) inflate).getDrawable();
        // Stopping a running animation before start makes the frame animation restart from its
        // first frame.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
        // AnimationDrawable is a Runnable; posting it runs its run(), which moves to the next
        // frame, on the next animation frame.
        inflate.postOnAnimation(animationDrawable);
        findItem.setActionView(inflate);
        ((ImageView) inflate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayActivity.launchActivity(VideoPlayActivity.this, AdsGridActivity.class);
            }
        });
        return true;
    }

    @Override
    public View onCreateView(View view, String str, Context context2, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context2, attributeSet);
    }

    @Override
    public View onCreateView(String str, Context context2, AttributeSet attributeSet) {
        return super.onCreateView(str, context2, attributeSet);
    }

    /**
     * Releases the held ad, then stops playback and polling so no pending post touches the
     * destroyed views. Each step swallows its own exceptions so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
        } catch (Exception unused) {
        }
        try {
            this.videoView.stopPlayback();
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception unused2) {
        }
        super.onDestroy();
    }

    /**
     * The home button opens the drawer instead of navigating up, matching the menu icon set as the
     * home indicator in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.drawerLayout.openDrawer(Gravity.START);
        return true;
    }

    /**
     * Pauses the video before super, ignoring any failure; nothing restarts playback on resume, so
     * the user resumes it with a click.
     */
    @Override
    public void onPause() {
        try {
            this.videoView.pause();
        } catch (Exception unused) {
        }
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
    }

    /**
     * Logs memory figures before super; any exception is ignored.
     */
    @Override
    public void onResume() {
        try {
            MyApplication.logFreeMemory();
            MyApplication.logMemoryUsage();
        } catch (Exception unused) {
        }
        super.onResume();
    }

    /**
     * Dragging stops polling so that updates don't move the thumb while the user holds it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar2) {
        this.handler.removeCallbacks(this.progressUpdater);
    }

    /**
     * After a drag the video seeks to the bar's progress, which is already in milliseconds because
     * the max is the duration. Polling restarts only while the video is playing, so a paused video
     * keeps the bar where it was dropped.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
        this.handler.removeCallbacks(this.progressUpdater);
        this.seekPosition = computeSeekPosition(seekBar2.getProgress(), this.videoView.getDuration());
        this.videoView.seekTo(seekBar2.getProgress());
        if (this.videoView.isPlaying()) {
            restartProgressUpdates();
        }
    }

    /**
     * Removing before posting keeps at most one updater chain queued; the first tick comes 100 ms
     * later.
     */
    public void restartProgressUpdates() {
        try {
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.postDelayed(this.progressUpdater, 100);
    }
}
