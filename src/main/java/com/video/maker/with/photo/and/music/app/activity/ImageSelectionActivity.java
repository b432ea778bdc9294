/*
 * Drives three lists from state on the application object: the album list and the image grid read
 * the current bucket and its images, and the bottom strip reads the selection. Every change goes
 * through app first, and the affected adapters are then refreshed with notifyDataSetChanged, as
 * selectAlbum, addImage and removeImage do. The extra_from_preview flag, read once in onCreate,
 * decides the creation mode and whether Done and Back return a result or open the next screen.
 * isForeground is set on entry and cleared when the selection is finished.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.SelectedImagesAdapter;
import app.media.model.ImageData;
import app.rater.listeners.ImageSelectionClickListener;
import app.rater.listeners.ImageSelectionNavigationListener;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.video.maker.with.photo.and.music.app.MyApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks the images of a slideshow album by album: a tap on an image adds it to the app-wide
 * selection, a tap on a selected image in the bottom strip removes it. Done goes on to
 * ImageEditActivity, or back to the preview that opened this screen.
 */
public class ImageSelectionActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public RecyclerView albumRecycler, imageRecycler, selectedRecycler;
    public AlbumAdapter albumAdapter;
    public ImageAdapter imageAdapter;
    public SelectedImagesAdapter selectedAdapter;
    public Context context;
    public MyApplication app;
    public LayoutInflater layoutInflater;
    /**
     * True when the screen was opened with extra_from_preview; it then returns its result instead
     * of moving on.
     */
    public boolean fromPreview = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        this.app = MyApplication.instance;
        // Stays true until finishSelection, or PreviewActivity's onActivityResult, clears it.
        this.app.isForeground = true;
        if (!this.fromPreview) {
            // Opened from the home screen or the album: this is the several-photos path.
            this.app.setCreationMode(2);
        }
        this.context = this;
        this.layoutInflater = LayoutInflater.from(this);
        if (this.app.getBucketImages() == null) {
            // The albums were not loaded at start (no storage access then).
            try {
                // Any failure is swallowed; with no album images loaded, getAlbumImages returns an
                // empty list and the grid stays empty.
                this.app.loadImages();
            } catch (Exception e) {
            }
        }

        this.toolbar = findViewById(R.id.toolbar);
        this.drawerLayout = findViewById(R.id.main_activity_DrawerLayout);
        this.navigationView = findViewById(R.id.activity_main_navigation_view);
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the title and the drawer icon are skipped.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.select_images);
        }
        this.navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new ImageSelectionClickListener(this));
        this.navigationView.setNavigationItemSelectedListener(new ImageSelectionNavigationListener(this));
        // A null tint list lets the menu icons keep their own colours instead of the default tint.
        this.navigationView.setItemIconTintList(null);

        this.albumRecycler = findViewById(R.id.rvAlbums);
        this.albumAdapter = new AlbumAdapter();
        this.albumRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.albumRecycler.setAdapter(this.albumAdapter);

        this.imageRecycler = findViewById(R.id.rvImages);
        this.imageAdapter = new ImageAdapter();
        this.imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        this.imageRecycler.setAdapter(this.imageAdapter);

        this.selectedRecycler = findViewById(R.id.rvSelectedImages);
        this.selectedAdapter = new SelectedImagesAdapter(this);
        this.selectedAdapter.setOnItemClickListener(new SelectedImagesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap in the strip removes that selection entry by its position, not by image.
                removeImage(position);
            }
        });
        this.selectedRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.selectedRecycler.setAdapter(this.selectedAdapter);
    }

    /**
     * The album ids in the order MyApplication found them (newest image first).
     */
    public ArrayList<String> getAlbumIds() {
        // A fresh empty list when the ids are missing, so getItemCount and binding never see null.
        return app.bucketIds != null ? app.bucketIds : new ArrayList<String>();
    }

    public ArrayList<ImageData> getAlbumImages() {
        if (app.getBucketImages() == null) {
            return new ArrayList<ImageData>();
        }
        // Recomputed on each call from the current bucket id, so the grid follows selectAlbum
        // without holding a list of its own.
        return app.getImagesForBucket(app.getBucketId());
    }

    public void selectAlbum(String bucketId) {
        app.setBucketId(bucketId);
        // Both adapters refresh: the album list to move its check mark, the grid to show the new
        // album's images.
        albumAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
    }

    public void addImage(ImageData image) {
        app.addSelectedImage(image);
        // The grid refreshes as well, so its count badges re-read imageCount.
        imageAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        // Scrolls the strip to index size minus one, its last entry.
        selectedRecycler.scrollToPosition(app.getSelectedImages().size() - 1);
    }

    public void removeImage(int position) {
        app.removeSelectedAt(position);
        imageAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * From a preview the selection goes back to it with RESULT_OK; otherwise the images are
     * arranged next.
     */
    public void finishSelection() {
        // An empty selection stops here with a toast.
        if (app.getSelectedImages().isEmpty()) {
            Toast.makeText(this, R.string.select_one_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared before leaving, whichever way the selection is finished.
        app.isForeground = false;
        if (fromPreview) {
            // PreviewActivity re-renders its frames only on RESULT_OK for its request 102.
            setResult(RESULT_OK);
            finish();
        } else {
            // This screen is not finished here, so Back from ImageEditActivity returns to it and
            // onResume refreshes both lists.
            startActivity(new Intent(this, ImageEditActivity.class));
        }
    }

    public final void launchActivityDelayed(final Class<?> activityClass) {
        // new Handler() binds to the calling thread's Looper, and the start runs 250 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageSelectionActivity.this.startActivity(new Intent(ImageSelectionActivity.this.context, activityClass));
            }
        }, 250L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection may have changed on the arrange screen.
        if (this.selectedAdapter != null) {
            this.imageAdapter.notifyDataSetChanged();
            this.selectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawers();
            return;
        }
        // From a preview, Back with a non-empty selection acts as Done and returns RESULT_OK;
        // otherwise the default finish sends RESULT_CANCELED and the preview keeps its old frames.
        if (this.fromPreview && !app.getSelectedImages().isEmpty()) {
            finishSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        // The shared menu's clear item is not offered here.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button shows the menu icon set in onCreate and opens the drawer instead
                // of going up.
                this.drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.menu_done:
                finishSelection();
                break;
        }
        // The event still goes on to the superclass after it is handled here.
        return super.onOptionsItemSelected(item);
    }

    public class AlbumHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView name;

        public AlbumHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(android.R.id.text1);
        }
    }

    /**
     * One row per album: its name and the number of images in it.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {
        @Override
        public int getItemCount() {
            return getAlbumIds().size();
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses duration_list_item, whose text1 is a CheckedTextView.
            return new AlbumHolder(layoutInflater.inflate(R.layout.duration_list_item, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            final String bucketId = getAlbumIds().get(position);
            ArrayList<ImageData> images = app.getImagesForBucket(bucketId);
            // The folder name comes from the album's first image, and an empty album shows its id
            // instead; a folder Camera with 12 images reads Camera (12).
            String folderName = images.isEmpty() ? bucketId : images.get(0).folderName;
            holder.name.setText(folderName + " (" + images.size() + ")");
            // Only the row of the current bucket is checked.
            holder.name.setChecked(bucketId.equals(app.getBucketId()));
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAlbum(bucketId);
                }
            });
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView count;

        public ImageHolder(View itemView) {
            super(itemView);
            this.thumb = itemView.findViewById(R.id.ivThumb);
            this.count = itemView.findViewById(R.id.tvCount);
        }
    }

    /**
     * The images of the current album; the badge shows how often an image is in the selection.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        @Override
        public int getItemCount() {
            return getAlbumImages().size();
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(layoutInflater.inflate(R.layout.image_grid_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            final ImageData image = getAlbumImages().get(position);
            Glide.with(context).load(new File(image.imagePath)).into(holder.thumb);
            // A count of 0 hides the badge; a count of 2 shows 2.
            if (image.imageCount > 0) {
                holder.count.setText(String.valueOf(image.imageCount));
                holder.count.setVisibility(View.VISIBLE);
            } else {
                holder.count.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tap calls addImage; nothing here checks whether the image is already
                    // selected.
                    addImage(image);
                }
            });
        }
    }
}
