/*
 * Shows a scrolling list of other apps, each row with a name, a remote icon, a coloured background
 * and a button that opens the app's store page. onCreate checks connectivity, builds the image
 * options and starts LoadAdsTask. The task fetches JSON, refills the three shared AdData list
 * fields off the main thread, and then, on the main thread, populateList binds an AdsAdapter to
 * the list view. The adapter and its click handlers read AdData by row position, so the icon, name
 * and package lists must stay index-aligned. The task keeps them aligned by adding all three
 * values for each entry.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
public class AdsActivity extends AppCompatActivity {

    /**
     * Header holding the progress indicator. It is shown in onPreExecute and hidden in both
     * branches of onPostExecute.
     */
    public LinearLayout progressLayout;
    public AdsActivity.AdsAdapter adapter;
    /**
     * Built only when the device is online. getView passes it to every icon load: empty_photo
     * shows while loading, for an empty URI and on failure, and bitmaps are cached in memory and
     * on disk and decoded as RGB_565.
     */
    public DisplayImageOptions imageOptions;
    /**
     * Assigned in populateList, not in onCreate, so it stays null until a fetch reaches the
     * success path.
     */
    public ListView categoryList;

    /**
     * Sixty background drawables, ads_bg1 to ads_bg10 repeated six times, indexed by row position
     * modulo the array length.
     */
    public int[] adBackgrounds;

    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView because window features must be
        // set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adsactivity);

        // Example: row 23 reads index 23, which holds ads_bg4; row 65 reads index 5, which holds
        // ads_bg6.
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

        // The layout's toolbar serves as the action bar; its up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Looked up before the task starts because onPreExecute makes it visible straight away.
        this.progressLayout = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        try {
            // When offline, no task runs and no image options are built, so the toast is the only
            // feedback and the list stays empty.
            if (AppUtils.isOnline(getApplicationContext())) {
                // Replaces the main thread's StrictMode policy with one that permits every
                // operation, so disk or network calls made on that thread are not flagged from
                // here on.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.showImageOnLoading(R.drawable.empty_photo);
                builder.showImageForEmptyUri(R.drawable.empty_photo);
                builder.showImageOnFail(R.drawable.empty_photo);
                builder.cacheInMemory(true);
                builder.cacheOnDisk(true);
                builder.bitmapConfig(Bitmap.Config.RGB_565);
                this.imageOptions = builder.build();
                // The empty parameter array is ignored by doInBackground.
                new LoadAdsTask().execute(new String[0]);
                // Returning here skips the offline toast below.
                return;
            }
            Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Static accessor that LoadAdsTask uses to reach the header view of the given activity.
     */
    public static LinearLayout getProgressLayout(AdsActivity moreActivity) {
        return moreActivity.progressLayout;
    }

    /**
     * Raw AsyncTask with plain Object parameters and result; the result is the loadStatus string,
     * which onPostExecute casts back.
     */
    public class LoadAdsTask extends AsyncTask {
        public JSONArray adsArray = null;
        /**
         * Keeps this marker unless fetch returns a non-null object. onPostExecute compares against
         * this exact text, ignoring case, to choose the failure path.
         */
        public String loadStatus = "Exception Caught";

        public LoadAdsTask() {
        }

        public void onPreExecute() {
            AdsActivity.this.progressLayout.setVisibility(0);
        }

        public Object doInBackground(Object[] arg0) {
            try {
                // The address is ConfigFetcher.decrypt of the fixed string with list.html
                // appended; the grid screen uses the same base with grid.html.
                JSONObject json = new ConfigFetcher().fetch(ConfigFetcher.decrypt("tYm6SnODz5juP9GYKQJEYUti9mx1GnM/9NUStcEe5Sh/mBfgFdP62BWRS/XNS0EsBIYcLCx4w/0=") + "list.html");
                // The shared lists are replaced before the null check, so a null response leaves
                // them empty rather than holding an earlier result.
                AdData.listIcons = new ArrayList();
                AdData.listPackages = new ArrayList();
                AdData.listNames = new ArrayList();
                if (json != null) {
                    // Status becomes Done before parsing. If a later getJSONArray or getString
                    // throws, the catch keeps Done, and the lists hold only the entries added
                    // before the failing one.
                    this.loadStatus = "Done";
                    this.adsArray = json.getJSONArray("frame_img_list");
                    // Example: with four entries, one of them naming this app's own package, each
                    // of the three lists ends with three items at matching indexes.
                    for (int i = 0; i < this.adsArray.length(); i++) {
                        JSONObject e = this.adsArray.getJSONObject(i);
                        // Skip the entry that points at this app itself
                        if (!e.getString("Package").toString().equalsIgnoreCase(AdsActivity.this.getPackageName().toString())) {
                            // All three values are added together for each kept entry, which keeps
                            // the lists aligned for getView and the click handlers.
                            AdData.listIcons.add(e.getString("Icon"));
                            AdData.listNames.add(e.getString("Name"));
                            AdData.listPackages.add(e.getString("Package"));
                        }
                    }
                }
            } catch (JSONException e2) {
            }
            // Returned on the background thread and handed to onPostExecute on the main thread.
            return this.loadStatus;
        }

        public void onPostExecute(Object result) {
            // Taken only while the status still holds the initial marker, which means fetch
            // returned null or a JSONException was thrown before the status was set.
            if (((String) result).equalsIgnoreCase("Exception Caught")) {
                AdsActivity.getProgressLayout(AdsActivity.this).setVisibility(8);
                Toast.makeText(AdsActivity.this.getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The list is bound first and the header hidden after; if binding throws, the
                    // exception is dropped and the header stays visible.
                    AdsActivity.refreshList(AdsActivity.this);
                    AdsActivity.getProgressLayout(AdsActivity.this).setVisibility(8);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Static wrapper through which the task calls populateList on the given activity.
     */
    public static void refreshList(AdsActivity activity) {
        activity.populateList();
    }

    public final void populateList() {
        try {
            // Looks up the list view and binds a new adapter over AdData.listNames; any exception,
            // such as a missing view, is dropped.
            this.categoryList = (ListView) findViewById(R.id.gridview_Category);
            this.adapter = new AdsAdapter(AdData.listNames);
            this.categoryList.setAdapter(this.adapter);
        } catch (Exception e) {
        }
    }

    public class AdsAdapter extends BaseAdapter {
        /**
         * The same list object as AdData.listNames at construction. Only its size is read here,
         * while getView reads the shared lists directly.
         */
        public ArrayList<String> categoryNames;

        public AdsAdapter(ArrayList<String> categoryNames) {
            this.categoryNames = categoryNames;
        }

        public int getCount() {
            // The row count equals the number of kept names, so an empty fetch yields 0 rows.
            return this.categoryNames.size();
        }

        public Object getItem(int arg0) {
            // No item object or id is supplied; rows are built straight from AdData by position.
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(int position, View convertView, ViewGroup arg2) {
            try {
                // A new row is inflated on every call; the convertView passed in is not reused.
                convertView = ((LayoutInflater) AdsActivity.this.getSystemService("layout_inflater")).inflate(R.layout.ads_list_item, null);
                final ImageView appinstall_app_icon = (ImageView) convertView.findViewById(R.id.appinstall_app_icon);
                final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
                RelativeLayout relbgads = (RelativeLayout) convertView.findViewById(R.id.relbgads);
                // Past position 59 the sixty backgrounds start over.
                relbgads.setBackgroundResource(adBackgrounds[position % adBackgrounds.length]);

                TextView appinstall_headline = (TextView) convertView.findViewById(R.id.appinstall_headline);
                // The name, icon and package at one position come from the three aligned lists
                // filled by LoadAdsTask.
                appinstall_headline.setText(AdData.listNames.get(position));

                // The loader shows empty_photo until the bitmap arrives; both listeners drive this
                // row's own progress bar.
                ImageLoader.getInstance().displayImage((String) AdData.listIcons.get(position), appinstall_app_icon, AdsActivity.this.imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Reset to 0 and shown at the start of each load.
                        progressBar.setProgress(0);
                        progressBar.setVisibility(0);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(8);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Hidden on failure as on success; the empty_photo fail image then stays
                        // in the icon.
                        progressBar.setVisibility(8);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String arg0, View arg1, int current, int total) {
                        // Percent of the image read so far, rounded: 512 of 2048 gives 25.
                        progressBar.setProgress(Math.round((((float) current) * 100.0f) / ((float) total)));
                    }
                });
                Button appinstall_call_to_action = (Button) convertView.findViewById(R.id.appinstall_call_to_action);
                // The position is stored as a boxed Integer; the handler recovers it with
                // hashCode, which for an Integer equals its int value.
                appinstall_call_to_action.setTag(Integer.valueOf(position));
                appinstall_call_to_action.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        try {
                            // Example: a tag of Integer 3 gives listPosition 3 and the package at
                            // index 3 of AdData.listPackages.
                            AdData.listPosition = arg0.getTag().hashCode();
                            AdData.listMarketUrl = "market://details?id=" + ((String) AdData.listPackages.get(AdData.listPosition)).toString();
                            // Starting a market URI throws ActivityNotFoundException when no app
                            // handles it, which sends control to the catch.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AdData.listMarketUrl));
                            AdsActivity.this.startActivity(intent);
                        } catch (Exception actex) {
                            // No market app: open the store page in the browser instead
                            AdsActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("http://play.google.com/store/apps/details?id=").append(((String) AdData.listPackages.get(AdData.listPosition)).toString()).toString())));
                        }
                    }
                });
                // The whole row carries the same tag and an identical handler, so tapping anywhere
                // on it opens the same store page as the button.
                convertView.setTag(Integer.valueOf(position));
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        try {
                            AdData.listPosition = arg0.getTag().hashCode();
                            AdData.listMarketUrl = "market://details?id=" + ((String) AdData.listPackages.get(AdData.listPosition)).toString();
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AdData.listMarketUrl));
                            AdsActivity.this.startActivity(intent);
                        } catch (Exception actex) {
                            // No market app: open the store page in the browser instead
                            AdsActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("http://play.google.com/store/apps/details?id=").append(((String) AdData.listPackages.get(AdData.listPosition)).toString()).toString())));
                        }
                    }
                });
            } catch (Exception ex) {
            }
            // If any step above throws, the exception is dropped and whatever convertView holds at
            // that point is returned.
            return convertView;

        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item enabled in onCreate is handled here, by finishing this activity;
        // other items go to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

}
