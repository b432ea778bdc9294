/*
 * Plays the trimmed video in a VideoView inside frm_videoViewplayer, with an AlphaMovieView
 * looping the theme video on top; the view is keyed by the colour and accuracy read from the theme
 * folder. onCreate first stores the theme's key colour and key filter in MyApplication. It then
 * builds the two players, the drawer and the hidden sheet of speed options, and ends with
 * hideControls, which starts both players. Tapping the video switches PlaybackController between
 * paused, with the play/pause image shown, and playing, with it hidden. Done calls generateVideo,
 * which builds an ffmpeg command with buildOverlayCommand and passes it to FfmpegExecutor along
 * with an AnimationPreviewCallback holding this activity.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rater.listeners.AnimationPreviewAdsClickListener;
import app.rater.listeners.AnimationPreviewCallback;
import app.rater.listeners.AnimationPreviewNavigationListener;
import app.rater.listeners.AnimationSheetCallback;
import app.rater.listeners.AnimationSpeedClickListener;
import app.rater.listeners.AppUtils;
import app.storage.AppStorage;
import ffmpeg.FfmpegExecutor;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.magicmovie.AlphaMovieView;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Video effect preview (mode 3): the trimmed video (MyApplication.currentThemePath) plays with the
 * keyed theme video of MyApplication.themeDir over it. Done renders the same picture into an mp4.
 */
public class VideoAnimationPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public MyApplication app;
    public AlphaMovieView videoPlayer;
    public VideoView videoView;
    /**
     * Set by generateVideo to a new timestamped file in AppStorage.outputDir.
     */
    public String outputPath;
    /**
     * The last command generateVideo built and passed to FfmpegExecutor.
     */
    public String ffmpegCommand;
    /**
     * Set in setupViews; startActivityDelayed builds its Intent from it.
     */
    public Context activityContext;
    public Toolbar toolbar;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public ImageView downloadLoader;
    public LayoutInflater layoutInflater;
    public RecyclerView durationRecycler;
    public View playPauseView;
    /**
     * The choices listed in the speed sheet. Each one is shown with the word Second.
     */
    public Float[] speedOptions = {1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};
    /**
     * Starts at 2 and is replaced in setupBottomSheet by MyApplication.getSpeed. Rows compare
     * against it by exact float equality.
     */
    public float playbackSpeed = 2f;
    public PlaybackController controller = new PlaybackController();
    /**
     * Kept from onCreateOptionsMenu so generateVideo can remove Done. It is null until the menu is
     * built, and the try in generateVideo absorbs that case.
     */
    public Menu optionsMenu;
    /**
     * Loader panel, hidden in onCreate and shown by generateVideo.
     */
    public LinearLayout progressView;

    public class DurationViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView checkedText;

        public DurationViewHolder(View itemView) {
            super(itemView);
            this.checkedText = (CheckedTextView) itemView.findViewById(android.R.id.text1);
        }
    }

    public class DurationAdapter extends RecyclerView.Adapter<DurationViewHolder> {
        /**
         * Each row's AnimationSpeedClickListener is given this adapter. These two fields give that
         * listener the activity and the adapter itself.
         */
        public final VideoAnimationPreviewActivity activity = VideoAnimationPreviewActivity.this;
        public final DurationAdapter adapter = this;

        @Override
        public int getItemCount() {
            return speedOptions.length;
        }

        @Override
        public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DurationViewHolder(layoutInflater.inflate(R.layout.duration_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DurationViewHolder holder, int position) {
            float speed = speedOptions[position];
            // Example: 1.5f shows as "1.5 Second". String.format uses the default locale, so the
            // decimal mark follows the device.
            holder.checkedText.setText(String.format("%.1f Second", speed));
            // Only an exact match checks a row. A stored speed that is not in speedOptions leaves
            // every row unchecked.
            holder.checkedText.setChecked(speed == playbackSpeed);
            holder.checkedText.setOnClickListener(new AnimationSpeedClickListener(this, speed));
        }
    }

    public class PlaybackController {
        /**
         * True while the preview is paused with the play/pause image shown. The video_clicker tap
         * uses it to choose which method to call next.
         */
        public boolean controlsVisible = false;

        /**
         * Pauses both players, then fades the play/pause image in over 500 ms. fillAfter keeps the
         * final alpha, and FadeListener sets the final visibility. Any failure is swallowed, so
         * state may change without the fade.
         */
        public void showControls() {
            try {
                controlsVisible = true;
                pausePlayback();
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(500);
                anim.setFillAfter(true);
                anim.setAnimationListener(new FadeListener(View.VISIBLE));
                playPauseView.startAnimation(anim);
            } catch (Exception e) {
            }
        }

        /**
         * The mirror of showControls, and it also closes an expanded speed sheet. onCreate ends
         * with this call, so this is what first starts playback.
         */
        public void hideControls() {
            try {
                controlsVisible = false;
                startPlayback();
                AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                anim.setDuration(500);
                anim.setFillAfter(true);
                anim.setAnimationListener(new FadeListener(View.INVISIBLE));
                playPauseView.startAnimation(anim);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            } catch (Exception e) {
            }
        }

        public class FadeListener implements Animation.AnimationListener {
            public final int endVisibility;

            public FadeListener(int endVisibility) {
                this.endVisibility = endVisibility;
            }

            /**
             * The image is made visible when either fade starts, so a fade-out can be seen.
             * onAnimationEnd then leaves it at the visibility passed in.
             */
            @Override
            public void onAnimationStart(Animation animation) {
                playPauseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playPauseView.setVisibility(endVisibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /** Scans the finished video so that galleries list it (as VideoPlayActivity.MediaScanClient). */
    public final class VideoExporter implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection mediaScannerConnection;
        /**
         * Nothing shown here assigns it, so scanFile gets null, and MediaScannerConnection then
         * works out the type from the file extension.
         */
        public String mimeType;

        public VideoExporter(Context context, File file) {
            this.filePath = file.getAbsolutePath();
            this.mediaScannerConnection = new MediaScannerConnection(context, this);
            // connect works asynchronously: the scan starts only in onMediaScannerConnected, and
            // the connection is dropped when onScanCompleted reports.
            this.mediaScannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.mediaScannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.mediaScannerConnection.disconnect();
        }
    }

    /**
     * The command VideoEffectCreateVideoService builds, as one line for FfmpegExecutor: the video
     * scaled to 854x480 under the theme video (looped, keyed with the theme's key filter), ending
     * with the video. The video's own sound is mapped, so a theme video with sound cannot replace it.
     */
    public static String buildOverlayCommand(String videoPath, String themeVideoPath, String keyFilter, String outPath) {
        // setpts=PTS-STARTPTS restarts the video's timestamps at zero. On the theme,
        // loop=-1:size=600 repeats its first 600 frames without end, and setpts=N/FRAME_RATE/TB
        // renumbers the frames so time keeps rising across loops. format=yuva420p adds the alpha
        // plane that keyFilter clears. overlay=shortest=1 ends at the video's end, since the
        // looped theme never ends. The ? in 0:a? lets a video without sound still convert.
        return "-i " + videoPath + " -i " + themeVideoPath
                + " -filter_complex [0:v]setpts=PTS-STARTPTS,scale=854x480[top];[1:v]loop=-1:size=600,"
                + "setpts=N/FRAME_RATE/TB,scale=854x480,format=yuva420p," + keyFilter + "[bottom];[top][bottom]"
                + "overlay=shortest=1,format=yuv420p -map 0:a? " + outPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = MyApplication.instance;
        super.onCreate(savedInstanceState);
        // Set before the content view so the window supports the keyed view's transparent pixels.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_onephotopreview);
        progressView = (LinearLayout) findViewById(R.id.lin_progressview);
        progressView.setVisibility(View.GONE);
        downloadLoader = (ImageView) findViewById(R.id.download_loader);
        // The theme folder holds the key colour, the ffmpeg key filter and the key accuracy.
        app.setChromaKeyColor(readFirstLine(new File(MyApplication.themeDir, "txtcolor.txt")));
        app.setChromaKeyFilter(readFirstLine(new File(MyApplication.themeDir, "key.txt")));
        videoPlayer = (AlphaMovieView) findViewById(R.id.video_player);
        // When a file is missing or empty, readFirstLine gives "" or "null", which parseColor or
        // parseDouble reject. The catch then keeps the view's defaults. Both values share one try,
        // so a bad colour also skips the accuracy.
        try {
            videoPlayer.setAlphaColor(Color.parseColor(app.getChromaKeyColor()));
            videoPlayer.setAccuracy(Double.parseDouble(readFirstLine(new File(MyApplication.themeDir, "a.txt"))));
        } catch (Exception ignored) {
        }
        String themeVideoPath = MyApplication.themeDir + "/videotheme.mp4";
        // The theme video's path is stored as the current filter, and generateVideo reads it back
        // as the second ffmpeg input.
        app.setCurrentFilter(themeVideoPath);
        videoPlayer.setVideoFromUri(getApplicationContext(), Uri.parse(themeVideoPath));
        videoPlayer.setLooping(true);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        AppUtils.screenWidth = defaultDisplay.getWidth();
        AppUtils.screenHeight = defaultDisplay.getHeight();
        // Screen size goes into static AppUtils fields, and the preview box gets a 16:9 height.
        // Example: a 1080-pixel-wide screen gives 1080*720/1280 = 607 after integer division.
        findViewById(R.id.scaleRelLayout).getLayoutParams().height = (AppUtils.screenWidth * 720) / 1280;

        // The layout's photo view gives way to a player of the trimmed video, under the theme.
        findViewById(R.id.videoViewplayer).setVisibility(View.GONE);
        videoView = new VideoView(this);
        ((FrameLayout) findViewById(R.id.frm_videoViewplayer)).addView(videoView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set once the MediaPlayer exists, so the video keeps repeating under
                // the looping theme.
                mediaPlayer.setLooping(true);
            }
        });
        // Only loads the video. Playback starts when hideControls calls startPlayback.
        videoView.setVideoPath(MyApplication.currentThemePath);

        // The photo-only controls of the shared layout have no use here.
        findViewById(R.id.ibAddImages).setVisibility(View.GONE);
        findViewById(R.id.ibAddMusic).setVisibility(View.GONE);
        findViewById(R.id.ibEditMode).setVisibility(View.GONE);
        findViewById(R.id.rvSelectedImages).setVisibility(View.GONE);

        setupViews(savedInstanceState);
        setupBottomSheet();
        findViewById(R.id.video_clicker).setOnClickListener(this);
        findViewById(R.id.ibAddDuration).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        // Keeps the screen on while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.hideControls();
    }

    public final void setupViews(Bundle savedInstanceState) {
        activityContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_activity_DrawerLayout);
        navigationView = (NavigationView) findViewById(R.id.activity_main_navigation_view);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new AnimationPreviewAdsClickListener(this));
        navigationView.setNavigationItemSelectedListener(new AnimationPreviewNavigationListener(this));
        // On a restore, the title saved in onSaveInstanceState is shown again.
        if (savedInstanceState == null) {
            setActionBarTitle(getResources().getString(R.string.preview));
        } else {
            setActionBarTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));
        }
        // With a null tint list, the drawer item icons show in their own colours.
        navigationView.setItemIconTintList(null);
    }

    public final void setupBottomSheet() {
        playPauseView = findViewById(R.id.ivPlayPause);
        // Read here, before the adapter binds, so the right speed row is checked.
        playbackSpeed = app.getSpeed();
        layoutInflater = LayoutInflater.from(this);
        durationRecycler = (RecyclerView) findViewById(R.id.rvDuration);
        durationRecycler.setHasFixedSize(true);
        durationRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        durationRecycler.setAdapter(new DurationAdapter());
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setBottomSheetCallback(new AnimationSheetCallback(this));
        // Starts hidden. ibAddDuration expands it, and Back or hideControls hide it again.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public final void generateVideo() {
        try {
            // Taking Done out of the menu stops a second tap from starting another export. The try
            // covers a menu that has not been built yet.
            optionsMenu.removeItem(R.id.menu_done);
        } catch (Exception e) {
        }
        // Pauses the preview and shows the play/pause image while the export runs.
        controller.showControls();
        progressView.setVisibility(View.VISIBLE);
        Glide.with(this).asGif().load(R.drawable.finalloaderimage).into(downloadLoader);
        if (!AppStorage.outputDir.exists()) {
            AppStorage.outputDir.mkdirs();
        }
        // Locale.ENGLISH keeps the month abbreviation the same on every device language.
        // Timestamps to the second keep names apart unless two exports start within the same
        // second.
        String name = "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
        outputPath = new File(AppStorage.outputDir, name).getAbsolutePath();
        ffmpegCommand = buildOverlayCommand(MyApplication.currentThemePath, app.getCurrentFilter(), app.getChromaKeyFilter(), outputPath);
        // What follows the run is left to AnimationPreviewCallback, which is given this activity.
        FfmpegExecutor.execute(ffmpegCommand, 0L, new AnimationPreviewCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibAddDuration:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.video_clicker:
                // One tap on the video toggles between paused and playing.
                if (controller.controlsVisible) {
                    controller.hideControls();
                } else {
                    controller.showControls();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        menu.removeItem(R.id.menu_clear);
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up button shows a menu icon, so here it opens the drawer instead
                // of going back.
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.menu_done:
                generateVideo();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the speed sheet, and only after both leaves the
        // screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the title for setupViews; without an action bar the app name is saved instead.
        outState.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(outState);
    }

    public final void startActivityDelayed(final Class activityClass) {
        // Posts to the calling thread's looper 250 ms later. activityContext must already be set,
        // which setupViews does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(activityContext, activityClass));
            }
        }, 250);
    }

    public final void setActionBarTitle(@SuppressLint("SupportAnnotationUsage") String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public final void pausePlayback() {
        // videoView is paused only while it plays, but the keyed view's pause is always called.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        videoPlayer.pause();
    }

    public final void startPlayback() {
        // The two players are started together but never synchronised, so the theme and the video
        // can drift apart.
        videoView.start();
        videoPlayer.start();
    }

    @Override
    public void onPause() {
        // Pausing through the controller leaves the play/pause image shown. onResume does not
        // restart playback, so the user taps to continue.
        controller.showControls();
        // The keyed view gets its own pause and resume calls from the activity lifecycle.
        videoPlayer.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoPlayer.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Only the VideoView is stopped here; the keyed view was already paused in onPause.
        videoView.stopPlayback();
        super.onDestroy();
    }

    // The first line of a small theme file (txtcolor.txt, key.txt, a.txt), or "null" when missing.
    public static String readFirstLine(File file) {
        // A missing or unreadable file gives an empty string. An empty file gives "null", because
        // appending a null String writes those four letters.
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            text.append(reader.readLine());
            reader.close();
        } catch (IOException e) {
        }
        return text.toString();
    }
}
