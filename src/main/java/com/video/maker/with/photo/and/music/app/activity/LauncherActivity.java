/*
 * Serves as the home screen: it sizes the header, wires a navigation drawer and five feature
 * tiles, loads a native ad and an interstitial, and fills a grid of other apps from a remote list.
 * Each tile click first passes a storage-permission check and then opens a gallery pick, a video
 * pick or another screen. onActivityResult sends a picked photo through a 16:9 crop to the theme
 * screen, and a picked video through CopyVideoTask to the cutter. LoadAppListTask fills the shared
 * AdsData lists on a background thread and then builds AdsGridAdapter over them, so the grid reads
 * those lists by position. When either video-building service is already running, onCreate skips
 * all setup and hands over to the progress screen.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.rater.listeners.AppUtils;
import app.rater.listeners.LauncherAdsClickListener;
import app.rater.listeners.LauncherNavigationListener;
import app.remote.fetch.ConfigFetcher;
import app.resources2.ads.AdsData;
import app.storage.AppStorage;
import app.ui.ErrorReporter;
import app.util.CommonUtils;
import app.util2.PermissionHelper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.dorrolia.Theme_StoreActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.bramerel.animation.videomaker.song.music.movie.effect.AdsGridActivity;
import com.bramerel.animation.videomaker.song.music.movie.effect.ExitAdsActivity;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.bramerel.animation.videomaker.song.music.movie.effect.ScrollableGridView;
import com.video.cutter.ActivitySqureCutVideo;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.service.CreateVideoService;
import com.video.maker.with.photo.and.music.app.service.ImageCreatorService;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick method serves all five tiles registered in
 * onCreate.
 */
public class LauncherActivity extends AppCompatActivity implements OnClickListener {

	/**
	 * Set to this activity in onCreate. startActivityDelayed builds its intent from it, so it must
	 * be set before the menu action can be tapped.
	 */
	public Context activityContext;
	/**
	 * Registered for ACTION_UPDATE_DATA in onResume and removed in onPause. Its onReceive has an
	 * empty body, so broadcasts on that action change nothing here.
	 */
	public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
    /**
     * The native ad currently shown. The load listener destroys an ad when a newer one replaces
     * it, and onDestroy destroys the last one.
     */
    public UnifiedNativeAd nativeAd;
	public PermissionHelper permissionHelper;

	/**
	 * Filesystem path of the picked video. onActivityResult sets it before CopyVideoTask reads it.
	 */
	public String sourcePath;
	/**
	 * File name the copied video gets inside outputDir. CopyVideoTask derives it from sourcePath.
	 */
	public String videoFileName;
	/**
	 * Request code passed by pickVideo. onActivityResult compares against it, so it must stay
	 * different from the 1008 used for the photo pick.
	 */
	public int galleryRequestCode = 1;
	public File outputDir;
    
	public DrawerLayout drawerLayout;
	public Toolbar toolbar;
	public NavigationView navigationView;
    
	public MyApplication app;

	/**
	 * Background drawables looked up by grid position. The adapter reads one entry for each item.
	 */
	public int[] adBackgroundIds;
	public ScrollableGridView categoryGrid;
	public LinearLayout progressLayout;
	public AdsGridAdapter gridAdapter;
        
	public InterstitialAd interstitialAd;

	public LinearLayout topLayout;
	
	/**
	 * Created and shown by onCreateDialog for id 0.
	 */
	public ProgressDialog themeProgressDialog;
	/**
	 * Built in onCreate only when the device is online. The adapter passes it to every icon load.
	 */
	public DisplayImageOptions displayImageOptions;
		
	/**
	 * Downloads the app list and copies each entry into AdsData's three lists at a shared index,
	 * then builds the grid on the main thread. The result string is either the initial failure
	 * marker or "Done", and onPostExecute branches on it.
	 */
	public class LoadAppListTask extends AsyncTask<String, Void, String> {
		public JSONArray appList = null;
		public String status = "Exception Caught";
		
		@Override
		public void onPreExecute() {
			progressLayout.setVisibility(LinearLayout.VISIBLE);
		}

		@Override
		public String doInBackground(String... params) {
			try {
				// ConfigFetcher decrypts the base address, and start.html is appended to it. A
				// null return leaves status at its failure value.
				JSONObject json = new ConfigFetcher().fetch(ConfigFetcher.decrypt("tYm6SnODz5juP9GYKQJEYUti9mx1GnM/9NUStcEe5Sh/mBfgFdP62BWRS/XNS0EsBIYcLCx4w/0=") + "start.html");
				// All three lists are replaced with empty ones before parsing, so a second run
				// never appends to old entries. They stay parallel: entry i of each list describes
				// the same app.
				AdsData.iconUrls = new ArrayList<String>();
				AdsData.packageNames = new ArrayList<String>();
				AdsData.appNames = new ArrayList<String>();
				if (json != null) {
					// Status becomes Done as soon as a response exists. A JSONException thrown
					// later therefore still reports success, keeping whatever entries were added
					// before it.
					status = "Done";
					appList = json.getJSONArray("frame_img_list");
					// Each object must carry Package, Icon and Name strings. A missing key throws
					// JSONException, which ends the loop early.
					for (int appIndex = 0; appIndex < appList.length(); appIndex++) {
						JSONObject c = appList.getJSONObject(appIndex);
						String packName = c.getString("Package").toString();
						
						// Skip this app's own entry
						if (!packName.equalsIgnoreCase(getPackageName().toString())) {
							AdsData.iconUrls.add(c.getString("Icon"));
							AdsData.appNames.add(c.getString("Name"));
							AdsData.packageNames.add(c.getString("Package"));
						}
					}
				}
			} catch (JSONException e) { }
			return status;
		}

		@Override
		public void onPostExecute(String status) {
			// Only the failure marker shows the toast. "Done" builds the grid even when every
			// entry was skipped, which gives an empty grid.
			if (status.equalsIgnoreCase("Exception Caught")) {
				Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
				getProgressLayout(LauncherActivity.this).setVisibility(LinearLayout.GONE);
			} else try {
				// refreshCategoryGrid creates a new adapter over AdsData.appNames on each call, so
				// the grid shows the lists just filled.
				refreshCategoryGrid(LauncherActivity.this);
				getProgressLayout(LauncherActivity.this).setVisibility(LinearLayout.GONE);
			} catch (Exception e) {
			}
		}
	}

	/* Ads Grid Adapter */
	public class AdsGridAdapter extends BaseAdapter {
		/**
		 * Holds the list object passed in, which is AdsData.appNames when setupCategoryGrid builds
		 * the adapter. getCount tracks that list's size, while getView reads the icon and package
		 * for the same position from AdsData's other lists.
		 */
		public ArrayList<String> itemNames;
		public AdsGridAdapter(ArrayList<String> appNames) {
			itemNames = appNames;
		}

		@Override
		public int getCount() {
			return itemNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			View gridView = convertView;
			try {
				LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				// A new item view is inflated on every call and convertView is not reused.
				// convertView is returned only when this block catches an exception.
				gridView = inflater.inflate(R.layout.ads_grid_item, null);
				final ImageView adImage = (ImageView) gridView.findViewById(R.id.appinstall_app_icon);
				final ProgressBar pb = (ProgressBar) gridView.findViewById(R.id.pb);
				RelativeLayout relativeLayout = (RelativeLayout) gridView.findViewById(R.id.relbgads);
				// adBackgroundIds has 60 entries that cycle through ten drawables, so positions 0,
				// 10, 20 and so on share ads_bg1.
				relativeLayout.setBackgroundResource(adBackgroundIds[position]);

				TextView adName = (TextView) gridView.findViewById(R.id.appinstall_headline);
				adName.setText(AdsData.appNames.get(position));

				ImageLoader.getInstance().displayImage(AdsData.iconUrls.get(position), adImage, displayImageOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pb.setProgress(0);
						pb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						pb.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						pb.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// Converts bytes loaded into a percentage: for example, 512 of 2048 gives
						// 100*512/2048 = 25.
						pb.setProgress(Math.round(100.0f * current / total));
					}
				});
				
				Button gotoMarket = (Button) gridView.findViewById(R.id.appinstall_call_to_action);
				// The position is stored as an Integer tag. Integer.hashCode returns the value
				// itself, so the click handler recovers the position with getTag().hashCode().
				gotoMarket.setTag(position);
				gotoMarket.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							AdsData.selectedIndex = v.getTag().hashCode();
							// Tries the store app's market scheme first. If startActivity throws,
							// for example because no app handles that scheme, the catch opens the
							// same package id as a web address instead.
							AdsData.marketUrl = "market://details?id=" + AdsData.packageNames.get(AdsData.selectedIndex).toString();
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdsData.marketUrl)));
						} catch (Exception e) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.startBuilder("http://play.google.com/store/apps/details?id=").append(AdsData.packageNames.get(AdsData.selectedIndex).toString()).toString())));
						}
					}
				});
				
				// The whole tile uses the same tag and the same handler as the button, so a tap
				// anywhere on it opens the listing.
				gridView.setTag(position);
				gridView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							AdsData.selectedIndex = v.getTag().hashCode();
							AdsData.marketUrl = "market://details?id=" + AdsData.packageNames.get(AdsData.selectedIndex).toString();
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdsData.marketUrl)));
						} catch (Exception e) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.startBuilder("http://play.google.com/store/apps/details?id=").append(AdsData.packageNames.get(AdsData.selectedIndex).toString()).toString())));
						}
					}
				});
			} catch (Exception e) {
			}
			return gridView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When either CreateVideoService or ImageCreatorService reports as running, all setup
		// below is skipped and the else branch forwards to SinglePhotoProgressActivity. Fields
		// such as permissionHelper and drawerLayout then keep their default null.
		if (!MyApplication.isServiceRunning(LauncherActivity.this, CreateVideoService.class) && !MyApplication.isServiceRunning(LauncherActivity.this, ImageCreatorService.class)) {
			setContentView(R.layout.main_layout_new);
			app = MyApplication.instance;

			/* Header */
			topLayout = (LinearLayout) findViewById(R.id.lin_1);
			LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.lin_2);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			int screenWidthPX = (int) (metrics.widthPixels);

			// The header is 80% of the screen width and half that tall. A 1080 px wide screen
			// gives 864 by 432 px.
			final int singleLayoutHeight = ((screenWidthPX * 80) / 100) / 2;
			final int singleLayoutWidth = (screenWidthPX * 80) / 100;
			
			// The params object returned by getLayoutParams is edited in place, before the first
			// layout pass.
			ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
			layoutParams.height = singleLayoutHeight;
			layoutParams.width = singleLayoutWidth; 

			activityContext = this;
            
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			drawerLayout = (DrawerLayout) findViewById(R.id.main_activity_DrawerLayout);
			navigationView = (NavigationView) findViewById(R.id.activity_main_navigation_view);
            
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

			View header = navigationView.getHeaderView(0);

			header.findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new LauncherAdsClickListener(this));
			navigationView.setNavigationItemSelectedListener(new LauncherNavigationListener(this));

			// A fresh start shows the app name. A recreation restores the title that
			// onSaveInstanceState stored under actionBarTitle.
			if (savedInstanceState == null) {
				// Select default
				if (getSupportActionBar() != null) {
					getSupportActionBar().setTitle(R.string.app_name);
				}
			} else {
				// Retrieve back stored action bar title
				String restoredText = (String) savedInstanceState.getCharSequence("actionBarTitle");
				if (getSupportActionBar() != null) {
					getSupportActionBar().setTitle(restoredText);
				}
			}
            
			// A null tint list makes the drawer show each menu icon in its own colors.
			navigationView.setItemIconTintList(null);
			try {
				final RelativeLayout nativeAdsLayout = (RelativeLayout) findViewById(R.id.Rel_nativeads);    
				
				// Offline, the native ad area is collapsed to zero height and no ad request is
				// made. Online, ErrorReporter.initialize receives the app ID string before
				// loadNativeAds runs.
				if (AppUtils.isOnline(getApplicationContext())) {
					ErrorReporter.initialize(LauncherActivity.this, getResources().getString(R.string.admob_APP_ID));
					loadNativeAds();
				} else {
					nativeAdsLayout.getLayoutParams().height = 0;
				}
			} catch (Exception e) { }
			
			try {
				// Any exception while creating or requesting the interstitial is swallowed, so the
				// screen still opens. onBackPressed checks interstitialAd for null before using
				// it.
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(getString(R.string.admob_interstitialAd));
				loadInterstitialAd();
			} catch (Exception e) { }

			permissionHelper = new PermissionHelper(this);
			// Images are loaded right away only when storage permission is not needed. Otherwise
			// the dialog is shown, and onRequestPermissionsResult loads the images once the check
			// passes.
			if (permissionHelper.needsStoragePermission()) {
				permissionHelper.showPermissionDialog();
			} else {
				MyApplication.instance.loadImages();
			}

			findViewById(R.id.lin_SinglePhoto).setOnClickListener(this);
			findViewById(R.id.MyCreationVideoView).setOnClickListener(this);
			findViewById(R.id.lin_video_effect).setOnClickListener(this);
			findViewById(R.id.lin_multiplepic).setOnClickListener(this);
			findViewById(R.id.PlayGamesfree).setOnClickListener(this);

			/* Setup Background Ids */
			int bgIds[] = { R.drawable.ads_bg1,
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
					R.drawable.ads_bg10
			};
			adBackgroundIds = bgIds;

			// Must be set before LoadAppListTask starts, because the task's onPreExecute makes
			// this layout visible.
			progressLayout = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
			try {
				if (AppUtils.isOnline(getApplicationContext())) {
					// permitAll lifts StrictMode's thread checks for the main thread, so disk or
					// network calls made on it are not flagged.
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
					DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
					builder.showImageOnLoading(R.drawable.empty_photo);
					builder.showImageForEmptyUri(R.drawable.empty_photo);
					builder.showImageOnFail(R.drawable.empty_photo);
					// Icons are cached in memory and on disk and decoded as RGB_565, which uses
					// two bytes per pixel instead of four.
					builder.cacheInMemory(true);
					builder.cacheOnDisk(true);
					builder.bitmapConfig(Bitmap.Config.RGB_565);
					displayImageOptions = builder.build();
					// Started only when online. Offline, the grid is never built and only the
					// toast appears.
					new LoadAppListTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) { }
		} else {
			this.startActivity(new Intent(this, SinglePhotoProgressActivity.class));
			// Zero animation ids suppress the transition. finish removes this screen from the back
			// stack, so going back skips it.
			overridePendingTransition(0, 0);
			finish();
		}
	}
	
    /**
     * Builds an AdLoader for one unified native ad whose video starts muted, and swaps each loaded
     * ad into fl_adplaceholder. Load failure goes to an AdListener with an empty body, so the
     * placeholder and its txt_native_mgs text stay as laid out.
     */
    public final void loadNativeAds() {
        String adUnitId = getResources().getString(R.string.admob_NativeAd);
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
        
        ErrorReporter.checkNotNull((Object) this, (Object) "context cannot be null");
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, adUnitId);
        
        adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			@SuppressLint("InflateParams")
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
				// Release the previously shown ad before replacing it
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = loadedAd;
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_big, null);
				populateNativeAdView(loadedAd, adView);
                
				// The placeholder text is hidden only after a successful load.
				findViewById(R.id.txt_native_mgs).setVisibility(View.GONE);
                
				// removeAllViews runs first, so the frame holds at most one ad view when a later
				// ad replaces the current one.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		};
        adLoaderBuilder.forUnifiedNativeAd(adLoadedListener);
        
        VideoOptions.Builder videoOptions = new VideoOptions.Builder();
        videoOptions.setStartMuted(true);
        VideoOptions builtVideoOptions = videoOptions.build();
        NativeAdOptions.Builder builder2 = new NativeAdOptions.Builder();
        builder2.setVideoOptions(builtVideoOptions);
        adLoaderBuilder.withNativeAdOptions(builder2.build());
        
        AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
			}
		};
        adLoaderBuilder.withAdListener(adListener);
        
        AdLoader adLoader = adLoaderBuilder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    
	public final void loadInterstitialAd() {
		// A request is built only when interstitialAd.isLoaded() returns false. onBackPressed uses the
		// same call to choose between showing and reloading.
		if (!interstitialAd.isLoaded()) {
			AdRequest.Builder requestBuilder = new AdRequest.Builder();
			// Every interstitial request is tagged for child-directed treatment.
			requestBuilder.tagForChildDirectedTreatment(true);
			AdRequest adRequest = requestBuilder.build();
			interstitialAd.loadAd(adRequest);
		}
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates topads and replaces its menu_ads_animation item with an ImageView that runs the
		// ads_top_animation frame animation.
		getMenuInflater().inflate(R.menu.topads, menu);
		MenuItem item = menu.findItem(R.id.menu_ads_animation);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView img = (ImageView) inflater.inflate(R.layout.iv_topads, null);
		img.setImageResource(R.drawable.ads_top_animation);
		final AnimationDrawable frameAnimationTmp = (AnimationDrawable) img.getDrawable();
		// start() does nothing on an animation that is already running. Stopping it first makes
		// start() replay from the first frame.
		if (frameAnimationTmp.isRunning()) {
			frameAnimationTmp.stop();
		}
		frameAnimationTmp.start();
		img.postOnAnimation(frameAnimationTmp);
		item.setActionView(img);
		// A tap opens AdsGridActivity 250 ms later through launchActivityDelayed.
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				launchActivityDelayed(LauncherActivity.this, AdsGridActivity.class);
			}
		});
		return true;
	}

	/**
	 * Registers each asset view with the ad view and then fills it. Every optional asset that is
	 * null hides its view. The icon uses GONE, which frees its space, while the others use
	 * INVISIBLE, which keeps the layout unchanged. The headline is set without a null check.
	 */
	public final void populateNativeAdView(UnifiedNativeAd nativeAd,
			UnifiedNativeAdView adView) {

		adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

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
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd
					.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView())
					.setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// setNativeAd is called after all asset views are assigned and filled, so the registered
		// views already hold the ad's content when the ad is attached.
		adView.setNativeAd(nativeAd);

		VideoController vc = nativeAd.getVideoController();

		// Lifecycle callbacks are set only for ads with video content, and their onVideoEnd has an
		// empty body.
		if (vc.hasVideoContent()) {
			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
				}
			});
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	public void onBackPressed() {
		// An open drawer consumes the press. Any exception here is caught, so the exit handling
		// below still runs.
		try {
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawers();
				return;
			}
		} catch (Exception e) { }
		try {
			// Online, the exit ad screen opens and this activity finishes. Offline, a dialog asks
			// for confirmation before exiting.
			if (AppUtils.isOnline(getApplicationContext())) {
				Intent intent = new Intent(this, ExitAdsActivity.class);
				// setFlags replaces any existing flags and addFlags then adds CLEAR_TOP, so both
				// flags are set on the intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				// The interstitial is shown after ExitAdsActivity has been started and finish
				// called. When no ad is loaded, a new request is made instead.
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					loadInterstitialAd();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog);
				builder.setTitle("Exit Application!");
				builder.setMessage("Are you sure you want to exit this app?");
				// The positive button is labeled No and maps to ExitCancelListener. The negative
				// button is labeled Yes and maps to ExitConfirmListener, the only one of the two
				// that finishes the activity.
				builder.setPositiveButton("No", new ExitCancelListener());
				builder.setNegativeButton("Yes", new ExitConfirmListener());
				builder.create().show();
			}
		} catch (Exception e2) { }
	}


	/**
	 * Stores n in act.videoFileName and returns it unchanged. CopyVideoTask calls it twice: first
	 * with the raw name, then with spaces removed.
	 */
	public static String setVideoFileName(LauncherActivity act, String n) {
		act.videoFileName = n;
		return n;
	}

	/**
	 * These static entry points are used by the inner classes and listeners, and each forwards to
	 * the given activity instance.
	 */
	public static void refreshCategoryGrid(LauncherActivity act) {
		act.setupCategoryGrid();
	}

	public static void launchActivityDelayed(LauncherActivity act,
			Class<?> activityClass) {
		act.startActivityDelayed(activityClass);
	}

	public static LinearLayout getProgressLayout(LauncherActivity act) {
		return act.progressLayout;
	}

	public final void startActivityDelayed(final Class<?> activityClass) {
		// new Handler() binds to the calling thread's looper, here the main thread, so the intent
		// starts 250 ms later on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(activityContext, activityClass));
			}
		}, 250);
	}

	/**
	 * Builds a new adapter on each call over AdsData.appNames as it stands, and ignores any
	 * exception.
	 */
	public final void setupCategoryGrid() {
		try {
			categoryGrid = (ScrollableGridView) findViewById(R.id.gridview_Category);
			gridAdapter = new AdsGridAdapter(AdsData.appNames);
			categoryGrid.setAdapter(gridAdapter);
		}
		catch (Exception ignore) {}
	}

	/**
	 * Opens the video gallery for a single pick. The result returns to onActivityResult under
	 * galleryRequestCode.
	 */
	public void pickVideo() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("video/*");
		startActivityForResult(photoPickerIntent, galleryRequestCode);
	}

	/**
	 * Handles the offline exit dialog's button labeled No. It sets MyApplication.itemsReordered
	 * and cancels notification 1001, but keeps the activity open.
	 */
	public class ExitCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			MyApplication.itemsReordered = true;
			NotificationManager notificationManager = (NotificationManager) LauncherActivity.this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1001);
		}
	}

	/**
	 * Does the same as ExitCancelListener and then finishes the activity.
	 */
	public class ExitConfirmListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			MyApplication.itemsReordered = true;
			NotificationManager notificationManager = (NotificationManager) LauncherActivity.this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1001);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Destroys the last native ad before the activity goes away. Earlier ads were destroyed
		// when they were replaced.
		try {
			if (nativeAd != null) {
				nativeAd.destroy();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled here, and it opens the drawer from the start edge. Other
		// items go to the superclass.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		drawerLayout.openDrawer(GravityCompat.START);
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		super.onPause();
	}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		try {
			// Memory logging runs on each resume, and any exception it throws is ignored.
			MyApplication.logFreeMemory();
			MyApplication.logMemoryUsage();
		} catch (Exception e) {
		}
		// This registration pairs with the removal in onPause, so the receiver is active only
		// while the screen is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				updateReceiver,
				new IntentFilter(
						"ACTION_UPDATE_DATA"));

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		CharSequence title;
		if (getSupportActionBar() != null) {
			// The title is read as a String and saved under actionBarTitle, the key onCreate reads
			// back. Without an action bar, the app name is saved instead.
			title = (String) getSupportActionBar().getTitle();
		} else {
			title = getString(R.string.app_name);
		}
		outState.putCharSequence("actionBarTitle", title);
		super.onSaveInstanceState(outState);
	}

	public void openGameZoneIfOnline() {
		boolean isOnline;
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is only connecting already counts as online here.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			isOnline = true;
		} else {
			isOnline = false;
		}

		if (isOnline) {
			startActivity(new Intent(this, GameZoneAds.class));
		} else {
			Toast.makeText(getApplicationContext(),
					"Please check your internet connection !!!",
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 0 builds a dialog: a progress dialog that cannot be cancelled, which is shown
		// here and also returned. Any other id returns null.
		switch (id) {
		case 0:
			themeProgressDialog = new ProgressDialog(LauncherActivity.this, ProgressDialog.THEME_HOLO_DARK);
			themeProgressDialog.setTitle("Set Animation Theme.");
			themeProgressDialog.setMessage("Please wait & Be Patient. Theme Size is above 5 MB. Video Theme Animation May take some time.");
			themeProgressDialog.setIndeterminate(false);
			themeProgressDialog.setCancelable(false);
			dialog = themeProgressDialog;
			themeProgressDialog.show();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Both onCreateView overrides only delegate to the superclass.
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// The result arrays are ignored. The helper is asked again, and images load only if
		// permission is no longer needed.
		if (!permissionHelper.needsStoragePermission()) {
			MyApplication.instance.loadImages();
		}
	}
	
	/**
	 * Filesystem path of the cropped image, which is passed to the theme screen.
	 */
	public String croppedImagePath;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick or crop returns before any branch, so nothing is started.
		if (resultCode == RESULT_CANCELED) {
			Log.d("what", "cancle");
			return;
		}
		// galleryRequestCode is 1 and is used only by pickVideo. Mode 3 marks the video
		// path.
		if (requestCode == galleryRequestCode) {
			Log.d("what", "gale");
			if (data != null) {
				app.setCreationMode(3);
				sourcePath = getRealPathFromUri(data.getData());
				// CopyVideoTask reads sourcePath, so sourcePath must be set before execute.
				new CopyVideoTask(this).execute();
			}
		}
		// Handles the photo pick started by the lin_SinglePhoto tile. The image goes to UCrop with
		// a 16:9 frame and a result of at most 1440 px per side, saved as JPEG to CropImage.jpg in
		// the cache directory.
		if (requestCode == 1008 && resultCode == RESULT_OK) {
			if (data != null) {
				UCrop.Options options = new UCrop.Options();
				options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

				UCrop.of(data.getData(),
						Uri.fromFile(new File(getCacheDir(), "CropImage.jpg")))
				.withAspectRatio(16, 9).withMaxResultSize(1440, 1440)
				.withOptions(options).start(LauncherActivity.this);
			}
		} else if (data != null) {
			Uri resultUri = UCrop.getOutput(data);
			if (resultUri != null) {
				croppedImagePath = getRealPathFromUri(resultUri);
				app.setCreationMode(1);
				app.setEffect(croppedImagePath);
				Intent theme = new Intent(LauncherActivity.this, Theme_StoreActivity.class);
				theme.putExtra("strIMagePath", croppedImagePath);
				startActivity(theme);
			}
		}
		// UCrop.RESULT_ERROR is checked on its own, after the branches above have run.
		if (resultCode == UCrop.RESULT_ERROR) {
			onCropError();
		}
	}
	
	public final void onCropError() {
	}
	
	@Override
	public void onClick(View v) {
		// Every tile first checks storage permission. If permission is still needed, it shows the
		// dialog and does nothing else, so the user must tap again after granting.
		switch (v.getId()) {

		case R.id.lin_SinglePhoto:
			if (permissionHelper.needsStoragePermission()) {
				permissionHelper.showPermissionDialog();
				return;
			}
			
			// Request code 1008 sends the picked photo to the crop step in onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1008);
			
			break;
        
		case R.id.lin_multiplepic:
			if (permissionHelper.needsStoragePermission()) {
				permissionHelper.showPermissionDialog();
				return;
			}
			
			// Mode 2 marks the multiple-picture path. Crop uses 1 and video uses 3.
			app.setCreationMode(2);
			// Resets the shared reorder flag and clears any selected song before image selection
			// starts.
			MyApplication.itemsReordered = false;
			MyApplication.instance.setSelectedSong(null);
			startActivity(new Intent(this, ImageSelectionActivity.class));
			
			break;
        
		case R.id.lin_video_effect:
			if (permissionHelper.needsStoragePermission()) {
				permissionHelper.showPermissionDialog();
				return;
			}
			
			pickVideo();
			
			break;
            
		case R.id.MyCreationVideoView:
			if (permissionHelper.needsStoragePermission()) {
				permissionHelper.showPermissionDialog();
				return;
			}
			
			startActivity(new Intent(this, VideoAlbumActivity.class));
			
			break;
        
		case R.id.PlayGamesfree:
			if (permissionHelper.needsStoragePermission()) {
				permissionHelper.showPermissionDialog();
				return;
			}
			
			openGameZoneIfOnline();
			
			break;
		}
	}

	/**
	 * Copies the picked video into AppStorage.sourceDir while a dialog that cannot be cancelled is
	 * shown, then opens ActivitySqureCutVideo on the copy.
	 */
	public class CopyVideoTask extends AsyncTask<String, Integer, Integer> {
		public ProgressDialog progressDialog;

		/**
		 * The activity argument is not stored. The task uses the enclosing LauncherActivity
		 * instead.
		 */
		public CopyVideoTask(Activity activity) {
		}

		@Override
		public void onPreExecute() {
			progressDialog = new ProgressDialog(LauncherActivity.this);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

		@Override
		public Integer doInBackground(String... params) {
			// Creates the target directory if it is missing. mkdirs' result is not checked, so a
			// failure shows up as the IOException from the copy.
			outputDir = new File(AppStorage.sourceDir.getAbsolutePath());
			if (!outputDir.exists()) {
				outputDir.mkdirs();
			}
			// The name is the text after the last slash, with spaces removed: /storage/Movies/My
			// Clip.mp4 becomes MyClip.mp4. A path with no slash gives lastIndexOf of -1, so the
			// whole path is kept.
			setVideoFileName(LauncherActivity.this, sourcePath.substring(sourcePath
					.lastIndexOf("/") + 1));
			setVideoFileName(LauncherActivity.this, videoFileName.replace(" ", ""));
			try {
				Log.d("PathVideo123", outputDir.getAbsolutePath() + "/"
						+ videoFileName);
				copyFile(new File(sourcePath), new File(outputDir.getAbsolutePath()
						+ "/" + videoFileName));
			} catch (IOException e) {
				e.printStackTrace();
				return 1;
			}
			// 0 when the copy is done; 1 when it failed, and onPostExecute then opens no cutter.
			return 0;
		}

		@Override
		public void onPostExecute(Integer status) {
			super.onPostExecute(status);
			// The dialog is dismissed before the status check, so it closes on both success and
			// failure.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			Log.d("PathVideo", sourcePath);
			if (status != 0) {
				Toast.makeText(getApplicationContext(), "Error , Please try Again", Toast.LENGTH_SHORT).show();
				return;
			}
            
			Intent intent = new Intent(LauncherActivity.this, ActivitySqureCutVideo.class);
			// The path handed to the cutter is rebuilt from outputDir and videoFileName, the same
			// destination copyFile wrote to.
			intent.putExtra("selectedVideoPath", CommonUtils.startBuilder("").append(outputDir.getAbsolutePath()).append("/").append(videoFileName).toString());
			LauncherActivity.this.startActivity(intent);
		}
	}

	/**
	 * Streams the file in 1 KB chunks. Try-with-resources closes both streams even when a read or
	 * write throws. FileOutputStream truncates an existing destination, so a later copy with the
	 * same name replaces the earlier one.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		try (InputStream source = new FileInputStream(sourceFile);
				OutputStream target = new FileOutputStream(destFile)) {
			byte[] buffer = new byte[1024];
			int length;
			// FileInputStream.read returns -1 at end of file, which ends the loop.
			while ((length = source.read(buffer)) > 0) {
				target.write(buffer, 0, length);
			}
		}
	}

	public String getRealPathFromUri(Uri contentUri) {
		String result;
		// The image DATA column is queried for video Uris too. When the resolver returns no
		// cursor, an empty one or one without the column, the Uri's own path is used.
		Cursor cursor = getContentResolver().query(contentUri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
				null);
		if (cursor == null) {
			result = contentUri.getPath();
		} else {
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			// The column index is checked before moveToFirst, and the cursor is closed on both
			// outcomes before the path is returned.
			result = idx >= 0 && cursor.moveToFirst() ? cursor.getString(idx) : contentUri.getPath();
			cursor.close();
		}
		return result;
	}
}
