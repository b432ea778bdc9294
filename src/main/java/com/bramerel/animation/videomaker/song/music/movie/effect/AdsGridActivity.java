/*
 * Shows other apps in a grid of cells, each with a name, a remote icon, a coloured background and
 * a button that opens the app's store page. onCreate checks connectivity, builds the image options
 * and starts LoadGridAdsTask. The task fetches JSON and refills the grid lists in AdData; back on
 * the main thread, populateGrid binds an AdsGridAdapter to the grid view. Cells and their click
 * handlers read AdData.gridIcons, gridNames and gridPackages by position. These lists are kept
 * index-aligned because the task adds all three values for each entry.
 */
package com.bramerel.animation.videomaker.song.music.movie.effect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.rater.listeners.AppUtils;
import app.remote.fetch.ConfigFetcher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.promo.apps.data.shared.AdData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public and are read by the static helpers and inner classes below.
 */
public class AdsGridActivity extends AppCompatActivity {

    /**
     * Progress header, made visible in onPreExecute and hidden in both branches of onPostExecute.
     */
    public LinearLayout progressLayout;
    public AdsGridActivity.AdsGridAdapter adapter;
    /**
     * Set only on the online path. Each icon load uses it: empty_photo shows while loading, for an
     * empty URI and on failure, with memory and disk caching and RGB_565 decoding.
     */
    public DisplayImageOptions imageOptions;
    /**
     * Set in populateGrid, so it stays null until a fetch reaches the success path.
     */
    public GridView gridList;

    /**
     * Sixty drawables, ads_bg1 to ads_bg10 repeated six times, picked by cell position modulo the
     * array length.
     */
    public int[] adBackgrounds;

    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adsgridactivity);

        // Example: cell 47 reads index 47, which holds ads_bg8; cell 61 wraps to index 1, which
        // holds ads_bg2.
        adBackgrounds = new int[] {R.drawable.ads_bg1,
                R.drawable.ads_bg2,
                R.drawable.ads_bg3,
                R.drawable.ads_bg4,
                R.drawable.ads_bg5,
                R.drawable.ads_bg6,
                R.drawable.ads_bg7,
                R.drawable.ads_bg8,
                R.drawable.ads_bg9,
                R.drawable.ads_bg10,
                R.drawable.ads_bg1,
                R.drawable.ads_bg2,
                R.drawable.ads_bg3,
                R.drawable.ads_bg4,
                R.drawable.ads_bg5,
                R.drawable.ads_bg6,
                R.drawable.ads_bg7,
                R.drawable.ads_bg8,
                R.drawable.ads_bg9,
                R.drawable.ads_bg10,
                R.drawable.ads_bg1,
                R.drawable.ads_bg2,
                R.drawable.ads_bg3,
                R.drawable.ads_bg4,
                R.drawable.ads_bg5,
                R.drawable.ads_bg6,
                R.drawable.ads_bg7,
                R.drawable.ads_bg8,
                R.drawable.ads_bg9,
                R.drawable.ads_bg10,
                R.drawable.ads_bg1,
                R.drawable.ads_bg2,
                R.drawable.ads_bg3,
                R.drawable.ads_bg4,
                R.drawable.ads_bg5,
                R.drawable.ads_bg6,
                R.drawable.ads_bg7,
                R.drawable.ads_bg8,
                R.drawable.ads_bg9,
                R.drawable.ads_bg10,
                R.drawable.ads_bg1,
                R.drawable.ads_bg2,
                R.drawable.ads_bg3,
                R.drawable.ads_bg4,
                R.drawable.ads_bg5,
                R.drawable.ads_bg6,
                R.drawable.ads_bg7,
                R.drawable.ads_bg8,
                R.drawable.ads_bg9,
                R.drawable.ads_bg10,
                R.drawable.ads_bg1,
                R.drawable.ads_bg2,
                R.drawable.ads_bg3,
                R.drawable.ads_bg4,
                R.drawable.ads_bg5,
                R.drawable.ads_bg6,
                R.drawable.ads_bg7,
                R.drawable.ads_bg8,
                R.drawable.ads_bg9,
                R.drawable.ads_bg10};

        // The toolbar from the layout acts as the action bar, and its up arrow reaches
        // onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must be assigned before the task starts, since onPreExecute shows it immediately.
        this.progressLayout = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        try {
            // When offline, the toast below is the only outcome: no task runs, the image options
            // stay unset and the grid stays empty.
            if (AppUtils.isOnline(getApplicationContext())) {
                // From here on, the main thread's StrictMode policy permits every operation, so
                // disk or network work on that thread is not flagged.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.showImageOnLoading(R.drawable.empty_photo);
                builder.showImageForEmptyUri(R.drawable.empty_photo);
                builder.showImageOnFail(R.drawable.empty_photo);
                builder.cacheInMemory(true);
                builder.cacheOnDisk(true);
                builder.bitmapConfig(Bitmap.Config.RGB_565);
                this.imageOptions = builder.build();
                // doInBackground ignores the empty parameter array.
                new LoadGridAdsTask().execute(new String[0]);
                // Returning skips the offline toast.
                return;
            }
            Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Static accessor the task uses to reach the given activity's header.
     */
    public static LinearLayout getProgressLayout(AdsGridActivity moreActivity) {
        return moreActivity.progressLayout;
    }

    /**
     * Raw AsyncTask whose Object result is the loadStatus string, which onPostExecute casts back
     * to String.
     */
    public class LoadGridAdsTask extends AsyncTask {
        public JSONArray adsArray = null;
        /**
         * Initial marker that survives only if fetch returns null or a JSONException is thrown
         * before the status changes; onPostExecute matches this text, ignoring case.
         */
        public String loadStatus = "Exception Caught";

        public LoadGridAdsTask() {
        }

        public void onPreExecute() {
            AdsGridActivity.this.progressLayout.setVisibility(0);
        }

        public Object doInBackground(Object[] arg0) {
            try {
                // Same decrypted base address as the list screen, with grid.html appended instead
                // of list.html.
                JSONObject json = new ConfigFetcher().fetch(ConfigFetcher.decrypt("tYm6SnODz5juP9GYKQJEYUti9mx1GnM/9NUStcEe5Sh/mBfgFdP62BWRS/XNS0EsBIYcLCx4w/0=") + "grid.html");
                // The grid lists are replaced before the null check, so even a null response
                // clears any earlier contents.
                AdData.gridIcons = new ArrayList();
                AdData.gridPackages = new ArrayList();
                AdData.gridNames = new ArrayList();
                if (json != null) {
                    // Set before parsing. A JSONException after this point keeps Done, so the grid
                    // shows only the entries added before the failure.
                    this.loadStatus = "Done";
                    this.adsArray = json.getJSONArray("frame_img_list");
                    // Example: five entries with none matching this app give five items in each
                    // grid list, at the same indexes.
                    for (int i = 0; i < this.adsArray.length(); i++) {
                        JSONObject e = this.adsArray.getJSONObject(i);
                        // Skip the entry that points at this app itself
                        if (!e.getString("Package").toString().equalsIgnoreCase(AdsGridActivity.this.getPackageName().toString())) {
                            // Adding the icon, name and package together for each entry is what
                            // keeps the three lists aligned.
                            AdData.gridIcons.add(e.getString("Icon"));
                            AdData.gridNames.add(e.getString("Name"));
                            AdData.gridPackages.add(e.getString("Package"));
                        }
                    }
                }
            } catch (JSONException e2) {
            }
            // Delivered to onPostExecute on the main thread.
            return this.loadStatus;
        }

        public void onPostExecute(Object result) {
            // Failure path: hides the header and shows the connection toast without touching the
            // grid.
            if (((String) result).equalsIgnoreCase("Exception Caught")) {
                AdsGridActivity.getProgressLayout(AdsGridActivity.this).setVisibility(8);
                Toast.makeText(AdsGridActivity.this.getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The grid is bound before the header is hidden; if binding throws, the error
                    // is dropped and the header stays on screen.
                    AdsGridActivity.refreshGrid(AdsGridActivity.this);
                    AdsGridActivity.getProgressLayout(AdsGridActivity.this).setVisibility(8);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Static wrapper that lets the task call populateGrid on the given activity.
     */
    public static void refreshGrid(AdsGridActivity activity) {
        activity.populateGrid();
    }

    public final void populateGrid() {
        try {
            // Finds the grid, then binds a new adapter over AdData.gridNames; any exception is
            // dropped and the grid stays as it was.
            this.gridList = (GridView) findViewById(R.id.gridview_Category);
            this.adapter = new AdsGridAdapter(AdData.gridNames);
            this.gridList.setAdapter(this.adapter);
        } catch (Exception e) {
        }
    }

    public class AdsGridAdapter extends BaseAdapter {
        /**
         * Holds the AdData.gridNames list given at construction; only its size is used, while
         * getView reads the AdData grid lists directly.
         */
        public ArrayList<String> categoryNames;

        public AdsGridAdapter(ArrayList<String> categoryNames) {
            this.categoryNames = categoryNames;
        }

        public int getCount() {
            // The cell count equals the number of kept names, so a response with no usable entries
            // gives an empty grid.
            return this.categoryNames.size();
        }

        public Object getItem(int arg0) {
            // No item or id is supplied, because each cell is built straight from AdData by
            // position.
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(int position, View convertView, ViewGroup arg2) {
            try {
                // Each call inflates a fresh cell from ads_grid_item; the recycled convertView
                // passed in is not reused.
                convertView = ((LayoutInflater) AdsGridActivity.this.getSystemService("layout_inflater")).inflate(R.layout.ads_grid_item, null);
                final ImageView appinstall_app_icon = (ImageView) convertView.findViewById(R.id.appinstall_app_icon);
                final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
                RelativeLayout relbgads = (RelativeLayout) convertView.findViewById(R.id.relbgads);
                // Past cell 59 the sixty backgrounds start over.
                relbgads.setBackgroundResource(adBackgrounds[position % adBackgrounds.length]);

                TextView appinstall_headline = (TextView) convertView.findViewById(R.id.appinstall_headline);
                // The name here and the icon and package used below share this position in the
                // aligned grid lists.
                appinstall_headline.setText(AdData.gridNames.get(position));
                // empty_photo shows until the bitmap arrives, and the listeners below drive the
                // cell's own progress bar.
                ImageLoader.getInstance().displayImage((String) AdData.gridIcons.get(position), appinstall_app_icon, AdsGridActivity.this.imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Each new load starts the bar at 0 and makes it visible.
                        progressBar.setProgress(0);
                        progressBar.setVisibility(0);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(8);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Hidden on failure too, leaving the empty_photo fail image in place.
                        progressBar.setVisibility(8);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String arg0, View arg1, int current, int total) {
                        // Rounded percent loaded: 300 of 1200 gives 25.
                        progressBar.setProgress(Math.round((((float) current) * 100.0f) / ((float) total)));
                    }
                });
                Button appinstall_call_to_action = (Button) convertView.findViewById(R.id.appinstall_call_to_action);
                // The cell position is boxed as an Integer tag; its hashCode in the handler
                // returns the same int.
                appinstall_call_to_action.setTag(Integer.valueOf(position));
                appinstall_call_to_action.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        try {
                            // Example: a tag of Integer 7 sets gridPosition to 7 and reads
                            // AdData.gridPackages at index 7.
                            AdData.gridPosition = arg0.getTag().hashCode();
                            AdData.gridMarketUrl = "market://details?id=" + ((String) AdData.gridPackages.get(AdData.gridPosition)).toString();
                            // If no app handles the market URI, startActivity throws
                            // ActivityNotFoundException and the catch takes over.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AdData.gridMarketUrl));
                            AdsGridActivity.this.startActivity(intent);
                        } catch (Exception actex) {
                            // No market app: open the store page in the browser instead
                            AdsGridActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("http://play.google.com/store/apps/details?id=").append(((String) AdData.gridPackages.get(AdData.gridPosition)).toString()).toString())));
                        }
                    }
                });
                // The cell gets the same tag and an identical handler as its button, so a tap
                // anywhere on the cell opens the same store page.
                convertView.setTag(Integer.valueOf(position));
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        try {
                            AdData.gridPosition = arg0.getTag().hashCode();
                            AdData.gridMarketUrl = "market://details?id=" + ((String) AdData.gridPackages.get(AdData.gridPosition)).toString();
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AdData.gridMarketUrl));
                            AdsGridActivity.this.startActivity(intent);
                        } catch (Exception actex) {
                            // No market app: open the store page in the browser instead
                            AdsGridActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("http://play.google.com/store/apps/details?id=").append(((String) AdData.gridPackages.get(AdData.gridPosition)).toString()).toString())));
                        }
                    }
                });
            } catch (Exception ex) {
            }
            // On any exception above, the error is dropped and convertView is returned as it
            // stands.
            return convertView;

        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item enabled in onCreate is handled here, by finishing the activity;
        // every other item is passed to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

}
