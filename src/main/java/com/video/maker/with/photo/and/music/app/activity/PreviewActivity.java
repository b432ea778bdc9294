/*
 * Ties four parts together: ImageCreatorService fills app.recentItems with frame paths,
 * PlaybackController steps through that list on the handler and draws each frame, a MediaPlayer
 * plays the selected song, and AlphaMovieView plays the theme video keyed over the frames.
 * progress and shownFrame are the playback position shared by the controller, startImageCreator
 * and onActivityResult; resetting them together with recentItems restarts the slideshow. The
 * add-images, arrange and music screens are opened for a result (102, 103, 101), and only a
 * RESULT_OK reply changes playback or frames. generateVideo writes audio.txt, has FfmpegExecutor
 * join it into audio.mp3, and hands the render to VideoCreationTask.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.SelectedImagesAdapter;
import app.media.model.AudioInfo;
import app.rater.listeners.AppUtils;
import app.rater.listeners.PreviewAdClickListener;
import app.rater.listeners.PreviewMenuListener;
import app.rater.listeners.PreviewSheetCallback;
import app.rater.listeners.PreviewValueClickListener;
import app.rater.listeners.VideoCreationTask;
import app.storage.AppStorage;
import ffmpeg.FfmpegExecutor;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.magicmovie.AlphaMovieView;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.service.ImageCreatorService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Preview of the slideshow of the selected images: the frames of ImageCreatorService play in
 * order, at 30 / speed frames a second, under the applied theme and with the chosen music. Done
 * joins the music into audio.mp3 and renders the mp4 through VideoCreationTask.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public MyApplication app;
    public Context activityContext;
    public AlphaMovieView videoPlayer;
    public MediaPlayer mediaPlayer;
    /**
     * Index of the next frame in app.recentItems; it wraps to 0 at the end of the list.
     */
    public int progress = 0;
    public String outputPath;
    public File audioFile;
    public File audioListFile;
    /**
     * Length of the final video in seconds: images times seconds per image.
     */
    public float videoDuration;
    public Toolbar toolbar;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public ImageView frameView, downloadLoader;
    /**
     * The view the player screen is started from when the video is done.
     */
    public View launchView;
    public View playPauseView;
    public LinearLayout progressView;
    public LayoutInflater layoutInflater;
    public RecyclerView imagesRecycler, durationRecycler;
    public SelectedImagesAdapter selectedImagesAdapter;
    public PreviewSpeedOption speedAdapter;
    public Float[] speedOptions = {1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};
    /**
     * Seconds per image; the 2 here is replaced by app.getSpeed() in onCreate.
     */
    public float playbackSpeed = 2f;
    /**
     * Created with the activity on the main thread, so the frame steps run there and may touch
     * views.
     */
    public Handler handler = new Handler();
    public PlaybackController playbackController = new PlaybackController();
    public SpeedSheet speedSheet = new SpeedSheet();
    public String ffmpegCommand, concatCommand;
    /**
     * Path of the frame on screen, so the same path is not decoded twice in a row.
     */
    public String shownFrame;
    /**
     * Kept from onCreateOptionsMenu so that generateVideo can remove items; null until the menu
     * exists.
     */
    public Menu optionsMenu;

    /**
     * Appends one line to the frame list tempDir/video.txt that the concat demuxer reads.
     */
    public static boolean appendVideoListLine(String line) {
        if (!AppStorage.tempDir.exists()) {
            AppStorage.tempDir.mkdirs();
        }
        File listFile = new File(AppStorage.tempDir, "video.txt");
        try {
            // Append mode keeps earlier lines; nothing here empties the file, so each call adds
            // one line to whatever is already there.
            BufferedWriter out = new BufferedWriter(new FileWriter(listFile, true));
            out.append(line);
            out.newLine();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure is printed and reported as false, and the line is lost.
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = MyApplication.instance;
        startImageCreator();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onephotopreview);
        activityContext = this;
        layoutInflater = LayoutInflater.from(this);
        // The speed is restored from the application, so the preview and a later render use the
        // same value.
        playbackSpeed = app.getSpeed();
        progressView = findViewById(R.id.lin_progressview);
        progressView.setVisibility(View.GONE);
        downloadLoader = findViewById(R.id.download_loader);
        launchView = downloadLoader;
        frameView = findViewById(R.id.videoViewplayer);
        playPauseView = findViewById(R.id.ivPlayPause);
        setupTheme();
        setupViews(savedInstanceState);
        setupSheet();
        findViewById(R.id.ibAddImages).setOnClickListener(this);
        findViewById(R.id.video_clicker).setOnClickListener(this);
        findViewById(R.id.ibAddMusic).setOnClickListener(this);
        findViewById(R.id.ibAddDuration).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ibEditMode).setOnClickListener(this);
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The song is prepared before resume so that music and frames start together.
        prepareMediaPlayer();
        playbackController.resume();
    }

    /**
     * (Re)renders the frames of the current selection; the list is filled again by the service.
     */
    public final void startImageCreator() {
        MyApplication.itemsReordered = false;
        // Clearing the list empties the preview until the service adds frames again; the
        // controller keeps polling in the meantime.
        app.recentItems.clear();
        app.minMovedIndex = Integer.MAX_VALUE;
        progress = 0;
        // Cleared so the first frame is drawn even if its path equals the last one shown.
        shownFrame = null;
        Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
        serviceIntent.putExtra("selected_theme", app.getCurrentTheme());
        startService(serviceIntent);
    }

    /**
     * The applied theme (MyApplication.themeDir): its key colour and filter, and its video over
     * the frames.
     */
    public final void setupTheme() {
        // The first lines of txtcolor.txt and key.txt in the theme folder; a missing file gives an
        // empty string.
        app.setChromaKeyColor(readFirstLine(new File(MyApplication.themeDir, "txtcolor.txt")));
        app.setChromaKeyFilter(readFirstLine(new File(MyApplication.themeDir, "key.txt")));
        String videoPath = MyApplication.themeDir + "/videotheme.mp4";
        app.setCurrentFilter(videoPath);
        app.setThemeName(MyApplication.themeDir + "/");
        try {
            videoPlayer = findViewById(R.id.video_player);
            // Color.parseColor throws on an empty or malformed value, and the catch then skips the
            // accuracy read as well.
            videoPlayer.setAlphaColor(Color.parseColor(app.getChromaKeyColor()));
            videoPlayer.setAccuracy(Double.parseDouble(readFirstLine(new File(MyApplication.themeDir, "a.txt"))));
        } catch (Exception e) {
        }
        // Any failure while loading the theme video or reading the display skips the rest of this
        // block, the sizing included.
        try {
            videoPlayer.setVideoFromUri(getApplicationContext(), Uri.parse(videoPath));
            videoPlayer.setLooping(true);
            Display display = getWindowManager().getDefaultDisplay();
            AppUtils.screenWidth = display.getWidth();
            AppUtils.screenHeight = display.getHeight();
            // A 16:9 height for the full width: a screen 1080 px wide gives 1080 × 720 / 1280 =
            // 607 px, as integer division drops the .5.
            int height = (AppUtils.screenWidth * 720) / 1280;
            int[] ids = {R.id.scaleRelLayout, R.id.frm_video_player, R.id.frm_videoViewplayer, R.id.videoViewplayer, R.id.video_player};
            // All five nested views get the same size, so the frame view and the theme video are
            // sized alike.
            for (int id : ids) {
                ViewGroup.LayoutParams params = findViewById(id).getLayoutParams();
                params.width = AppUtils.screenWidth;
                params.height = height;
            }
        } catch (Exception e) {
        }
    }

    public static String readFirstLine(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            reader.close();
            // Returns the trimmed first line, so a line of " 2.5 " gives "2.5"; an empty file or a
            // read error gives an empty string.
            return line != null ? line.trim() : "";
        } catch (IOException e) {
            return "";
        }
    }

    public final void setupViews(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.main_activity_DrawerLayout);
        navigationView = findViewById(R.id.activity_main_navigation_view);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A fresh start shows the preview title; a re-created screen restores the title saved
            // in onSaveInstanceState.
            if (savedInstanceState == null) {
                actionBar.setTitle(R.string.preview);
            } else {
                actionBar.setTitle(savedInstanceState.getCharSequence("actionBarTitle"));
            }
        }
        navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new PreviewAdClickListener(this));
        navigationView.setNavigationItemSelectedListener(new PreviewMenuListener(this));
        navigationView.setItemIconTintList(null);
    }

    public final void setupSheet() {
        imagesRecycler = findViewById(R.id.rvSelectedImages);
        // No click listener is set, so taps on this strip do nothing.
        selectedImagesAdapter = new SelectedImagesAdapter(this);
        imagesRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imagesRecycler.setAdapter(selectedImagesAdapter);
        durationRecycler = findViewById(R.id.rvDuration);
        durationRecycler.setHasFixedSize(true);
        durationRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        speedAdapter = new PreviewSpeedOption();
        durationRecycler.setAdapter(speedAdapter);
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        // Hideable so that STATE_HIDDEN can be set; the sheet starts hidden until the duration
        // button opens it.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setBottomSheetCallback(new PreviewSheetCallback(this));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Plays the frame list: one step every speed / 30 seconds, so that the 30 frames of an
     * image last speed seconds, as in the rendered video.
     */
    public class PlaybackController implements Runnable {
        /**
         * Starts paused; onCreate calls resume once setup is done.
         */
        public boolean paused = true;

        public void pause() {
            paused = true;
            // Removing the pending step stops the frame loop at once.
            handler.removeCallbacks(this);
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                videoPlayer.pause();
            } catch (Exception e) {
            }
            playPauseView.setVisibility(View.VISIBLE);
        }

        public void resume() {
            paused = false;
            // Dropping any pending step before posting keeps a single loop; two loops would
            // advance the frames twice as fast.
            handler.removeCallbacks(this);
            // Resuming also closes an open speed sheet.
            if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                speedSheet.hide();
            }
            try {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                videoPlayer.start();
            } catch (Exception e) {
            }
            playPauseView.setVisibility(View.INVISIBLE);
            handler.post(this);
        }

        @Override
        public void run() {
            if (paused) {
                return;
            }
            try {
                ArrayList<String> frames = app.recentItems;
                int count = frames.size();
                // While the list is empty nothing is drawn, and the step is only rescheduled.
                if (count > 0) {
                    // The current end can also be reached while the service is still adding
                    // frames, so playback may start over before every frame exists.
                    if (progress >= count) {
                        // The slideshow starts over, and the music with it.
                        progress = 0;
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(0);
                        }
                    }
                    showFrame(frames.get(progress));
                    progress++;
                }
            } catch (Exception e) {
                // The list is being filled by the service; the next step tries again.
            }
            // Delay per step: speed 2 gives round(1000 × 2 / 30) = 67 ms, and speed 1.5 gives 50
            // ms. The step is rescheduled even after an exception.
            handler.postDelayed(this, Math.round(1000f * playbackSpeed / 30f));
        }
    }

    public final void showFrame(String path) {
        if (path == null || path.equals(shownFrame)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A failed decode leaves the old frame and shownFrame unchanged, so the same path is tried
        // again if it comes up next.
        if (bitmap != null) {
            frameView.setImageBitmap(bitmap);
            shownFrame = path;
        }
    }

    /**
     * The speed sheet: the bottom sheet with the speed list.
     */
    public class SpeedSheet {
        public void show() {
            // Rebinding refreshes which row is checked for the current speed.
            speedAdapter.notifyDataSetChanged();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        public void hide() {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    public class SpeedHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView checkedText;

        public SpeedHolder(View itemView) {
            super(itemView);
            this.checkedText = itemView.findViewById(android.R.id.text1);
        }
    }

    /**
     * The speed choices: seconds per image.
     */
    public class PreviewSpeedOption extends RecyclerView.Adapter<SpeedHolder> {
        /**
         * The per-row PreviewValueClickListener gets this adapter, and through it these two
         * references.
         */
        public final PreviewActivity activity = PreviewActivity.this;
        public final SpeedSheet speedSheet = PreviewActivity.this.speedSheet;

        @Override
        public int getItemCount() {
            return speedOptions.length;
        }

        @Override
        public SpeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SpeedHolder(layoutInflater.inflate(R.layout.duration_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SpeedHolder holder, int position) {
            float speed = speedOptions[position];
            // 1.5 reads "1.5 Second"; Locale.US keeps the decimal point a dot.
            holder.checkedText.setText(String.format(Locale.US, "%.1f Second", speed));
            // Only the row equal to playbackSpeed is checked.
            holder.checkedText.setChecked(speed == playbackSpeed);
            holder.checkedText.setOnClickListener(new PreviewValueClickListener(this, speed));
        }
    }

    public final void prepareMediaPlayer() {
        // An earlier player is released first, so only one song plays.
        releaseMediaPlayer();
        AudioInfo song = app.getSelectedSong();
        if (song == null) {
            return;
        }
        try {
            // MediaPlayer.create returns null when it cannot prepare the source; song.title is
            // used as the URI.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(song.title));
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }
        } catch (Exception e) {
            mediaPlayer = null;
        }
    }

    public final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
            }
            // Set to null so that later checks treat the player as absent.
            mediaPlayer = null;
        }
    }

    /**
     * Done: the song is listed in audio.txt until it covers the video (images x speed seconds)
     * and joined into audio.mp3; VideoCreationTask then renders the frames over it. Without music
     * there is nothing to join and the task renders the frames alone.
     */
    public final void generateVideo() {
        if (app.getSelectedImages().isEmpty()) {
            Toast.makeText(this, R.string.select_one_image, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Done and music are removed so that a render cannot be started again or its song
            // changed; before the menu exists this throws and is ignored.
            optionsMenu.removeItem(R.id.menu_done);
            optionsMenu.removeItem(R.id.menu_music);
        } catch (Exception e) {
        }
        playbackController.pause();
        progressView.setVisibility(View.VISIBLE);
        try {
            Glide.with(this).asGif().load(R.drawable.finalloaderimage).into(downloadLoader);
        } catch (Exception e) {
        }
        // For example, 10 images at 2 s each give 20 s.
        videoDuration = app.getSelectedImages().size() * app.getSpeed();
        AppStorage.tempDir.mkdirs();
        AppStorage.outputDir.mkdirs();
        outputPath = new File(AppStorage.outputDir, "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4").getAbsolutePath();
        audioListFile = new File(AppStorage.tempDir, "audio.txt");
        audioFile = new File(AppStorage.outputDir, "audio.mp3");
        // The old audio.mp3 and audio.txt are deleted, so the append-mode writer below starts with
        // an empty list.
        audioFile.delete();
        audioListFile.delete();
        AudioInfo song = app.getSelectedSong();
        if (song == null) {
            // onSuccess is called at once, skipping FfmpegExecutor.
            new VideoCreationTask(this).onSuccess();
            return;
        }
        int count = 0;
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(audioListFile, true));
            do {
                out.append(String.format("file '%s'", song.title));
                out.newLine();
                count++;
            } while (song.durationMs > 0 && count * song.durationMs < videoDuration * 1000f);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("audio", count + " lines for " + videoDuration + " s");
        // -f concat reads the list, -safe 0 lets it hold absolute paths, and -c copy joins the
        // copies of the song without re-encoding.
        concatCommand = "-f concat -safe 0 -i " + audioListFile.getAbsolutePath() + " -c copy -preset ultrafast -ac 2 " + audioFile.getAbsolutePath();
        // The same task type used in the no-song path serves here as the completion callback.
        FfmpegExecutor.execute(concatCommand, 0L, new VideoCreationTask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibAddDuration:
                speedSheet.show();
                break;
            case R.id.ibAddMusic:
                playbackController.pause();
                startActivityForResult(new Intent(this, SongEditActivity.class), 101);
                break;
            case R.id.ibEditMode:
                // isForeground is set before each sub-screen opens and cleared again in
                // onActivityResult.
                app.isForeground = true;
                // Playback pauses for every screen opened for a result, and it resumes only on
                // RESULT_OK.
                playbackController.pause();
                startActivityForResult(new Intent(this, ImageEditActivity.class).putExtra("extra_from_preview", true), 103);
                break;
            case R.id.ibAddImages:
                app.isForeground = true;
                playbackController.pause();
                startActivityForResult(new Intent(this, ImageSelectionActivity.class).putExtra("extra_from_preview", true), 102);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.video_clicker:
                if (playbackController.paused) {
                    playbackController.resume();
                } else {
                    playbackController.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        app.isForeground = false;
        if (resultCode != RESULT_OK) {
            // A cancelled screen leaves playback paused until the player view is tapped.
            return;
        }
        switch (requestCode) {
            case 101:
                // The chosen song plays from the start of the slideshow.
                progress = 0;
                prepareMediaPlayer();
                playbackController.resume();
                break;
            case 102:
            case 103:
                // Images added or arranged: the frames are rendered again in the new order.
                selectedImagesAdapter.notifyDataSetChanged();
                startImageCreator();
                if (mediaPlayer != null) {
                    // progress was reset by startImageCreator, so the music restarts with the
                    // first frame.
                    mediaPlayer.seekTo(0);
                }
                playbackController.resume();
                break;
            default:
                break;
        }
    }

    public final void startActivityDelayed(final Class<?> activityClass) {
        // Starts the screen 250 ms later through a Handler on the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(activityContext, activityClass));
            }
        }, 250);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_selection, menu);
        // The menu's clear item is not offered on this screen.
        menu.removeItem(R.id.menu_clear);
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button opens the drawer instead of going up.
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.menu_done:
                generateVideo();
                break;
            case R.id.menu_music:
                playbackController.pause();
                startActivityForResult(new Intent(this, SongEditActivity.class), 101);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then an open speed sheet, and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            speedSheet.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved here and read back by setupViews when the screen is re-created.
        outState.putCharSequence("actionBarTitle", getSupportActionBar() != null ? getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        playbackController.pause();
        try {
            // The theme video view pauses with the activity; onResume resumes that view but not
            // the slideshow, which stays paused until a tap or a RESULT_OK reply.
            videoPlayer.onPause();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            videoPlayer.onResume();
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Without this, a queued frame step would run after the views are gone.
        handler.removeCallbacks(playbackController);
        releaseMediaPlayer();
        super.onDestroy();
    }
}
