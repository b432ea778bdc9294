/*
 * Plays one chosen video, lets the user mark a start and end on a range bar, and on the done menu
 * item runs an FFmpeg command that cuts that span onto a blurred 854x480 background before opening
 * Theme_StoreActivity. onCreate stores the "selectedVideoPath" extra in MyApplication.cachePath
 * and loads it into the VideoView. VideoPreparedListener then sizes the seek bar and range bar
 * from the duration. Range changes go through updateRange, which keeps startPosition, endPosition
 * and the text fields startTimeText and durationText that trimVideo later puts into the command.
 * ProgressUpdater reposts itself every 100 ms to move the progress bar and pause at endPosition,
 * while banner, interstitial and native ads are loaded along the way.
 */
package com.video.cutter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.bumptech.glide.Glide;
import com.dorrolia.Theme_StoreActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.storage.AppStorage;
import app.ui.ErrorReporter;
import app.ui.controls.CutVideoClickListener;
import app.ui.controls.NavItemSelectedListener;
import app.ui.controls.RangeSeekBar;
import app.rater.listeners.AppUtils;
import ffmpeg.FfmpegExecutor;
import ffmpeg.VideoCreationCallback;

public class ActivitySqureCutVideo extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, RangeSeekBar.OnRangeChangeListener, MediaPlayer.OnCompletionListener {
    /**
     * End of the selected range in milliseconds; it stays 0 until the video is prepared, and
     * ProgressUpdater skips its stop check while it is 0.
     */
    public int endPosition;
    /**
     * Built in VideoPreparedListener once the duration is known, so it is null before the first
     * prepare.
     */
    public RangeSeekBar<Integer> rangeSeekBar;
    public RelativeLayout rangeContainer;
    public MediaPlayer mainPlayer;
    public SeekBar progressBar;
    /**
     * Set by PlaybackCompletionListener when playback reaches the end; onClick clears it and
     * restarts from startPosition.
     */
    public boolean completed;
    public ImageButton playButton;
    public TextView positionText, maxDurText, minDurText;
    /**
     * startPosition is the selected start in milliseconds; currentMillis is only read in onCreate,
     * where it is still 0.
     */
    public int startPosition,currentMillis;
    public long totalDuration;
    /**
     * progressHandler carries the ProgressUpdater loop, and delayHandler carries pollRunnable.
     */
    public Handler progressHandler = new Handler();
    public Handler delayHandler = new Handler();
    /**
     * Stays 0 in this class; onClick seeks secondaryPlayer to it after each play tap.
     */
    public int lastSeekPosition = 0;
    public VideoView videoView;
    public String outputDir;

    /**
     * Together with silenced, selects the volumes onClick gives the two players; both start false,
     * which sets the main player to 0.75 and the secondary one to 0.
     */
    public boolean muted = false;
    public boolean silenced = false;
    /**
     * Never assigned in this class, so every use either checks it for null or is reached only
     * after such a check.
     */
    public MediaPlayer secondaryPlayer;
    /**
     * Value for "-ss"; it starts as "00:00:00" and updateRange replaces it with seconds text such
     * as "5.000".
     */
    public String startTimeText;
    public LinearLayout progressView;
    public ImageView loaderImage;
    /**
     * Argument list handed to FfmpegExecutor, rebuilt by trimVideo on each run.
     */
    public String[] outputCommand;
    /**
     * Value for "-t", the length of the selected range as seconds text.
     */
    public String durationText;
    public Menu optionsMenu;
    public Context context;
    /**
     * Counted up by tickTimer every 2 s and stops growing at 16.
     */
    public int tickCount = 0;
    public CountDownTimer tickTimer;

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public UnifiedNativeAd nativeAd;
    /**
     * Chosen in VideoPreparedListener and read by trimVideo to pick the filter; if the video never
     * prepares it stays false and the landscape filter is used.
     */
    public Boolean isPortrait=false;
    public Runnable progressRunnable;
    public Runnable pollRunnable;

    /**
     * Runs before onCreate, so it touches no views: it only reads the storage directory and builds
     * the runnables that the handlers post later.
     */
    public ActivitySqureCutVideo() {
        this.outputDir = AppStorage.storeDir.getAbsolutePath();
        new Handler();
        progressRunnable = new ProgressUpdater();
        new Runnable() {
            @Override
            public void run() {
                delayHandler.postDelayed(this, 100);
            }
        };
        // Each run calls schedulePoll, which posts this same runnable again after 100 ms, so once
        // posted it repeats until removed and does no other work.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                schedulePoll();
            }
        };
    }


    /**
     * Needs setContentView to have run first, because every view here is looked up by id; it also
     * sets context, which launchDelayed uses.
     */
    public final void setupToolbar(Bundle bundleInstanceState) {
        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_activity_DrawerLayout);
        navigationView = (NavigationView) findViewById(R
                .id.activity_main_navigation_view);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up indicator shows a menu icon, and a tap on it reaches onOptionsItemSelected as
            // android.R.id.home, which opens the drawer.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        View headerLayout =
                navigationView.getHeaderView(0);
        headerLayout.findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new CutVideoClickListener(this));
        navigationView.setNavigationItemSelectedListener(new NavItemSelectedListener(this));
        // A fresh start shows the TrimVideo string, and a recreation restores the title that
        // onSaveInstanceState stored under "actionBarTitle".
        if (bundleInstanceState == null) {
            setActionBarTitle(getResources().getString(R.string.TrimVideo));
        } else {
            setActionBarTitle((String) bundleInstanceState.getCharSequence("actionBarTitle"));
        }
        navigationView.setItemIconTintList(null);
    }




    /**
     * Requests one native ad for the unit id in resources; when it arrives the listener inflates
     * ad_unified_275, fills it through populateNativeAdView and puts it into fl_adplaceholder in
     * place of whatever was there. The ad's video starts muted, and a load failure does nothing,
     * so the placeholder keeps its old content. It is called only from the done menu item while
     * online.
     */
    public final void loadNativeAd() {
        String nativeAdUnitId = this.getResources().getString(R.string.admob_NativeAd);
        ErrorReporter.checkNotNull((Object) this, (Object) "context cannot be null");
        AdLoader.Builder adLoaderBuilder =
                new AdLoader.Builder(this, nativeAdUnitId);
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            @SuppressLint("InflateParams")
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAd mNativeAd = ActivitySqureCutVideo.this.nativeAd;
                // The previous native ad is released through destroy() before the new one replaces it.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                ActivitySqureCutVideo.this.nativeAd = unifiedNativeAd;
                FrameLayout adPlaceholder = (FrameLayout) ActivitySqureCutVideo.this.findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) ActivitySqureCutVideo.this.getLayoutInflater().inflate(R.layout.ad_unified_275,null);
                ActivitySqureCutVideo.this.populateNativeAdView(unifiedNativeAd, adView);
                // The placeholder is emptied first so repeated loads leave exactly one ad view in
                // it.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView((View) adView);
            }

        };
        adLoaderBuilder.forUnifiedNativeAd(loadedListener);
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = adOptionsBuilder.build();
        adLoaderBuilder.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        adLoaderBuilder.withAdListener(adListener);
        AdLoader adLoader = adLoaderBuilder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Two separate try blocks swallow their exceptions, so a failure while setting up the toolbar
     * or ads still lets the player setup run, and the progress view lookup after them runs in
     * every case.
     */
    @Override
    @SuppressLint({"NewApi", "CutPasteId"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView((int) R.layout.activitysqure_trimvideo);


            setupToolbar(savedInstanceState);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            interstitialAd = new InterstitialAd(ActivitySqureCutVideo.this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitialAd));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });
            if (!interstitialAd.isLoaded()) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.tagForChildDirectedTreatment(true);
                AdRequest adRequest = builder.build();
                interstitialAd.loadAd(adRequest);
            }

            // Both branches load the banner; the offline branch also sets its height to 0 so it
            // takes no space in the layout.
            if(AppUtils.isOnline(ActivitySqureCutVideo.this)) {
                bannerAd = (AdView) findViewById(R.id.bannerviewad);
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                builder.tagForChildDirectedTreatment(true);
                AdRequest adRequest = builder.build();
                bannerAd.loadAd(adRequest);
            }
            else{
                bannerAd =
                        (AdView) findViewById(R.id.bannerviewad);
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                builder.tagForChildDirectedTreatment(true);
                AdRequest adRequest = builder.build();
                bannerAd.loadAd(adRequest);
                bannerAd.getLayoutParams().height = 0;
            }


            // Screen size is kept in static fields of AppUtils for use elsewhere.
            Display display =getWindowManager().getDefaultDisplay();
            AppUtils.screenWidth = display.getWidth();

            AppUtils.screenHeight = display.getHeight();
            getWindow().addFlags(128);
        } catch (Exception e) {
        }

        try {
            loaderImage = (ImageView) findViewById(R.id.download_loader);
            videoView = (VideoView) findViewById(R.id.videoViewplayer);
            progressBar = (SeekBar) findViewById(R.id.seekbaraudio);
            rangeContainer = (RelativeLayout) findViewById(R.id.seekbarrang);
            playButton = (ImageButton) findViewById(R.id.imgbtnplays);
            positionText = (TextView) findViewById(R.id.txtmin_dur);
            maxDurText = (TextView) findViewById(R.id.txtmaxdur);
            minDurText = (TextView) findViewById(R.id.txtmindur);
            // The path is kept in MyApplication.cachePath because trimVideo passes it as both
            // FFmpeg inputs; a missing extra throws here, and the catch then skips every listener
            // set up below.
            MyApplication.cachePath =getIntent().getExtras().getString("selectedVideoPath");
            try {
                videoView.setVideoPath(MyApplication.cachePath);
                videoView.start();
                videoView.pause();
                if (!videoView.isPlaying()) {
                    playButton.setBackground(getResources().getDrawable(R.drawable.pausevideocutsong));
                }
                // The prepared listener is what sets the duration, the range bar and endPosition,
                // so none of them is usable before the video has been prepared.
                videoView.setOnPreparedListener(new VideoPreparedListener());
            } catch (Exception e12) {
            }
            videoView.setOnCompletionListener(new PlaybackCompletionListener());
            videoView.setOnTouchListener(this);
            playButton.setOnClickListener(this);
            progressBar.setProgress(0);
            // Starts the 100 ms progress loop, which runs until onDestroy or until the user starts
            // dragging the seek bar.
            scheduleProgressUpdate();
            progressBar.setOnSeekBarChangeListener(this);
            startPosition = 0;
            positionText.setText("00:00:00");
            minDurText.setText("00:00:00");
            startTimeText = "00:00:00";
            // A placeholder until VideoPreparedListener replaces it with the full length in
            // seconds text.
            durationText = formatTime((long) currentMillis);
        } catch (Exception e13) {
        }

        // The overlay stays hidden until trimming starts; onBackPressed uses its visibility to
        // tell whether a trim is running.
        progressView = (LinearLayout) findViewById(R.id.lin_progressview);
        progressView.setVisibility(View.GONE);
        // Extraction runs only when theme6/thumb.jpg is missing, and it runs on a background
        // thread; the string argument is ignored by the task.
        if (!(new File(new StringBuilder(String.valueOf(outputDir)).append("/theme6/thumb.jpg").toString())).isFile()) {
            new ThemeExtractTask().execute(new String[]{""});
        }


    }


    @Override
    public void onSaveInstanceState(Bundle paramBundle)
    {
        // The title is stored under the same key that setupToolbar reads when the activity is
        // recreated.
        String str = getSupportActionBar() != null ? (String)getSupportActionBar().getTitle() : getString(R.string.app_name);
        paramBundle.putCharSequence("actionBarTitle", str);
        super.onSaveInstanceState(paramBundle);
    }

    /**
     * Registers each asset view with the ad view, fills the ones the ad supplies and hides the
     * ones it lacks; setNativeAd is called last, after every asset view has been registered and
     * filled. The video lifecycle callback is attached only when the ad has video and does nothing
     * at its end.
     */
    public final void populateNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(4);
        } else {
            adView.getBodyView().setVisibility(0);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(4);
        } else {
            adView.getCallToActionView().setVisibility(0);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(8);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(0);
        }
        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(4);
        } else {
            adView.getPriceView().setVisibility(0);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }
        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(4);
        } else {
            adView.getStoreView().setVisibility(0);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(0);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(0);
        }
        adView.setNativeAd(unifiedNativeAd);
        VideoController videoController = unifiedNativeAd.getVideoController();
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                }
            });
        }
    }

    /**
     * Builds HH:MM:SS for display by reducing hours mod 24 and minutes and seconds mod 60; for
     * example 3723000 ms gives 1 h, 62 min and 3723 s, which become "01:02:03". A value of 25 h
     * would show as "01".
     */
    @SuppressLint("DefaultLocale")
    @TargetApi(9)
    public String formatTime(long millis) {
        return String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(((int) TimeUnit.MILLISECONDS.toHours(millis)) % 24), Integer.valueOf(((int) TimeUnit.MILLISECONDS.toMinutes(millis)) % 60), Integer.valueOf(((int) TimeUnit.MILLISECONDS.toSeconds(millis)) % 60)});
    }

    // Seconds with milliseconds for the -ss and -t of the trim command, e.g. 1500 ms gives "1.500".
    public static String formatCommandTime(long millis) {
        // Locale.US keeps the digits ASCII whatever the device locale, so FFmpeg can parse the
        // text.
        return String.format(Locale.US, "%d.%03d", millis / 1000, millis % 1000);
    }

    /**
     * The range bar was created with Integer bounds, so both values can be cast to Integer before
     * they are passed on.
     */
    @Override
    public void onValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
        updateRange((Integer) minValue, (Integer) maxValue);
    }

    /**
     * Runs when the video is ready: it keeps the MediaPlayer for volume control and treats width
     * greater than height as landscape, so 1920x1080 is landscape while 1080x1080 and 1080x1920
     * count as portrait. It then resets the selection to the whole clip, from 0 to the duration,
     * and replaces any earlier range bar in the container with a new one.
     */
    public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                mainPlayer = mediaPlayer;

                if (mediaPlayer.getVideoWidth() > mediaPlayer.getVideoHeight()) {
                    isPortrait = false;
                } else {
                    isPortrait = true;
                }
                progressBar.setMax(mediaPlayer.getDuration());
                endPosition = mediaPlayer.getDuration();
                durationText = formatCommandTime(mediaPlayer.getDuration());
                maxDurText.setText(formatTime(mediaPlayer.getDuration()));
                totalDuration = (long) mediaPlayer.getDuration();
                rangeSeekBar = new RangeSeekBar<>(ActivitySqureCutVideo.this);
                rangeSeekBar.setRange(0, mediaPlayer.getDuration());
                rangeSeekBar.setSelectedMinValue(Integer.valueOf(0));
                rangeSeekBar.setSelectedMaxValue(Integer.valueOf(mediaPlayer.getDuration()));
                rangeContainer.removeAllViews();
                rangeContainer.addView(rangeSeekBar);
                rangeSeekBar.setOnRangeSeekBarChangeListener(ActivitySqureCutVideo.this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Seeks the preview to the new start when the start handle moved, and to one second before the
     * new end when the end handle moved; for example, dragging the end to 20000 ms seeks to 19000.
     * When both changed, the end seek runs last. It then stores both positions and rebuilds the
     * -ss and -t texts, so the start 5000 ms becomes "5.000".
     */
    public void updateRange(Integer newStart, Integer newEnd) {
        int minValue;
        int maxValue;
        if (startPosition != newStart) {
            minValue = newStart;
            videoView.seekTo(minValue);
            minDurText.setText(formatTime((long) minValue));
        }
        if (endPosition != newEnd) {
            maxValue = newEnd;
            videoView.seekTo(maxValue - 1000);
        }
        startPosition = newStart;
        endPosition = newEnd;
        // The secondary progress marks where the selection begins on the playback bar.
        progressBar.setSecondaryProgress((int) startPosition);


        startTimeText = formatCommandTime(startPosition);
        int end = endPosition;
        int start = startPosition;
        // durationText is the selected length, end minus start. Example: 5000..65000 ms gives
        // "60.000".
        durationText = formatCommandTime(end - start);
        progressBar.setProgress(start);


    }

    /**
     * Opens the given activity after 250 ms on a Handler bound to the calling thread's looper,
     * using the context set in setupToolbar.
     */
    public final void launchDelayed(final Class _class) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(context, _class));

            }
        }, 250);
    }

    public final void setActionBarTitle(@SuppressLint({"SupportAnnotationUsage"}) String str) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(str);
        }
    }

    /**
     * Runs copyThemeAssets off the main thread; it returns null, and onPostExecute is empty, so
     * the UI is never told when extraction ends.
     */
    public class ThemeExtractTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            copyThemeAssets();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Copies every asset under "myfile" whose name contains ".zip" into outputDir, then extracts
     * theme6.zip into outputDir/theme6, and unzip deletes that copy afterwards. Any IOException,
     * including a missing theme6.zip, is printed and ends the method, so files not yet copied are
     * skipped.
     */
    public final void copyThemeAssets() {
        try {

            File folder = new File(outputDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            AssetManager assetManager = getApplicationContext().getAssets();
            String[] files = assetManager.list("myfile");
            for (int i = 0; i < files.length; i++) {
                String fName = files[i];
                // indexOf matches ".zip" anywhere in the name, so "a.zip.bak" is copied as well.
                if (fName.indexOf(".zip") != -1) {
                    InputStream in = assetManager.open("myfile/" + fName);
                    int size = in.available();
                    byte[] buffer = new byte[size];
                    in.read(buffer);
                    in.close();
                    FileOutputStream fos = new FileOutputStream(outputDir + "/" + fName);
                    fos.write(buffer);
                    fos.close();
                }
            }
            unzip(new File(outputDir + "/theme6.zip"), new File(outputDir + "/theme6"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Extracts the archive into the target directory and deletes the archive afterwards.
    public static void unzip(File zipname, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipname)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                // Directory entries create their own folder, and file entries create their parent
                // folder before they are written.
                File file = new File(targetDirectory, ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // The directory is created only when it is not already one; if mkdirs fails as
                // well, the whole extraction stops with an exception.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // Data is copied in chunks of up to 8192 bytes until the entry ends.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            // This runs on failure too, so the stream is closed and the archive deleted even when
            // extraction stops partway.
            zis.close();
            if (zipname.isFile()) {
                zipname.delete();
            }
        }
    }
    /**
     * Posts pollRunnable after 100 ms, and pollRunnable calls back here, which is how the two form
     * a loop.
     */
    public void schedulePoll() {
        this.delayHandler.postDelayed(this.pollRunnable, 100);
    }

    /**
     * Volumes are set before playback changes. With muted and silenced both false, the main player
     * gets 0.75 and any secondary player 0; silenced sets both to 0. Then a finished video
     * restarts from startPosition, a playing video pauses and rewinds to startPosition, and a
     * paused one starts from startPosition.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgbtnplays) {
            if (muted) {
                mainPlayer.setVolume(0.0f, 0.0f);
                if (this.secondaryPlayer != null) {
                    this.secondaryPlayer.setVolume(0.75f, 0.75f);
                }
            } else {
                mainPlayer.setVolume(0.75f, 0.75f);
                if (this.secondaryPlayer != null) {
                    this.secondaryPlayer.setVolume(0.0f, 0.0f);
                }
            }
            MediaPlayer mediaPlayer;
            if (silenced) {
                mainPlayer.setVolume(0.0f, 0.0f);
                if (this.secondaryPlayer != null) {
                    this.secondaryPlayer.setVolume(0.0f, 0.0f);
                }
            } else {
                mainPlayer.setVolume(0.75f, 0.75f);
                // When sound is not silenced but muted is set, the secondary track plays at 0.75
                // and the video track is set to 0.
                if (this.secondaryPlayer != null && muted) {
                    this.secondaryPlayer.setVolume(0.75f, 0.75f);
                    mainPlayer.setVolume(0.0f, 0.0f);
                }
            }
            if (completed) {
                completed = false;
                videoView.start();
                videoView.seekTo(startPosition);
                playButton.setBackgroundResource(R.drawable.pausevideocutsong);


                mediaPlayer = this.secondaryPlayer;
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.start();
            } else if (videoView.isPlaying()) {
                videoView.pause();
                videoView.seekTo(startPosition);
                playButton.setBackgroundResource(R.drawable.pausevideocutsong);
                if (this.secondaryPlayer == null) {
                    return;
                }
                this.secondaryPlayer.pause();
            } else {
                videoView.start();
                videoView.seekTo(startPosition);
                playButton.setBackgroundResource(R.drawable.playvideocuttsong);
                MediaPlayer mediaPlayer2 = this.secondaryPlayer;
                if (mediaPlayer2 == null) {
                    return;
                }
                mediaPlayer2.start();
            }
            // Reached only when secondaryPlayer is not null, because every branch above returns
            // when it is null.
            this.secondaryPlayer.seekTo(this.lastSeekPosition);
        }
    }

    /**
     * Pauses the video if it is still playing once a player reports completion.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * While the progress overlay is showing, back is blocked and a toast shows that trimming is in
     * progress; otherwise an open drawer is closed first, and only a second press leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        LinearLayout linearLayout = progressView;
        if (linearLayout == null || linearLayout.getVisibility() != View.VISIBLE) {
            try {

                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {

                    drawerLayout.closeDrawers();
                    return;
                }
            } catch (Exception e) {
            }
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), "Trim Video in Process...", Toast.LENGTH_SHORT).show();
        }
    }

    public void scheduleProgressUpdate() {
        this.progressHandler.postDelayed(this.progressRunnable, 100);
    }

    /**
     * Marks playback as finished so the next tap on play restarts from startPosition instead of
     * resuming.
     */
    public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playButton.setBackgroundResource(R.drawable.pausevideocutsong);
            if (secondaryPlayer != null) {
                secondaryPlayer.pause();
            }
            completed = true;
        }
    }

    /**
     * Each tick copies the position into the text and progress bar and reposts itself before the
     * stop check, so the loop keeps running after a pause. Once the position reaches or passes
     * endPosition the video pauses; with a range of 5000 to 20000 ms, playback stops at 20000. It
     * also overwrites totalDuration with endPosition.
     */
    public class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            maxDurText.setText(formatTime((long) endPosition));
            totalDuration = (long) endPosition;
            positionText.setText(formatTime((long) position));
            progressBar.setProgress(position);
            progressHandler.postDelayed(this, 100);
            if (endPosition != 0) {
                if (endPosition == videoView.getCurrentPosition() || endPosition < videoView.getCurrentPosition()) {
                    videoView.pause();
                    if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
                        secondaryPlayer.pause();
                    }
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        optionsMenu = menu;
        // Only the done item is left in the menu, and onOptionsItemSelected removes that one too
        // when trimming starts.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stops the progress loop and the tick timer, then frees the ads; the secondary player is
     * released only when it is still playing. Each try block fails on its own, so an error with
     * the native ad does not keep the banner from being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressHandler.removeCallbacks(progressRunnable);
        if (tickTimer != null) {
            tickTimer.cancel();
        }

        try {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        } catch (Exception e) {
        }
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }

            if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
                secondaryPlayer.pause();
                secondaryPlayer.release();
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Done starts the trim: it destroys the banner, removes the done item so the trim cannot be
     * started twice, pauses playback, shows the overlay with an animated loader, and loads a
     * native ad when online or collapses relAds when offline, then calls trimVideo.
     */
    @Override
    @SuppressLint("ShowToast")
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:

                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.menu_clear:


                break;
            case R.id.menu_done:
                try {
                    if (bannerAd != null) {
                        bannerAd.destroy();

                    }
                } catch (Exception e) {
                }


                try {
                    optionsMenu.removeItem(R.id.menu_done);
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    progressView = (LinearLayout) findViewById(R.id.lin_progressview);
                    progressView.setVisibility(View.VISIBLE);
                    Glide.with(this).asGif().load(R.drawable.finalloaderimage).into(loaderImage);
                    try {
                        RelativeLayout rl_ads=(RelativeLayout)findViewById(R.id.relAds);
                        if (AppUtils.isOnline(getApplicationContext())) {
                            // The ads SDK is initialised right before the native ad request.
                            ErrorReporter.initialize(ActivitySqureCutVideo.this, ActivitySqureCutVideo.this.getResources().getString(R.string.admob_APP_ID));
                            loadNativeAd();

                        } else {
                            rl_ads.getLayoutParams().height= 0;

                        }
                    } catch (Exception e2) {
                    }
                    trimVideo();
                    break;
                } catch (Exception e3) {
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Pauses the banner, and pauses both players only when a secondary player is playing.
     */
    @Override public void onPause() {
        BaseAdView adView=bannerAd;
        if(adView!=null){
            adView.pause();
        }

        super.onPause();


        if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
            secondaryPlayer.pause();

            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    @Override
    @SuppressLint("NewApi") public void onRestart() {
        super.onRestart();

        // Resets the play button image after the activity is restarted.
        playButton.setBackground(getResources().getDrawable(R.drawable.pausevideocutsong));
    }
    @Override
    public void onResume() {
        super.onResume();
        BaseAdView adView = bannerAd;
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Empty, so dragging the seek bar does not move the video.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress loop while the user drags, so its 100 ms updates do not pull the
        // thumb back.
        progressHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scheduleProgressUpdate();
    }

    /**
     * Touching the video pauses playback, and the touch is never consumed. With no secondary
     * player, it pauses only if the video is playing; with a secondary player that is playing,
     * both are paused; with a secondary player that is not playing, nothing changes even if the
     * video plays.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (secondaryPlayer == null) {
            if (!videoView.isPlaying()) {
                return false;
            }
        } else if (!secondaryPlayer.isPlaying()) {
            return false;
        } else {
            secondaryPlayer.pause();
            if (!videoView.isPlaying()) {
                return false;
            }
        }
        videoView.pause();
        playButton.setBackgroundResource(R.drawable.pausevideocutsong);
        return false;
    }



    /**
     * Writes the selected range to temp_blur.mp4 in the temp directory through FFmpeg. On success
     * it opens Theme_StoreActivity with NEW_TASK and CLEAR_TOP and finishes, and the result stays
     * at the path held in MyApplication.currentThemePath. On failure it shows a toast and
     * finishes.
     */
    @SuppressLint("SimpleDateFormat")
    public void trimVideo() {
        // Runs 300000 ms with a tick every 2000 ms, up to 150 ticks, and each tick raises
        // tickCount until it reaches 16.
        tickTimer = new CountDownTimer(300000, 2000) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long miles) {
                if (tickCount <= 15) {
                    tickCount++;
                }
            }
        };
        tickTimer.start();
        if (!AppStorage.tempDir.exists()) {
            AppStorage.tempDir.mkdirs();
        }
        MyApplication.currentThemePath =AppStorage.tempDir.getAbsolutePath()+ "/temp_blur.mp4";
        File filePath = new File(MyApplication.currentThemePath);

        // An output left from an earlier run is deleted first, so FFmpeg writes to a path that
        // does not exist.
        if (filePath.isFile()) {
            filePath.delete();
        }


        if (isPortrait){
            // Each path is one element of the argument list, so a path with a space stays whole.
            // -ss and -t are placed after both inputs, so they apply to the output, and both take
            // the seconds text built by formatCommandTime, which keeps milliseconds. A 1500 ms start
            // is sent as 1.500.
            // Portrait branch: input 0 is scaled to 480 px high with width from the aspect ratio,
            // input 1 is stretched to 854x480 and blurred, and the sharp frame is centred on the
            // blurred one. Example: a 720x1280 clip becomes 270x480, placed at x=(854-270)/2=292
            // on the 854x480 background.
            outputCommand = new String[]{"-i", MyApplication.cachePath, "-i", MyApplication.cachePath,
                    "-ss", startTimeText, "-t", durationText,
                    "-filter_complex", "[0:v]scale=-1:480[scaled_video];[1:v]scale=854:480,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[blur_image];[blur_image][scaled_video]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2[outv]",
                    "-c:v", "libx264", "-aspect", "854/480", "-map", "[outv]", "-map", "0:a?", "-c:a", "copy",
                    MyApplication.currentThemePath};

        }else {

            // Landscape branch: input 0 is scaled to 854 px wide with height from the aspect
            // ratio, so 1920x1080 becomes about 854x480 and covers the background. A 1440x1080
            // clip becomes about 854x640, placed at y=(480-640)/2=-80, so its top and bottom fall
            // outside the frame. In both branches the blur radius on the 854x480 background is
            // min(854,480)/20=24. The "?" in "0:a?" lets clips without audio succeed, and any
            // audio is copied unchanged.
            outputCommand = new String[]{"-i", MyApplication.cachePath, "-i", MyApplication.cachePath,
                    "-ss", startTimeText, "-t", durationText,
                    "-filter_complex", "[0:v]scale=854:-1[scaled_video];[1:v]scale=854:480,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[blur_image];[blur_image][scaled_video]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2[outv]",
                    "-c:v", "libx264", "-aspect", "854/480", "-map", "[outv]", "-map", "0:a?", "-c:a", "copy",
                    MyApplication.currentThemePath};
        }

        System.gc();
        FfmpegExecutor.execute(outputCommand,0,new VideoCreationCallback() {
            @Override
            public void onSuccess() {
                // NEW_TASK together with CLEAR_TOP clears activities above an existing
                // Theme_StoreActivity, and finish removes this screen as well.
                Intent i =new Intent(ActivitySqureCutVideo.this, Theme_StoreActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);



                finish();
            }

            @Override
            public void onProgress(float msec) {
            }

            @Override
            public void onFailure() {
                Toast.makeText(ActivitySqureCutVideo.this, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }


}
