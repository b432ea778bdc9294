/*
 * Shows a full-screen list of other apps, loaded from a remote JSON config, and opens each app's
 * store page when it is tapped. onCreate sets up the window and image options and, only if the
 * device is online, starts LoadAdsTask. That task fills the static lists in AdsData on a
 * background thread and, on success, calls refreshGrid, which builds an AdsAdapter over them.
 * AdsAdapter reads icons, names and packages from AdsData by the same row index, so the three
 * lists must stay the same length and order. The toolbar close item returns to LauncherActivity,
 * and the up arrow just finishes.
 */
package com.bramerel.animation.videomaker.song.music.movie.effect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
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

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.resources2.ads.AdsData;

import app.rater.listeners.AppUtils;

import app.util.CommonUtils;

import app.remote.fetch.ConfigFetcher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.video.maker.with.photo.and.music.app.activity.LauncherActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAdsActivity extends AppCompatActivity {
	/**
	 * Tinted close icon, created and set on the menu item in onCreateOptionsMenu.
	 */
	public Drawable menuIcon;
	public AdsAdapter adapter;
	/**
	 * Built in onCreate only when online, just before LoadAdsTask starts, so it is set by the time
	 * getView hands it to ImageLoader.
	 */
	public DisplayImageOptions imageOptions;
	/**
	 * Spinner container, shown while LoadAdsTask runs and hidden when it ends.
	 */
	public LinearLayout progressLayout;
	public ListView categoryGrid;
    public int[] backgroundIds;

	/**
	 * Static accessor used by LoadAdsTask.onPostExecute to reach progressLayout.
	 */
	public static LinearLayout getProgressLayout(ExitAdsActivity activity) {
		return activity.progressLayout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adsactivity);
		
		// getView picks row i's background as backgroundIds[i % 60]. The ten drawables repeat six
		// times, so row 12 gets ads_bg3. There are 60 entries in all.
		backgroundIds = new int[]{
                R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5,
                R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9, R.drawable.ads_bg10,
                R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5,
                R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9, R.drawable.ads_bg10,
                R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5, 
                R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9, R.drawable.ads_bg10,
                R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5,
                R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9, R.drawable.ads_bg10,
                R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5,
                R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9, R.drawable.ads_bg10,
                R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5,
                R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9, R.drawable.ads_bg10};
		
		
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		this.progressLayout = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		try {
			// When offline, no task is started, so the list stays empty and only a toast shows.
			if (AppUtils.isOnline(getApplicationContext())) {
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.showImageOnLoading(R.drawable.empty_photo); 
				builder.showImageForEmptyUri(R.drawable.empty_photo);
				builder.showImageOnFail(R.drawable.empty_photo);
				// Icons are cached in memory and on disk, and RGB_565 stores two bytes per pixel
				// with no alpha, half of ARGB_8888.
				builder.cacheInMemory(true);	
				builder.cacheOnDisk(true);
				builder.bitmapConfig(Bitmap.Config.RGB_565);

				imageOptions = builder.build();

				// The task runs on a background thread, and its pre and post callbacks touch
				// progressLayout and the list on the UI thread.
				new ExitAdsActivity.LoadAdsTask().execute(new String[0]);
			} else
				Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
		} catch(Exception e) {
		}
		
	}
	
	/**
	 * Binds the ListView to a new AdsAdapter whose count comes from AdsData.names as it is now, so
	 * this must run after LoadAdsTask has replaced that list.
	 */
	public final void populateGrid() {
		try {
			this.categoryGrid = (ListView) findViewById(R.id.gridview_Category);
			adapter = new AdsAdapter(AdsData.names);
			categoryGrid.setAdapter(adapter);
			
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Raw AsyncTask: doInBackground returns the status string, and onPostExecute casts it back to
	 * decide which path to take.
	 */
	public class LoadAdsTask extends AsyncTask {
		/**
		 * Starts as the failure marker and becomes Done only when the fetch returns a non-null
		 * JSON object.
		 */
		public String status;

		public JSONArray frameImages;

		public LoadAdsTask() {
			this.status = "Exception Caught";
			this.frameImages = null;
		}

		@Override
		public void onPreExecute() {
			progressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public Object doInBackground(final Object... arg) {
			try {
				// The base address is decrypted at run time and exit.html appended; a null result
				// leaves status at its failure value.
				JSONObject responseJson = new ConfigFetcher().fetch(ConfigFetcher.decrypt("tYm6SnODz5juP9GYKQJEYUti9mx1GnM/9NUStcEe5Sh/mBfgFdP62BWRS/XNS0EsBIYcLCx4w/0=") + "exit.html");
				// Fresh lists are made before the null check, so a failed fetch leaves AdsData
				// empty rather than holding an earlier result.
				AdsData.icons = new ArrayList<String>();
				AdsData.packages = new ArrayList<String>();
				AdsData.names = new ArrayList<String>();
				if(responseJson!=null) {
					status = "Done";
					frameImages = responseJson.getJSONArray("frame_img_list");
					// Collect every listed app except this one
					for(int i=0; i<frameImages.length(); i++){
						JSONObject objJson = frameImages.getJSONObject(i);
						// The package match ignores case. For example, five entries with one equal
						// to getPackageName() yield four rows, and all three lists skip the same
						// entry, so they stay aligned.
						if(!objJson.getString("Package").toString().equalsIgnoreCase(getPackageName().toString())){
							AdsData.icons.add(objJson.getString("Icon"));
							AdsData.names.add(objJson.getString("Name"));
							AdsData.packages.add(objJson.getString("Package"));
						}
					}
				}
			} catch (JSONException e) {
			}
			return status;
		}

		@Override
		public void onPostExecute(final Object obj) {
			String str = (String) obj;
			// The progress layout is hidden on both paths; on failure a toast says so.
			if(str.equalsIgnoreCase("Exception Caught")){
				progressLayout.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
			}else{
			    try {
					// Builds the list before hiding the spinner; if this throws, the method
					// returns early and the spinner stays visible.
					ExitAdsActivity.refreshGrid(ExitAdsActivity.this);
				    ExitAdsActivity.getProgressLayout(ExitAdsActivity.this).setVisibility(View.GONE);
				} catch (Exception e) {
				    return;
				}
			}
		}
	}

	/**
	 * Static bridge the task uses to call populateGrid on the outer activity.
	 */
	public static void refreshGrid(ExitAdsActivity activity) {
		activity.populateGrid();
	}

	public class AdsAdapter extends BaseAdapter {
		/**
		 * Used only for getCount; row contents come from the AdsData lists by position.
		 */
		public ArrayList<String> names;

		public AdsAdapter(ArrayList<String> names) {
			this.names = names;
		}

		@SuppressLint({"ViewHolder", "InflateParams"})
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			try {
				// A new row is inflated on every call and the recycled view is not reused, so the
				// tags and listeners always belong to position i.
				view = ((LayoutInflater) ExitAdsActivity.this.getSystemService("layout_inflater")).inflate(R.layout.ads_list_item, null);
				ImageView appIcon = (ImageView) view.findViewById(R.id.appinstall_app_icon);
				final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
				((RelativeLayout) view.findViewById(R.id.relbgads)).setBackgroundResource(backgroundIds[i % backgroundIds.length]);
				final TextView appHead = (TextView) view.findViewById(R.id.appinstall_headline);
				appHead.setText(AdsData.names.get(i));
				// Loads the icon asynchronously. The listeners drive the row's progress bar,
				// resetting it to 0 and showing it when loading starts, then hiding it on success
				// or failure.
				ImageLoader.getInstance().displayImage(AdsData.icons.get(i),  appIcon,  imageOptions, new SimpleImageLoadingListener() {
					
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pb.setProgress(0);
                        pb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        pb.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Percent of bytes loaded; for example, current 512 of total 2048 gives
                        // round(51200 / 2048) = 25.
                        pb.setProgress(Math.round(100.0f * current / total));
                    }
                });
				Button visitNow = (Button) view.findViewById(R.id.appinstall_call_to_action);
				// The position is stored as the tag, and the click handler reads it back through
				// hashCode, which for an Integer is its value, so tag 3 gives index 3.
				visitNow.setTag(Integer.valueOf(i));
				visitNow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						try {
							AdsData.selectedIndex = v.getTag().hashCode();
							AdsData.marketUrl = "market://details?id=" + AdsData.packages.get(AdsData.selectedIndex).toString();
							// If starting the market intent throws, the catch opens the same
							// package on the Play Store web page instead.
							startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AdsData.marketUrl)));
						} catch (Exception e) {
							startActivity(new Intent("android.intent.action.VIEW", Uri.parse(CommonUtils.startBuilder("http://play.google.com/store/apps/details?id=").append(AdsData.packages.get(AdsData.selectedIndex).toString()).toString())));
						}
					}
				});
				// The whole row carries the same tag and handler as the button, so a tap anywhere
				// on it opens the store.
				view.setTag(Integer.valueOf(i));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						try {
                            AdsData.selectedIndex = v.getTag()
                                    .hashCode();
                            AdsData.marketUrl = "market://details?id="
                                    + AdsData.packages
                                            .get(AdsData.selectedIndex)
                                            .toString();
                            startActivity(new Intent(
                                    "android.intent.action.VIEW", Uri
                                            .parse(AdsData.marketUrl)));
                        } catch (Exception e) {
                            startActivity(new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse(CommonUtils
                                            .startBuilder(
                                                    "http://play.google.com/store/apps/details?id=")
                                            .append(AdsData.packages
                                                    .get(AdsData.selectedIndex)
                                                    .toString())
                                            .toString())));
                        }
					}
				});
			} catch (Exception e) {
				// On any failure the view as last assigned is returned, which can be a row missing
				// its image or listeners.
				return view;
			}
			return view;
		}

		@Override
		public int getCount() {
			return this.names.size();
		}

		@Override
		public Object getItem(final int i) {
			// No item objects exist; rows are looked up by position only.
			return null;
		}

		@Override
		public long getItemId(final int i) {
			return 0;
		}
	}

	@SuppressLint({"PrivateResource", "InflateParams"})
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.topads, menu);
		MenuItem item = menu.findItem(R.id.menu_ads_animation);
		menuIcon = ContextCompat.getDrawable(this, R.drawable.ic_close_white_18dp);
		// mutate gives this drawable its own state, so the white filter does not tint other uses
		// of the same resource.
		menuIcon.mutate();
		menuIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		
		item.setIcon(menuIcon);
		
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Goes back to LauncherActivity and finishes this screen.
				Intent launchHome = new Intent(getApplicationContext(), LauncherActivity.class);
                launchHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                launchHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchHome);
                finish();
				return true;
			}
		});
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow, enabled in onCreate, just closes the screen.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
