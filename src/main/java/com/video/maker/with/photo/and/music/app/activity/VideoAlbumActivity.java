/*
 * Builds its video list once in onCreate from a MediaStore query, and gives the list to
 * VideoAlbumAdapter. Clicking the empty view clears MyApplication's reorder flag and selected
 * song, then opens ImageSelectionActivity. The fromVideo flag is read from the launching intent
 * and only changes what back does: after default back handling, it restarts LauncherActivity in a
 * cleared task.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import app.util.CommonUtils;
import app.rater.adapter.VideoAlbumAdapter;
import app.rater.decoration.SpacingItemDecoration;
import app.rater.listeners.AlbumDrawerClickListener;
import app.rater.listeners.VideoAlbumNavigationListener;
import app.media.model.ClipRange;
import app.util2.ActivityLauncher;
import app.storage.AppStorage;
import app.ui.ErrorReporter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.bramerel.animation.videomaker.song.music.movie.effect.AdsGridActivity;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.view.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the created videos under AppStorage.outputDir from MediaStore, newest first, with a drawer,
 * a banner and an animated ads menu item.
 */
public class VideoAlbumActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public Context context;

    /**
     * ClipRange fields are filled from MediaStore columns in onCreate: endMs holds the duration,
     * label the file path, sourcePath the title, and startMs the date taken.
     */
    public ArrayList<ClipRange> videos;
       public EmptyRecyclerView recyclerView;
    public VideoAlbumAdapter albumAdapter;
    /**
     * True when the launching intent has EXTRA_FROM_VIDEO. Only its presence is checked, and its
     * value is ignored.
     */
    public boolean fromVideo = false;
    public DrawerLayout drawerLayout;
    public com.google.android.material.navigation.NavigationView navigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // Runs before super.onCreate. A failure is only printed, so the screen still opens.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(AppStorage.outputDir)));
        } catch (Exception e5) {
            e5.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        fromVideo = getIntent().hasExtra("EXTRA_FROM_VIDEO");

        setContentView(R.layout.activity_movie_album);
        context = VideoAlbumActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_activity_DrawerLayout); // Navigation Drawer
        navigationView = (com.google.android.material.navigation.NavigationView) findViewById(R.id.activity_main_navigation_view); // Navigation Drawer Items
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        View headerView = navigationView.getHeaderView(0);
        headerView.findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new AlbumDrawerClickListener(this));
        navigationView.setNavigationItemSelectedListener(new VideoAlbumNavigationListener(this));

        if (savedInstanceState == null) {
            setActionBarTitle("My Created Video");
        } else {
            setActionBarTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));
        }
        navigationView.setItemIconTintList(null);

        /* Admob Banner */
        try {
            // Banner setup is wrapped so that any exception leaves the screen working without an
            // ad. The request is tagged for child-directed treatment.
            ErrorReporter.initialize(this, getResources().getString(R.string.admob_APP_ID));
            BaseAdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest.Builder b = new AdRequest.Builder();
            b.tagForChildDirectedTreatment(true);
            mAdView.loadAd(b.build());
        } catch (Exception e) {
        }

        recyclerView = (EmptyRecyclerView) findViewById(R.id.rvVideoAlbum);
        videos = new ArrayList<ClipRange>();
        // Seven columns are projected, but only duration, data, title and date taken are read
        // below.
        String[] proj = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DISPLAY_NAME};

        // The selection wraps the output folder's absolute path in % wildcards, so any row whose
        // _data contains that path matches. Rows come newest DATE_TAKEN first.
        Cursor cur = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                CommonUtils.startBuilder("_data like '%").append(AppStorage.outputDir.getAbsolutePath()).append("%'").toString(), null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // An empty result skips the loop, so videos stays empty and the list_empty view is shown.
        if (cur.moveToFirst()) {
            int durationIndex = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
            // Despite its name, this index points at the DATA column, that is, the file path.
            int bucketNameIndex = cur.getColumnIndex(MediaStore.Video.Media.DATA);
            int titleIndex = cur.getColumnIndex(MediaStore.Video.Media.TITLE);
            int tm = cur.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            do {
                ClipRange range = new ClipRange();
                range.endMs = cur.getLong(durationIndex);
                range.label = cur.getString(bucketNameIndex);
                range.sourcePath = cur.getString(titleIndex);
                range.startMs = cur.getLong(tm);
                // Rows whose file no longer exists on disk are left out, so the list only has
                // playable files.
                if (new File(range.label).exists()) {
                    videos.add(range);
                }
            } while (cur.moveToNext());
        }
        cur.close();

        getSupportActionBar().setHomeButtonEnabled(true);
        // A one-column grid lays the videos out as a single vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        recyclerView.setEmptyView(findViewById(R.id.list_empty));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));

        albumAdapter = new VideoAlbumAdapter(VideoAlbumActivity.this, videos);
        this.recyclerView.setAdapter(albumAdapter);
        findViewById(R.id.list_empty).setOnClickListener(new AlbumEmptyClickListener());

    }

    public class AlbumEmptyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clears the reorder flag and the selected song before ImageSelectionActivity is
            // opened.
            MyApplication.itemsReordered = false;
            MyApplication.instance.setSelectedSong(null);
            Intent intent = new Intent(VideoAlbumActivity.this, ImageSelectionActivity.class);
            ActivityLauncher.startActivitySafely(view, intent);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(outState);
    }

    public final void setActionBarTitle(@SuppressLint({"SupportAnnotationUsage", "LocalSuppress"}) String headerText) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(headerText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.topads, menu);

        @SuppressLint("PrivateResource")
        MenuItem menuItem = menu.findItem(R.id.menu_ads_animation);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") ImageView iv = (ImageView) li.inflate(R.layout.iv_topads, null);
        iv.setImageResource(R.drawable.ads_top_animation);
        // The cast requires ads_top_animation to be an animation-list drawable. Stopping it first
        // when it is running means start() always begins from the first frame.
        AnimationDrawable frameAnimation = (AnimationDrawable) iv.getDrawable();
        if (frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
        frameAnimation.start();
        iv.postOnAnimation(frameAnimation);
        menuItem.setActionView(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AdsGridActivity 250 ms after the tap, through launchActivityDelayed.
                startActivityDelayed(VideoAlbumActivity.this, AdsGridActivity.class);
            }
        });

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        // The home indicator opens the drawer, and the event is consumed here.
        if (i == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Deprecated
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * If drawerLayout.isDrawerOpen(START) is true, drawerLayout.closeDrawers() runs and back stops there. Otherwise
     * default back runs, and when the screen was opened with EXTRA_FROM_VIDEO, LauncherActivity is
     * started in a cleared task.
     */
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                return;
            }
        } catch (Exception ignored) {
        }
        // Default back handling runs first. Only after that, and only when fromVideo is set, is
        // LauncherActivity started with NEW_TASK and CLEAR_TASK, replacing the existing task.
        super.onBackPressed();

        if (fromVideo) {
            Intent main_intent = new Intent(VideoAlbumActivity.this, LauncherActivity.class);
            main_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityLauncher.startActivitySafely(toolbar, main_intent);
            finish();
        }
    }

    /**
     * Static entry point that delegates to launchActivityDelayed on the given activity.
     */
    public static void startActivityDelayed(VideoAlbumActivity context, final Class<?> activityToLaunch) {
        context.launchActivityDelayed(activityToLaunch);
    }

    public final void launchActivityDelayed(final Class<?> activityToLaunch) {
        // Posts to the calling thread's Looper and starts activityToLaunch after 250 ms, using the
        // context field set in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(context, activityToLaunch));
            }
        }, 250);
    }
}
