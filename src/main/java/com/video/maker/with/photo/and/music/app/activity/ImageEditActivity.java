/*
 * Shows the images the user has selected in a two-column grid that can be reordered by dragging,
 * with a navigation drawer, an action bar and a banner ad. It shares state through
 * MyApplication.instance: it sets isForeground on create and clears it when editing finishes, and
 * each drag step records the lowest moved position in minMovedIndex and sets the static
 * itemsReordered flag. The Done menu item, or Back when the activity was opened from a preview,
 * calls finishEditing. That method either returns RESULT_OK to the caller or opens
 * Theme_StoreActivity. The fields app, adapter and drawerLayout are assigned in onCreate, so the
 * menu, back and drag callbacks depend on it having run first.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.SelectedImagesAdapter;
import app.rater.listeners.AppUtils;
import app.rater.listeners.ImageEditClickListener;
import app.rater.listeners.ImageEditNavigationListener;
import app.ui.ErrorReporter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.dorrolia.Theme_StoreActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.view.EmptyRecyclerView;

public class ImageEditActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public EmptyRecyclerView recyclerView;
    public SelectedImagesAdapter adapter;
    public Context context;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public AdView adView;


    public MyApplication app;
    /**
     * Created with the activity and attached to the recycler at the end of onCreate, so dragging
     * works once the grid exists.
     */
    public ItemTouchHelper.Callback touchCallback = new ItemTouchCallback();
    /**
     * True when the launching intent has the "extra_from_preview" key; only the key's presence is
     * checked, not its value.
     */
    public boolean fromPreview = false;

    /**
     * isForeground is cleared first in both branches. When not opened from a preview this activity
     * is not finished, so it stays on the back stack under Theme_StoreActivity.
     */
    public final void finishEditing() {
        app.isForeground = false;
        if (fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            startActivity(new Intent(this, Theme_StoreActivity.class));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_album);
        this.fromPreview = this.getIntent().hasExtra("extra_from_preview");
        this.app = MyApplication.instance;
        this.app.isForeground = true;
        this.context = this;

        this.toolbar = this.findViewById(R.id.toolbar);
        this.drawerLayout = this.findViewById(R.id.main_activity_DrawerLayout);
        this.navigationView = this.findViewById(R.id.activity_main_navigation_view);

        this.setSupportActionBar(this.toolbar);
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new ImageEditClickListener(this));


        this.navigationView.setNavigationItemSelectedListener(new ImageEditNavigationListener(this));
        // On recreation, the title saved by onSaveInstanceState under "actionBarTitle" is restored
        // instead of the default arrange_images text.
        if (savedInstanceState == null) {
            this.setActionBarTitle(this.getResources().getString(R.string.arrange_images));
        } else {
            this.setActionBarTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));
        }

        this.navigationView.setItemIconTintList(null);

        // Both branches initialise ErrorReporter and look up adView. Online, a child-directed ad
        // request is loaded; offline, the view's height is set to 0 so the ad takes no space. Any
        // exception here is caught so that the grid setup below still runs.
        try {
            if (AppUtils.isOnline(this.getApplicationContext())) {
                ErrorReporter.initialize(this, this.getString(R.string.admob_APP_ID));
                this.adView = this.findViewById(R.id.adView);
                com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
                requestBuilder.tagForChildDirectedTreatment(true);
                com.google.android.gms.ads.AdRequest adRequest = requestBuilder.build();
                this.adView.loadAd(adRequest);
            } else {
                ErrorReporter.initialize(this, this.getString(R.string.admob_APP_ID));
                this.adView = this.findViewById(R.id.adView);
                this.adView.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
        }


        this.recyclerView = this.findViewById(R.id.rvVideoAlbum);
        // Two columns with vertical scrolling, so drag directions cover both axes of the grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        this.adapter = new SelectedImagesAdapter(this);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setEmptyView(this.findViewById(R.id.list_empty));
        this.recyclerView.setAdapter(this.adapter);
        (new ItemTouchHelper(this.touchCallback)).attachToRecyclerView(this.recyclerView);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        super.onRestart();
        if (this.adView != null) {
            this.adView.resume();
        }
        if (this.adapter != null) {
            // Rebinds every item each time the activity returns to the foreground, so the grid
            // reflects the current selection.
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Falls back to the app_name string when there is no action bar, so onCreate always finds
        // a title to restore.
        outState.putCharSequence("actionBarTitle", this.getSupportActionBar() != null ? (String) this.getSupportActionBar().getTitle() : context.getString(R.string.app_name));
        super.onSaveInstanceState(outState);
    }

    /**
     * Posts the start on a Handler for the current thread's looper, so the new activity opens 250
     * ms after the call returns rather than at once.
     */
    public final void launchActivityDelayed(final Class<?> activityClass) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageEditActivity.this.startActivity(new Intent(ImageEditActivity.this.context, activityClass));
            }
        }, 250L);
    }

    public final void setActionBarTitle(@SuppressLint("SupportAnnotationUsage") String title) {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(title);
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // An open drawer takes the back press first and only closes; the rest of the method
            // runs only when the drawer is already shut.
            if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                this.drawerLayout.closeDrawers();
                return;
            }
        } catch (Exception e) {
        }

        // From a preview, Back behaves like Done and reports RESULT_OK; otherwise the default back
        // behaviour applies.
        if (this.fromPreview) {
            this.finishEditing();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_selection, menu);
        // The shared menu_selection menu is reused with its clear item removed, so this screen
        // offers no way to clear the selection.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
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
            if (this.adView != null) {
                this.adView.destroy();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home button shows the menu icon set in onCreate, so it opens the drawer instead
            // of navigating up.
            case android.R.id.home:
                this.drawerLayout.openDrawer(GravityCompat.START);
                break;
            // This is the last case, so there is no fall-through. Both handled items still pass on
            // to super.
            case R.id.menu_done:
                this.finishEditing();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            if (this.adView != null) {
                this.adView.pause();
            }
        } catch (Exception e) {
        }

        super.onPause();
    }

    public class ItemTouchCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Always accepts the target, so ItemTouchHelper goes on to call onMoved, where the
            // reorder actually happens.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * Only drag directions are set and the swipe flags are 0, so onSwiped has nothing to
         * handle.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // drag up, down, start and end; no swipe
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public void onMoved(RecyclerView rv, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // The adapter moves by current adapter positions, while the minimum below is tracked
            // from the fromPos and toPos given to the callback.
            ImageEditActivity.this.adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // minMovedIndex starts at Integer.MAX_VALUE and this only ever lowers it. For example,
            // a drag from 5 to 3 followed by one from 3 to 2 gives min(MAX, 3) = 3, then min(3, 2)
            // = 2.
            ImageEditActivity.this.app.minMovedIndex = Math.min(ImageEditActivity.this.app.minMovedIndex, Math.min(fromPos, toPos));
            MyApplication.itemsReordered = true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // All items are rebound once, when the drag is released and the state returns to idle,
            // rather than on every step of the move.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                ImageEditActivity.this.adapter.notifyDataSetChanged();
            }

        }
    }
}
