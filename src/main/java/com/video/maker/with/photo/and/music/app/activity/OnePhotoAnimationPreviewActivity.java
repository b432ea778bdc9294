/*
 * Previews a single-photo animation: the chosen photo is shown behind a looping theme video, keyed
 * with a color read from the theme folder, while a song plays, and on request renders the result
 * into an MP4 with FFmpeg. onCreate loads the theme's color, filter and accuracy files into the
 * shared application object and sizes the views to a 16:9 area. setupBottomSheet then copies a
 * bundled song to storage on a background thread before playback starts. PlaybackController
 * switches between a paused state, with the play/pause overlay shown, and a playing state that
 * also restarts ImageCreatorService. Choosing 15, 30 or 45 seconds runs two FFmpeg jobs in order,
 * first building audio.mp3 and then the overlaid video, and opens VideoPlayActivity when both
 * succeed.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ui.ErrorReporter;
import ffmpeg.FfmpegExecutor;
import ffmpeg.VideoCreationCallback;
import app.media.adapter.SelectedImagesAdapter;
import app.rater.listeners.AppUtils;
import app.rater.listeners.OnePhotoAdsClickListener;
import app.rater.listeners.OnePhotoMenuListener;
import app.rater.listeners.OnePhotoValueClickListener;
import app.media.model.AudioInfo;
import app.util2.ActivityLauncher;
import app.storage.AppStorage;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.magicmovie.AlphaMovieView;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.service.ImageCreatorService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click and seek-bar listener; onClick dispatches on the view ids registered at
 * the end of onCreate, and the seek callbacks share the seeking flag.
 */
public class OnePhotoAnimationPreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Shared application object, assigned in onCreate and again in setupBottomSheet; it carries
     * the selected song, duration, theme paths and reorder state that other screens and the
     * service also read.
     */
    public MyApplication app;
    /**
     * Theme video view, configured in onCreate with the key color and accuracy from the theme
     * directory; it is started, paused and stopped alongside mediaPlayer.
     */
    public AlphaMovieView videoPlayer;
    /**
     * Song player, rebuilt by prepareMediaPlayer on each song change; startAudio and pauseAudio
     * drive the video from this player's state so the two stay in step.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Seek position in frames, reset to 0 whenever the song changes or playback stops;
     * onProgressChanged converts it to milliseconds.
     */
    public int progress = 0;
    /**
     * Absolute path of the rendered MP4, set in generateVideo and passed to VideoPlayActivity once
     * both FFmpeg jobs finish.
     */
    public String outputPath;

    /**
     * Filter text read from key.txt, spliced into the render filter graph right after the yuva420p
     * conversion of the theme video.
     */
    public String overlayFilter;
    public Context activityContext;
    /**
     * Photo path from app.getEffect(); it is the first FFmpeg input, so it becomes stream 0 in the
     * filter graph.
     */
    public String imagePath;
    /**
     * Output of the concat job and third render input, which is why the render maps audio with
     * 2:a.
     */
    public File audioFile;
    /**
     * Concat list in the temp folder; generateVideo deletes it before appending, so each render
     * starts from an empty list.
     */
    public File audioListFile;
    /**
     * Theme video path, the second FFmpeg input (stream 1).
     */
    public String themeVideoPath;
    /**
     * Requested length in seconds; it bounds the render through -t and decides how many times the
     * song is listed for concatenation.
     */
    public float videoDuration;
    public Toolbar toolbar;
    public NavigationView navigationView;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged seeks
     * the song for user drags but not for progress set from code.
     */
    public boolean seeking = false;
    public DrawerLayout drawerLayout;
    /**
     * Controls the duration sheet; its callback pauses playback when the sheet expands, and
     * hideControls hides it again.
     */
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Divisor for the output frame rate: 30 / 2 gives -r 15.0 in the render command.
     */
    public float speedFactor = 2f;
    public ImageView videoImageView, downloadLoader, frameImageView;
    public LayoutInflater layoutInflater;
    public RecyclerView imagesRecycler, durationRecycler;
    public SelectedImagesAdapter selectedImagesAdapter;
    public View playPauseView;
    /**
     * Values listed by DurationAdapter, one row per entry, and labelled as seconds.
     */
    public Float[] speedOptions = {1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};
    /**
     * Created at field initialisation on the UI thread, so hideControls posts to the main looper.
     */
    public Handler handler = new Handler();
    /**
     * Enables drag-to-reorder on the selected-images strip; swiping is left empty and only onMoved
     * changes data.
     */
    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Accepts every drop target; the actual reorder happens in onMoved, which the helper
            // calls after this returns true.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // drag in every direction, no swiping
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPosition, RecyclerView.ViewHolder target, int toPosition, int x, int y) {
            // Moves by the holders' current adapter positions, then tracks in app.minMovedIndex
            // the lowest index touched by any drag since the last reset. onActivityResult resets
            // it to Integer.MAX_VALUE, so the first drag sets it outright: moving item 5 to 2 from
            // MAX_VALUE stores 2, and a later move from 4 to 3 keeps 2.
            selectedImagesAdapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
            app.minMovedIndex = Math.min(app.minMovedIndex, Math.min(fromPosition, toPosition));
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int state) {

        }
    };
    /**
     * Ad on the rendering progress panel; any previous one is destroyed before replacement and
     * again in onDestroy.
     */
    public UnifiedNativeAd progressNativeAd;
    /**
     * Ad on the preview screen; generateVideo destroys it when the progress panel takes over.
     */
    public UnifiedNativeAd nativeAd;
    /**
     * Argument strings built in generateVideo; concatCommand must finish first because
     * ffmpegCommand reads the audio.mp3 it writes.
     */
    public String ffmpegCommand, concatCommand;
    /**
     * Per-image seconds taken from app.getSpeed(); it selects the checked duration row, sets the
     * delay posted in hideControls and scales the seek mapping.
     */
    public float playbackSpeed = 2f;
    public PlaybackController playbackController = new PlaybackController();
    /**
     * Captured in onCreateOptionsMenu so generateVideo can remove the done and music items while
     * rendering.
     */
    public Menu optionsMenu;
    /**
     * progressView is hidden in onCreate and shown by generateVideo; editLayout visibility is one
     * of the steps onBackPressed checks.
     */
    public LinearLayout progressView, editLayout;

    /**
     * Copies the bundled raw song to musicDir/temp.mp3, measures it, stores it as the selected
     * song, then posts playback setup to the UI thread. Runs off the UI thread because the copy
     * and prepare() block.
     */
    public class AudioDownloadThread extends Thread {
        public AudioDownloadThread() {
        }

        @Override
        public void run() {
            try {
                // Folder is created first so the output stream can open the file; an older
                // temp.mp3 is removed before the copy.
                AppStorage.musicDir.mkdirs();
                File file = new File(AppStorage.musicDir, "temp.mp3");
                if (file.exists()){
                    AppStorage.deleteFile(file);
                }
                InputStream input = getResources().openRawResource(R.raw.music1);
                FileOutputStream output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count;
                // Copies in 1 KB chunks and stops when read returns -1 at the end of the resource.
                while ((count = input.read(buffer)) > 0) {
                    output.write(buffer, 0, count);
                }
                output.close();
                input.close();
                // Throwaway player used only to read the length; it is released before this method
                // moves on, and playback later uses its own player.
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(file.getAbsolutePath());
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();
                final AudioInfo audioInfo = new AudioInfo();
                // title holds the file path, not a display name; prepareMediaPlayer parses it as a
                // URI and generateVideo writes it into the concat list.
                audioInfo.title = file.getAbsolutePath();
                // prepare() above is synchronous, so the length is read here
                audioInfo.durationMs = mp.getDuration();
                mp.stop();
                mp.release();
                // If any earlier step throws, the exception is swallowed and the previously
                // selected song is kept.
                app.setSelectedSong(audioInfo);
            } catch (Exception ignored) {
            }
            // Posted whether or not the copy succeeded, so playback setup still runs with whatever
            // song is selected.
            runOnUiThread(new PostDownloadRunnable());
        }

        /**
         * Runs on the UI thread after the copy: builds a player for the selected song, then
         * hideControls starts song and video together.
         */
        public class PostDownloadRunnable implements Runnable {
            public PostDownloadRunnable() {
            }

            @Override
            public void run() {
                try {
                    prepareAudio(OnePhotoAnimationPreviewActivity.this);
                    playbackController.hideControls();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Holds the platform text1 CheckedTextView found in duration_list_item.
     */
    public class DurationViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView checkedText;

        public DurationViewHolder(View itemView) {
            super(itemView);
            this.checkedText = (CheckedTextView) itemView.findViewById(android.R.id.text1);
        }
    }

    /**
     * Lists speedOptions; the activity field exposes the outer activity to holders of this
     * adapter, such as the click listener it creates.
     */
    public class DurationAdapter extends RecyclerView.Adapter {
        public OnePhotoAnimationPreviewActivity activity = OnePhotoAnimationPreviewActivity.this;

        @Override
        public int getItemCount() {
            return speedOptions.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DurationViewHolder(layoutInflater.inflate(R.layout.duration_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DurationViewHolder durationViewHolder = (DurationViewHolder) holder;
            // Formats, for example, 2.5 as "2.5 Second"; the row is checked only when
            // playbackSpeed equals the entry exactly as a float.
            float speed = getSpeedOptions(OnePhotoAnimationPreviewActivity.this)[position];
            durationViewHolder.checkedText.setText(String.format("%.1f Second", speed));
            durationViewHolder.checkedText.setChecked(speed == playbackSpeed);
            // Click handling goes to OnePhotoValueClickListener with this row's value and this
            // adapter.
            durationViewHolder.checkedText.setOnClickListener(new OnePhotoValueClickListener(this, speed));
        }

    }

    /**
     * Static bridge that inner classes use to rebuild the song player.
     */
    public static void prepareAudio(OnePhotoAnimationPreviewActivity momentsImagePreviewActivity) {
        momentsImagePreviewActivity.prepareMediaPlayer();
    }

    /**
     * Returns the live array, not a copy, so changes through it affect the duration list.
     */
    public static Float[] getSpeedOptions(OnePhotoAnimationPreviewActivity momentsImagePreviewActivity) {
        return momentsImagePreviewActivity.speedOptions;
    }

    /**
     * controlsVisible true means paused with the overlay shown; false means playing. onClick, the
     * sheet callback and onPause all flip state through this class.
     */
    public class PlaybackController implements Runnable {
        public boolean controlsVisible = false;

        public PlaybackController() {
        }

        /**
         * Pauses song and video, then fades the overlay in over 500 ms; fillAfter keeps it at full
         * opacity after the animation ends.
         */
        public void showControls() {
            try {
                controlsVisible = true;
                pausePlayback(OnePhotoAnimationPreviewActivity.this);
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(500);
                anim.setFillAfter(true);
                playPauseView.startAnimation(anim);
                anim.setAnimationListener(new ShowAnimationListener());
            } catch (Exception e) {
            }
        }

        /**
         * Resumes song and video, fades the overlay out and hides it at the end, clears
         * isForeground and restarts ImageCreatorService with the current theme. It runs on every
         * resume, including taps, song changes and the post-copy step.
         */
        public void hideControls() {
            try {
                controlsVisible = false;
                startPlayback(OnePhotoAnimationPreviewActivity.this);
                // Delay is 50 ms per playback second: a speed of 2 gives 100 ms.
                handler.postDelayed(playbackController, Math.round(50f * playbackSpeed));
                AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                anim.setDuration(500);
                anim.setFillAfter(true);
                anim.setAnimationListener(new HideAnimationListener());
                playPauseView.startAnimation(anim);
                app.isForeground = false;
                Intent mServiceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                mServiceIntent.putExtra("selected_theme", app.getCurrentTheme());
                startService(mServiceIntent);
                // Only an expanded sheet is hidden; the sheet callback reacts only to EXPANDED, so
                // hiding it does not pause playback again.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Pauses, rewinds the frame counter, stops song and video, then rebuilds the player,
         * because a stopped MediaPlayer cannot start again without being prepared.
         */
        public void stopPlayback() {
            try {
                showControls();
                progress = 0;
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        stopVideo();
                    }
                } catch (Exception e) {
                }
                prepareMediaPlayer();
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
        }

        public class ShowAnimationListener implements Animation.AnimationListener {
            public ShowAnimationListener() {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the fade-in is seen even if the view was left
                // INVISIBLE by a fade-out.
                playPauseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        public class HideAnimationListener implements Animation.AnimationListener {
            public HideAnimationListener() {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                playPauseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the overlay's layout space, so the video area
                // does not shift.
                playPauseView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Static bridge used by PlaybackController to resume song and video.
     */
    public static void startPlayback(OnePhotoAnimationPreviewActivity momentsImagePreviewActivity) {
        momentsImagePreviewActivity.startAudio();
    }

    /**
     * Static bridge used by PlaybackController to pause song and video.
     */
    public static void pausePlayback(OnePhotoAnimationPreviewActivity momentsImagePreviewActivity) {
        momentsImagePreviewActivity.pauseAudio();
    }

    /**
     * Finds the toolbar, drawer and navigation view, installs the toolbar as action bar with a
     * menu icon as home, and wires the drawer header and menu listeners. Each block has its own
     * try, so a failure in one still lets the others run.
     */
    public final void setupViews(Bundle savedInstanceState) {
        try {
            activityContext = this;
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            drawerLayout = (DrawerLayout) findViewById(R.id.main_activity_DrawerLayout);
            navigationView = (NavigationView) findViewById(R.id.activity_main_navigation_view);
        } catch (Exception e) {
        }
        try {
            setSupportActionBar(toolbar);
            androidx.appcompat.app.ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
                ab.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
        }
        try {
            navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new OnePhotoAdsClickListener(this));
            navigationView.setNavigationItemSelectedListener(new OnePhotoMenuListener(this));
            // A fresh start shows the preview title; recreation restores the title saved under
            // "actionBarTitle" by onSaveInstanceState.
            if (savedInstanceState == null) {
                setActionBarTitle(getResources().getString(R.string.preview));
            } else {
                setActionBarTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));
            }
            // A null tint list shows the menu icons in their own colors instead of a uniform tint.
            navigationView.setItemIconTintList(null);
        } catch (Exception e) {
        }
    }

    /**
     * Must run after onCreate has set AppUtils.screenWidth, because the frame image is sized to a
     * square of that width.
     */
    public final void initViews() {
        try {
            editLayout = (LinearLayout) findViewById(R.id.llEdit);
            playPauseView = findViewById(R.id.ivPlayPause);
            frameImageView = (ImageView) findViewById(R.id.ivFrame);
            frameImageView.getLayoutParams().height = AppUtils.screenWidth;
            frameImageView.getLayoutParams().width = AppUtils.screenWidth;
            imagesRecycler = (RecyclerView) findViewById(R.id.rvSelectedImages);
            durationRecycler = (RecyclerView) findViewById(R.id.rvDuration);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: layoutInflater must be set before setupRecyclers, because DurationAdapter
     * inflates rows with it, and the recyclers must already be found by initViews.
     */
    public final void setupBottomSheet() {
        try {
            com.bumptech.glide.Glide.with(this);
            frameImageView = (ImageView) findViewById(R.id.ivFrame);
            playbackSpeed = app.getSpeed();
            layoutInflater = LayoutInflater.from(this);
            app = MyApplication.instance;
            setupRecyclers();
            bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Pauses only when currently playing, so a repeated EXPANDED state does not
                    // rerun the fade.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED && !playbackController.controlsVisible) {
                        playbackController.showControls();
                    }
                }

            });
            // The copy thread may still be running when hideControls is called next; startAudio
            // does nothing while mediaPlayer is null, so sound begins when PostDownloadRunnable
            // calls hideControls again.
            checkAudioAndStart();
            playbackController.hideControls();
            // Stores the theme folder with a trailing slash as the theme name.
            app.setThemeName(MyApplication.themeDir + "/");
        } catch (Exception e) {
        }
    }

    /**
     * Starts a render: removes the done and music menu items, drops the preview ad, pauses, shows
     * the progress panel with its own ad when online, writes the concat list and then chains the
     * two FFmpeg jobs.
     */
    public final void generateVideo() {
        try {
            optionsMenu.removeItem(R.id.menu_done);
            optionsMenu.removeItem(R.id.menu_music);
        } catch (Exception e) {
        }
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        } catch (Exception e) {
        }
        playbackController.showControls();
        progressView = (LinearLayout) findViewById(R.id.lin_progressview);
        progressView.setVisibility(View.VISIBLE);
        try {
            final RelativeLayout adParent = (RelativeLayout) findViewById(R.id.relAds_progress);
            if (AppUtils.isOnline(getApplicationContext())) {
                ErrorReporter.initialize(this, getResources().getString(R.string.admob_APP_ID));
                loadProgressAd();
            } else {
                // Offline, the progress ad area collapses to zero height instead of loading an ad.
                adParent.getLayoutParams().height = 0;
            }

        } catch (Exception e) {
        }
        int count = 0;
        // Both files are deleted first because the list is opened in append mode below; a leftover
        // list would repeat old entries.
        videoDuration = app.getDurationSeconds();
        audioListFile = new File(AppStorage.tempDir, "audio.txt");
        audioFile = new File(AppStorage.outputDir, "audio.mp3");
        audioFile.delete();
        audioListFile.delete();
        AppStorage.outputDir.mkdirs();
        // list the song in the concat file until it covers the whole video
        while (true) {
            String title = String.format("file '%s'", app.getSelectedSong().title);
            if (!AppStorage.tempDir.exists()) {
                AppStorage.tempDir.mkdirs();
            }
            File file = new File(AppStorage.tempDir, "audio.txt");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
                out.append(title);
                out.newLine();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("audio", count + " is D  " + (videoDuration * 1000.0f) + "___" + (((long) count) * app.getSelectedSong().durationMs));
            // Leaves once count times the song length reaches the video length; a line is written
            // before each check, so count + 1 lines exist. For a 30 s video and a 12,000 ms song
            // the checks compare 30000 with 0, 12000, 24000 and 36000, breaking at count 3 after
            // four lines.
            if (videoDuration * 1000.0f <= ((long) count) * app.getSelectedSong().durationMs) {
                break;
            }
            count++;
        }
        // Shows an animated GIF loader in downloadLoader while the jobs run.
        com.bumptech.glide.Glide.with(this).asGif().load(R.drawable.finalloaderimage).into(downloadLoader);

        // English locale keeps the month abbreviation in ASCII whatever the device language.
        String str = "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
        final File saveFile = new File(AppStorage.outputDir, str);
        outputPath = saveFile.getAbsolutePath();
        imagePath = app.getEffect();
        themeVideoPath = app.getCurrentFilter();
        overlayFilter = app.getChromaKeyFilter();
        // Photo input is looped with the loop filter (loop=1, size=600) and scaled to 854x480 as
        // [top]. The theme video loops endlessly, setpts rebuilds timestamps from frame numbers,
        // and it is scaled, converted to alpha-capable yuva420p and keyed by overlayFilter as
        // [bottom]. [bottom] is overlaid at 0,0 on [top]. The rate is 30 / speedFactor, -t caps
        // the length, and audio comes from input 2.
        ffmpegCommand = "-i " + imagePath + " -i " + themeVideoPath + " -i " + audioFile.getAbsolutePath() + " -filter_complex [0:v]loop=1:size=600,scale=854x480[top];[1:v]loop=-1:size=600,setpts=N/FRAME_RATE/TB,scale=854x480,format=yuva420p," + overlayFilter + "[bottom];[top][bottom]overlay=0:0,format=yuv420p[out] -strict experimental -r " + (30.0f / speedFactor) + " -t " + videoDuration + " -map 2:a -map [out] -c:v libx264 -preset ultrafast -ac 2 " + outputPath;
        // The concat demuxer joins the listed files; -safe 0 allows absolute paths in the list and
        // -c copy joins them without re-encoding.
        concatCommand = "-f concat -safe 0 -i " + audioListFile.getAbsolutePath() + " -c copy -preset ultrafast -ac 2 " + audioFile.getAbsolutePath();
        // Callback for the concat job; success starts the render, and either job's failure shows a
        // toast and closes the screen.
        final VideoCreationCallback videoCreationCallback = new VideoCreationCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFailure() {
                Toast.makeText(OnePhotoAnimationPreviewActivity.this, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess() {
                // Media scanner broadcast makes the joined audio.mp3 visible to media apps before
                // the render starts.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(audioFile)));
                FfmpegExecutor.execute(ffmpegCommand, 0L, new VideoCreationCallback() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(OnePhotoAnimationPreviewActivity.this, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        // On render success, opens the player with the output path as EXTRA_TEXT;
                        // NEW_TASK plus CLEAR_TOP, then this screen finishes.
                        Intent intent = new Intent(OnePhotoAnimationPreviewActivity.this, VideoPlayActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Intent.EXTRA_TEXT, outputPath);
                        ActivityLauncher.startActivitySafely(downloadLoader, intent);
                        finish();
                    }
                });
            }
        };
        // Only the concat job starts here; the render is launched from its success callback.
        FfmpegExecutor.execute(concatCommand, 0L, videoCreationCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the duration sheet; the sheet callback pauses playback.
            case R.id.ibAddDuration:
                try {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } catch (Exception e) {
                }
                break;
            case R.id.ibAddMusic:
                try {
                    // Song picker uses request 101, handled in onActivityResult by rebuilding the
                    // player.
                    startActivityForResult(new Intent(OnePhotoAnimationPreviewActivity.this, SongEditActivity.class), 101);
                } catch (Exception e) {
                }
                // the duration sheet is opened as well
                try {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } catch (Exception e) {
                }
                break;
            case R.id.ibEditMode:
                try {
                    // isForeground is set before leaving for the editor; onActivityResult clears
                    // it on return, whatever the result.
                    app.isForeground = true;
                    playbackController.showControls();
                    startActivityForResult(new Intent(this, ImageEditActivity.class).putExtra("extra_from_preview", true), 103);
                } catch (Exception e) {
                }
                break;
            case R.id.ibAddImages:
                try {
                    // Marks items as reordered and opens image selection with request 102 and
                    // BROUGHT_TO_FRONT.
                    MyApplication.itemsReordered = true;
                    app.isForeground = true;
                    Intent imageSelIntent = new Intent(this, ImageSelectionActivity.class);
                    imageSelIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    imageSelIntent.putExtra("extra_from_preview", true);
                    startActivityForResult(imageSelIntent, 102);
                } catch (Exception e) {
                }
                break;
            case R.id.ivBack:
                try {
                    onBackPressed();
                } catch (Exception e) {
                }
                break;
            case R.id.video_clicker:
                try {
                    // Tapping the video toggles between paused and playing.
                    if (playbackController.controlsVisible) {
                        playbackController.hideControls();
                    } else {
                        playbackController.showControls();
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared app is needed before super.onCreate, because recent items are cleared and
        // ImageCreatorService is started with the current theme first.
        app = MyApplication.instance;
        app.recentItems.clear();
        MyApplication.itemsReordered = false;
        Intent mServiceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
        mServiceIntent.putExtra("selected_theme", app.getCurrentTheme());
        startService(mServiceIntent);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_onephotopreview);
        progressView = (LinearLayout) findViewById(R.id.lin_progressview);
        // Progress panel stays hidden until generateVideo shows it.
        progressView.setVisibility(View.GONE);
        downloadLoader = (ImageView) findViewById(R.id.download_loader);
        try {
            app.pendingRefresh = false;
            StringBuilder data = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(MyApplication.themeDir, "txtcolor.txt")));
                // Reads only the first line. A missing file leaves the builder empty and a null
                // line appends "null"; either makes Color.parseColor throw, and the outer catch
                // then skips the remaining player setup and screen measurement.
                data.append(reader.readLine());
                reader.close();
            } catch (IOException e) {
            }
            app.setChromaKeyColor(data.toString());
            StringBuilder data1 = new StringBuilder();
            try {
                BufferedReader reader1 = new BufferedReader(new FileReader(new File(MyApplication.themeDir, "key.txt")));
                // First line of key.txt becomes the chroma-key filter that generateVideo inserts
                // into the render graph.
                data1.append(reader1.readLine());
                reader1.close();
            } catch (IOException e2) {
            }
            app.setChromaKeyFilter(data1.toString());
            videoPlayer = (AlphaMovieView) findViewById(R.id.video_player);
            videoPlayer.setAlphaColor(Color.parseColor(app.getChromaKeyColor()));
            videoPlayer.setAccuracy(readAccuracy(MyApplication.themeDir));
            // Theme video has a fixed name in the theme folder and is stored as the current
            // filter, which generateVideo uses as the second input.
            String videoPath = MyApplication.themeDir + "/videotheme.mp4";
            app.setCurrentFilter(videoPath);
            videoPlayer.setVideoFromUri(getApplicationContext(), Uri.parse(videoPath));
            videoPlayer.setLooping(true);
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            // Screen size is stored globally here; the 16:9 sizing below and initViews both read
            // it, so this must run first.
            AppUtils.screenWidth = defaultDisplay.getWidth();
            AppUtils.screenHeight = defaultDisplay.getHeight();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {
        }
        try {
            RelativeLayout adParent = (RelativeLayout) findViewById(R.id.relAds);
            // When online, the preview ad is requested; offline, its area collapses to zero
            // height.
            if (AppUtils.isOnline(getApplicationContext())) {
                ErrorReporter.initialize(this, getResources().getString(R.string.admob_APP_ID));
                loadAd();
            } else {
                adParent.getLayoutParams().height = 0;
            }
        } catch (Exception e3) {
        }
        try {
            videoImageView = (ImageView) findViewById(R.id.videoViewplayer);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frm_videoViewplayer);
            FrameLayout frameLayout1 = (FrameLayout) findViewById(R.id.frm_video_player);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.scaleRelLayout);
            // Height is width × 720 / 1280 in integer math: 1080 gives 777600 / 1280 = 607.
            frameLayout1.getLayoutParams().height = (AppUtils.screenWidth * 720) / 1280;
            frameLayout1.getLayoutParams().width = AppUtils.screenWidth;
            frameLayout.getLayoutParams().height = (AppUtils.screenWidth * 720) / 1280;
            frameLayout.getLayoutParams().width = AppUtils.screenWidth;
            relativeLayout.getLayoutParams().height = (AppUtils.screenWidth * 720) / 1280;
            relativeLayout.getLayoutParams().width = AppUtils.screenWidth;
            videoImageView.getLayoutParams().height = (AppUtils.screenWidth * 720) / 1280;
            videoImageView.getLayoutParams().width = AppUtils.screenWidth;
            videoPlayer.getLayoutParams().height = (AppUtils.screenWidth * 720) / 1280;
            videoPlayer.getLayoutParams().width = AppUtils.screenWidth;
            // Both Glide caches are skipped so a file rewritten at the same path is loaded fresh.
            com.bumptech.glide.Glide.with(this).load(Uri.parse("file://" + app.getEffect())).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(videoImageView);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // setupViews, initViews and setupBottomSheet run in this order because each uses views
            // or fields set by the one before.
            setupViews(savedInstanceState);
            initViews();
            setupBottomSheet();
            findViewById(R.id.ibAddImages).setOnClickListener(this);
            findViewById(R.id.video_clicker).setOnClickListener(this);
            findViewById(R.id.ibAddMusic).setOnClickListener(this);
            findViewById(R.id.ibAddDuration).setOnClickListener(this);
            findViewById(R.id.ivBack).setOnClickListener(this);
            findViewById(R.id.ibEditMode).setOnClickListener(this);
        } catch (Exception e22) {
        }
        try {
            if (bottomSheetBehavior != null) {
                // The duration sheet starts hidden and opens only through the duration or music
                // buttons.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } catch (Exception e5) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home shows the menu icon set in setupViews, so it opens the drawer instead of
                // navigating up.
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.menu_done:
                try {
                    // Duration dialog: each of the three labels stores its seconds and starts the
                    // render through Click.
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.select_time_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ((TextView) dialog.findViewById(R.id.txt_15sec)).setOnClickListener(new Click(dialog, 15.0f));
                    ((TextView) dialog.findViewById(R.id.txt_30sec)).setOnClickListener(new Click(dialog, 30.0f));
                    ((TextView) dialog.findViewById(R.id.txt_45sec)).setOnClickListener(new Click(dialog, 45.0f));
                    dialog.show();
                } catch (Exception e2) {
                }
                break;
            case R.id.menu_music:
                try {
                    // Same song picker and request code as the music button.
                    startActivityForResult(new Intent(OnePhotoAnimationPreviewActivity.this, SongEditActivity.class), 101);
                } catch (Exception e3) {
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dialog choice handler: dismisses, saves the duration to the app, then starts generateVideo,
     * which reads that duration.
     */
    class Click implements View.OnClickListener {
        final Dialog dialog;
        final float duration;

        Click(Dialog dialog, float duration) {
            this.dialog = dialog;
            this.duration = duration;
        }

        @Override
        public void onClick(View view) {
            try {
                dialog.dismiss();
                app.setDurationSeconds(duration);
                generateVideo();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            this.progress = progress;
            if (seeking) {
                // Keeps the thumb at or below the secondary progress. The frame count maps to
                // milliseconds at 30 frames per playback step times playbackSpeed, wrapped by the
                // song length: progress 90 at speed 2 gives 6000 ms, which becomes 1000 for a 5000
                // ms song.
                seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.seekTo(((int) (((((float) this.progress) / 30.0f) * playbackSpeed) * 1000.0f)) % mediaPlayer.getDuration());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current action-bar title, or the app name when there is no action bar, for
        // setupViews to restore.
        outState.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(outState);
    }

    /**
     * Confirms leaving: Stay Here just closes the dialog, while Go Back clears the session and
     * finishes.
     */
    public final void showNotReadyDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Are you sure? \nYour video is not prepared yet!");
            builder.setPositiveButton("Stay Here", new StayHereListener());
            builder.setNegativeButton("Go Back", new GoBackListener());
            builder.create().show();
        } catch (Exception e) {
        }
    }

    public class StayHereListener implements DialogInterface.OnClickListener {
        public StayHereListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    public class GoBackListener implements DialogInterface.OnClickListener {
        public GoBackListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // Clears recent items, marks items as reordered and cancels notification 1001
                // before closing the screen.
                app.recentItems.clear();
                MyApplication.itemsReordered = true;
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
                MyApplication.itemsReordered = true;
                finish();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                return;
            }
        } catch (Exception e) {
        }
        try {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else if (editLayout.getVisibility() != View.VISIBLE) {
                editLayout.setVisibility(View.VISIBLE);
                app.isForeground = false;
            } else {
                showNotReadyDialog();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_video_selection, menu);
            // The shared menu resource includes a clear item that is removed on this screen; the
            // menu is kept for generateVideo.
            menu.removeItem(R.id.menu_clear);
            optionsMenu = menu;
        } catch (Exception e) {
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Requests one native ad with video starting muted; on load it destroys the previous preview
     * ad, inflates ad_unified_275, fills it and replaces the placeholder's contents. The empty
     * failure listener leaves the placeholder unchanged.
     */
    public final void loadAd() {
        String admobAdId = getResources().getString(R.string.admob_NativeAd);
        ErrorReporter.checkNotNull((Object) this, (Object) "context cannot be null");
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(this, admobAdId);
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            @SuppressLint({"InflateParams"})
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_275, null);
                populateAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        };
        try {
            if (false) {
                throw (RemoteException) null;
            }
            loaderBuilder.forUnifiedNativeAd(adLoadedListener);
        } catch (RemoteException e) {
            ErrorReporter.logError("Failed to add google native ad listener", e);
        }
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = adOptionsBuilder.build();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            loaderBuilder.withNativeAdOptions(adOptions);
        } catch (RemoteException e) {
            ErrorReporter.logError("Failed to specify native ad options", e);
        }
        AdListener adListener = new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        try {
            if (false) {
                throw (RemoteException) null;
            }
            loaderBuilder.withAdListener(adListener);
        } catch (RemoteException e) {
            ErrorReporter.logError("Failed to set AdListener.", e);
        }
        AdLoader adLoader;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            adLoader = loaderBuilder.build();
        } catch (RemoteException e) {
            ErrorReporter.logWarning("Failed to build AdLoader.", e);
            adLoader = null;
        }
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Same loading flow as loadAd, but for the progress panel's placeholder and field, filled by
     * populateProgressAdView, which adds price and store.
     */
    public final void loadProgressAd() {
        String admobAdId = getResources().getString(R.string.admob_NativeAd);
        ErrorReporter.checkNotNull((Object) this, (Object) "context cannot be null");
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(this, admobAdId);
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            @SuppressLint({"InflateParams"})
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (progressNativeAd != null) {
                    progressNativeAd.destroy();
                }
                progressNativeAd = unifiedNativeAd;
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder_progress);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_275, null);
                populateProgressAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        };
        try {
            if (false) {
                throw (RemoteException) null;
            }
            loaderBuilder.forUnifiedNativeAd(adLoadedListener);
        } catch (RemoteException e) {
            ErrorReporter.logError("Failed to add google native ad listener", e);
        }
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = adOptionsBuilder.build();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            loaderBuilder.withNativeAdOptions(adOptions);
        } catch (RemoteException e) {
            ErrorReporter.logError("Failed to specify native ad options", e);
        }
        AdListener adListener = new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        try {
            if (false) {
                throw (RemoteException) null;
            }
            loaderBuilder.withAdListener(adListener);
        } catch (RemoteException e) {
            ErrorReporter.logError("Failed to set AdListener.", e);
        }
        AdLoader adLoader;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            adLoader = loaderBuilder.build();
        } catch (RemoteException e) {
            ErrorReporter.logWarning("Failed to build AdLoader.", e);
            adLoader = null;
        }
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Horizontal strip of selected images with drag reordering, and a fixed-size vertical list of
     * durations.
     */
    public final void setupRecyclers() {
        try {
            LinearLayoutManager imagesLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            selectedImagesAdapter = new SelectedImagesAdapter(this);
            imagesRecycler.setLayoutManager(imagesLayoutManager);
            imagesRecycler.setItemAnimator(new DefaultItemAnimator());
            imagesRecycler.setAdapter(selectedImagesAdapter);
            new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(imagesRecycler);
            durationRecycler.setHasFixedSize(true);
            durationRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            durationRecycler.setAdapter(new DurationAdapter());
        } catch (Exception e) {
        }
    }

    /**
     * Registers each asset view with the ad view, fills headline, body, call to action, icon,
     * rating and advertiser, and hides assets the ad lacks. setNativeAd comes after every asset
     * view is assigned so the SDK registers the filled views.
     */
    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeAd.getHeadline());
        // Missing text assets use INVISIBLE, keeping their space; a missing icon uses GONE,
        // collapsing it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
        // Video lifecycle callbacks are attached only when the ad has video content; the end
        // callback does nothing.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                @Override
                public void onVideoEnd() {
                }
            });
        }
    }

    /**
     * Same binding as populateAdView, with price and store views added for the progress panel
     * layout.
     */
    public final void populateProgressAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                @Override
                public void onVideoEnd() {
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, including cancels, before the RESULT_OK check.
        app.isForeground = false;
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent mServiceIntent;
        switch (requestCode) {
            case 101:
                try {
                    // Song changed: pendingRefresh makes checkAudioAndStart skip copying the
                    // bundled song; the player is rebuilt from the start for the new selection and
                    // resumed.
                    app.pendingRefresh = true;
                    progress = 0;
                    prepareMediaPlayer();
                    playbackController.hideControls();
                } catch (Exception e) {
                }
                return;
            case 102:
                try {
                    // After image selection the service restarts, and reorder tracking resets,
                    // only if the previous image run is complete.
                    if (ImageCreatorService.isImageComplete) {
                        MyApplication.itemsReordered = false;
                        app.recentItems.clear();
                        app.minMovedIndex = Integer.MAX_VALUE;
                        mServiceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                        mServiceIntent.putExtra("selected_theme", app.getCurrentTheme());
                        startService(mServiceIntent);
                        progress = 0;
                    }
                } catch (Exception e2) {
                }
                return;
            case 103:
                try {
                    // After editing, playback stops and rewinds; the service restarts if its last
                    // run completed or it is no longer running.
                    playbackController.stopPlayback();
                    if (ImageCreatorService.isImageComplete || !MyApplication.isServiceRunning(app, ImageCreatorService.class)) {
                        MyApplication.itemsReordered = false;
                        app.recentItems.clear();
                        app.minMovedIndex = Integer.MAX_VALUE;
                        mServiceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                        mServiceIntent.putExtra("selected_theme", app.getCurrentTheme());
                        startService(mServiceIntent);
                    }
                    progress = 0;
                } catch (Exception e3) {
                }
                return;
            default:
                return;
        }
    }

    /**
     * Opens the given screen after 250 ms through a new Handler on the calling thread's looper,
     * using the context stored by setupViews.
     */
    public final void startActivityDelayed(final Class activityClass) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(activityContext, activityClass));
            }
        }, 250);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        try {
            if (progressNativeAd != null) {
                progressNativeAd.destroy();
            }
        } catch (Exception e) {
        }
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        } catch (Exception e2) {
        }
        super.onDestroy();
    }

    /**
     * Parses the first line of dir/a.txt as a double. A missing file leaves an empty string and a
     * null line gives "null"; both make Double.valueOf throw NumberFormatException, which reaches
     * the caller.
     */
    public final double readAccuracy(String dir) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File(dir, "a.txt")));
            text.append(br.readLine());
            br.close();
        } catch (IOException e) {
        }
        return Double.valueOf(text.toString()).doubleValue();
    }

    @Override
    public void onPause() {
        try {
            // Leaving the screen pauses through showControls, so on return the overlay shows;
            // onResume resumes only the video view, not playback.
            playbackController.showControls();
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

    public final void setActionBarTitle(@SuppressLint("SupportAnnotationUsage") String title) {
        // No-op when there is no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Enables seeking in onProgressChanged while a finger is on the bar.
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }

    public void pauseVideo() {
        try {
            videoPlayer.pause();
        } catch (Exception e) {
        }
    }

    /**
     * Video pauses only when the song was playing, so a null or already paused player leaves both
     * untouched.
     */
    public final void pauseAudio() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pauseVideo();
            }
        } catch (Exception e) {
        }
    }

    public void playVideo() {
        try {
            videoPlayer.start();
            videoPlayer.setLooping(true);
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors pauseAudio: the video starts only when the song starts, and looping is set again
     * each time.
     */
    public final void startAudio() {
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playVideo();
            }
        } catch (Exception e) {
        }
    }

    /**
     * No selected song leaves the current player as is. Otherwise the old player is released
     * first, then MediaPlayer.create returns a prepared player or null; null makes setLooping
     * throw, and the outer catch leaves the field null. An IllegalStateException or IOException
     * from prepare is printed and the new player is kept.
     */
    public final void prepareMediaPlayer() {
        try {
            AudioInfo song = app.getSelectedSong();
            if (song != null) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(this, Uri.parse(song.title));
                mediaPlayer.setLooping(true);
                try {
                    this.mediaPlayer.prepare();
                    return;
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (Exception e2) {
        }
    }

    public void checkAudioAndStart() {
        try {
            // Without a pending song change, the bundled song is copied in the background;
            // otherwise playback resumes at once with the existing selection.
            if (!app.pendingRefresh) {
                new AudioDownloadThread().start();
            } else {
                playbackController.hideControls();
            }
        } catch (Exception e) {
        }
    }

    public void stopVideo() {
        try {
            // Called by stopPlayback right after the song stops, so neither is left playing alone.
            videoPlayer.stop();
        } catch (Exception e) {
        }
    }
}
