/*
 * Runs a theme store screen: it fetches a JSON list of video themes, shows them in a grid,
 * downloads and unpacks a chosen theme's zip into the store directory, and hands an installed
 * theme to one of three preview screens. On create it loads a banner ad, makes the storage folders
 * and, when online, starts VideoThemeLoader, whose completion builds the grid and then starts
 * AdsListLoader. Both loaders write parallel static lists on ErrorReporter that GridAdapter,
 * showInstallDialog and showAdsDialog read by the same index, so those lists must stay aligned. A
 * theme counts as installed when its folder under storePath holds thumb.jpg; ThemeDownloader
 * creates that folder by unzipping and then shows a partner-app dialog.
 */
package com.dorrolia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DismissDialogListener;
import app.ui.DrawerAdsClickListener;
import app.ui.ErrorReporter;
import app.ui.JsonFetcher;
import app.ui.NavigationItemListener;
import app.ui.RateAppClickListener;
import app.rater.listeners.AppUtils;
import app.storage.AppStorage;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.bramerel.animation.videomaker.song.music.movie.effect.AdsGridActivity;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.activity.OnePhotoAnimationPreviewActivity;
import com.video.maker.with.photo.and.music.app.activity.PreviewActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoAnimationPreviewActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Theme_StoreActivity extends AppCompatActivity{

    public MyApplication application;
    public Context context;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ProgressDialog progressDialog;
    /**
     * Background drawables for grid items, picked by position modulo the array length; the array
     * runs through ads_bg1 to ads_bg10 in order again and again, so position p gets ads_bg((p mod
     * 10)+1), e.g. position 23 gets ads_bg4.
     */
    public int[] itemBackgrounds;
    /**
     * Index into ErrorReporter.packageNames of the partner app last shown by showAdsDialog; it
     * starts at 0 and keeps its value between dialogs, so the next dialog tests that same entry
     * first.
     */
    public int selectedIndex = 0;
    /**
     * Absolute path of AppStorage.storeDir, set in onCreate; each theme is unpacked into a
     * subfolder named after its zip file, and GridAdapter looks for thumb.jpg there.
     */
    public String storePath;
    public GridView gridView;
    /**
     * Rebuilt by setupGridView and onRestart; ThemeDownloader calls notifyDataSetChanged on it,
     * which works because downloads are started only from clicks on this adapter's own items.
     */
    public GridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filterstore);

        this.application= MyApplication.instance;
        // Ad setup sits in its own try, so any failure while initialising or loading the banner is
        // swallowed and the rest of onCreate still runs.
        try {
            ErrorReporter.initialize(this, getResources().getString(R.string.admob_APP_ID));
            AdView mAdView=(AdView)findViewById(R.id.adView);
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.tagForChildDirectedTreatment(true);
            mAdView.loadAd(requestBuilder.build());
        } catch (Exception e) {
        }

        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_activity_DrawerLayout);
        navigationView = (NavigationView) findViewById(R.id.activity_main_navigation_view);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The up arrow is replaced by a menu icon; pressing it reaches onOptionsItemSelected
            // as android.R.id.home, which opens the drawer.
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            ab.setDisplayHomeAsUpEnabled(true);
        }


        navigationView.getHeaderView(0).findViewById(R.id.navigation_drawer_header_clickable).setOnClickListener(new DrawerAdsClickListener(this));

        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));


        // A fresh start shows the store title; after recreation the title saved under
        // "actionBarTitle" by onSaveInstanceState is restored instead.
        if (savedInstanceState == null)
            setActionBarTitle(getResources().getString(R.string.ThemeStore));
        else
            setActionBarTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));


        // A null tint list keeps the drawer icons in their own colours instead of the default
        // tint.
        navigationView.setItemIconTintList(null);


        this.itemBackgrounds = new int[]
                {
                        R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3,
                        R.drawable.ads_bg4, R.drawable.ads_bg5, R.drawable.ads_bg6,
                        R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9,
                        R.drawable.ads_bg10, R.drawable.ads_bg1, R.drawable.ads_bg2,
                        R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5,
                        R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8,
                        R.drawable.ads_bg9, R.drawable.ads_bg10, R.drawable.ads_bg1,
                        R.drawable.ads_bg2, R.drawable.ads_bg3, R.drawable.ads_bg4,
                        R.drawable.ads_bg5, R.drawable.ads_bg6, R.drawable.ads_bg7,
                        R.drawable.ads_bg8, R.drawable.ads_bg9, R.drawable.ads_bg10,
                        R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3,
                        R.drawable.ads_bg4, R.drawable.ads_bg5, R.drawable.ads_bg6,
                        R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9,
                        R.drawable.ads_bg10, R.drawable.ads_bg1, R.drawable.ads_bg2,
                        R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5,
                        R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8,
                        R.drawable.ads_bg9, R.drawable.ads_bg10, R.drawable.ads_bg1,
                        R.drawable.ads_bg2, R.drawable.ads_bg3, R.drawable.ads_bg4,
                        R.drawable.ads_bg5, R.drawable.ads_bg6, R.drawable.ads_bg7,
                        R.drawable.ads_bg8, R.drawable.ads_bg9, R.drawable.ads_bg10,
                        R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3,
                        R.drawable.ads_bg4, R.drawable.ads_bg5, R.drawable.ads_bg6,
                        R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9,
                        R.drawable.ads_bg10, R.drawable.ads_bg1, R.drawable.ads_bg2,
                        R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5,
                        R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8,
                        R.drawable.ads_bg9, R.drawable.ads_bg10, R.drawable.ads_bg1,
                        R.drawable.ads_bg2, R.drawable.ads_bg3, R.drawable.ads_bg4,
                        R.drawable.ads_bg5, R.drawable.ads_bg6, R.drawable.ads_bg7,
                        R.drawable.ads_bg8, R.drawable.ads_bg9, R.drawable.ads_bg10,
                        R.drawable.ads_bg1, R.drawable.ads_bg2, R.drawable.ads_bg3,
                        R.drawable.ads_bg4, R.drawable.ads_bg5, R.drawable.ads_bg6,
                        R.drawable.ads_bg7, R.drawable.ads_bg8, R.drawable.ads_bg9,
                        R.drawable.ads_bg10, R.drawable.ads_bg1, R.drawable.ads_bg2,
                        R.drawable.ads_bg3, R.drawable.ads_bg4, R.drawable.ads_bg5,
                        R.drawable.ads_bg6, R.drawable.ads_bg7, R.drawable.ads_bg8,
                        R.drawable.ads_bg9, R.drawable.ads_bg10
                };




        // mkdir creates one level only, so the base folder is made first; if storeDir lies under
        // it, its own mkdir can then succeed.
        File mainDir = new File(AppStorage.baseDir.getAbsolutePath().toString());

                    if (!mainDir.exists())
                        mainDir.mkdir();


                    // storePath is set here, before any loader runs, because GridAdapter and
                    // ThemeDownloader build every file path from it.
                    storePath = AppStorage.storeDir.getAbsolutePath();
                    File themeDir = new File(storePath);
                    if (!themeDir.exists())
                        themeDir.mkdir();
        try {


                // Theme loading needs the network; offline, only a toast is shown and no grid is
                // built in this onCreate.
                if (AppUtils.isOnline(this.getApplicationContext())) {

                    // Lifts all StrictMode thread checks on the main thread before the loader
                    // starts.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    // VideoThemeLoader fills the theme lists, and its onPostExecute builds the
                    // grid and starts AdsListLoader, so the partner list is fetched only after the
                    // theme list.
                    new VideoThemeLoader().execute();
                }

                else {
                    Toast.makeText(this.getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {

            }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the current toolbar title under the key onCreate reads back; without an action
        // bar it stores the app name instead.
        savedInstanceState.putCharSequence("actionBarTitle", (getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name)));
        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Fetches the theme catalogue off the main thread and fills the four parallel theme lists on
     * ErrorReporter, then builds the grid on the main thread.
     */
    public class VideoThemeLoader extends AsyncTask<String, Void, String>
    {
        public JSONArray applications = null;

        @Override
        public void onPreExecute() {
        }
        @Override
        public String doInBackground(String... params)
        {
            try {
                // The catalogue is videotheme.json appended directly to the theme_store_url
                // string, so that string must end with a path separator for the URL to be well
                // formed.
                String url = getString(R.string.theme_store_url) + "videotheme.json";
                JsonFetcher sh = new JsonFetcher();
                JSONObject jsonStr = sh.fetchJson(url);
                // All four lists are replaced before parsing, so a null response leaves them empty
                // and the grid then shows no items rather than old ones.
                ErrorReporter.freeFlags = new ArrayList();
                ErrorReporter.imageUrls = new ArrayList();
                ErrorReporter.filterNames = new ArrayList();
                ErrorReporter.zipUrls = new ArrayList();
                if (jsonStr != null) {
                    applications = jsonStr.getJSONArray("Applications");
                    // Shuffling the JSON array before copying gives a new item order on each load,
                    // while each theme's four fields still land at the same index in all four
                    // lists.
                    applications= shuffleArray(applications);
                    for (int i = 0; i < applications.length(); i++) {
                        JSONObject c = applications.getJSONObject(i);
                        // Is_Free holds either "Free" or, for a locked theme, the package name of
                        // the app that unlocks it; GridAdapter and showInstallDialog read it both
                        // ways.
                        ErrorReporter.freeFlags.add(c.getString("Is_Free"));
                        ErrorReporter.imageUrls.add(c.getString("Show_Image"));
                        ErrorReporter.filterNames.add(c.getString("Filter_Name"));
                        // Filter_Zip is the download URL; its file name without ".zip" becomes the
                        // unpack folder, which has to equal Filter_Name for GridAdapter to find
                        // the theme as installed.
                        ErrorReporter.zipUrls.add(c.getString("Filter_Zip"));
                    }
                }
            } catch (JSONException e) {
                // A JSON error ends parsing early; onPostExecute still runs and builds the grid
                // from whatever was added.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPostExecute(String result) {
            try {
                // onPostExecute runs on the main thread, so the grid is built here from the lists
                // just filled.
                refreshGrid(Theme_StoreActivity.this);

                // The partner-app list is fetched only now, after the grid exists; showAdsDialog
                // reads it when a download finishes.
                if (AppUtils.isOnline(Theme_StoreActivity.this.getApplicationContext())) {

                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    new AdsListLoader().execute();
                }

                else {
                    Toast.makeText(Theme_StoreActivity.this.getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {

            }
        }
    }
    /**
     * In-place Fisher-Yates shuffle: walking i from the last index down, it swaps slot i with a
     * random slot in 0..i. For length 3, i=2 swaps with one of 0..2, i=1 with 0 or 1, and i=0 with
     * itself. The same array object is returned.
     */
    public static JSONArray shuffleArray(JSONArray ar) throws JSONException
    {
        Random rnd = new Random();
        for (int i = ar.length() - 1; i >= 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap

            Object a = ar.get(index);
            // put with an index replaces the existing value, so these two calls swap slots index
            // and i.
            ar.put(index,ar.get(i));
            ar.put(i,a);
        }
        return ar;
    }
    /**
     * Static hook that builds the grid of the given store; the loader calls it with the outer
     * activity.
     */
    public static void refreshGrid(Theme_StoreActivity store) {
        store.setupGridView();

    }
    /**
     * Returns the last segment of the URL path, e.g. a path /themes/rain.zip gives rain.zip; any
     * query string is not part of getPath and so is dropped.
     */
    public static String getFileName(URL extUrl){
        String path = extUrl.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Downloads one theme zip into storePath on a background thread, then unpacks it on the main
     * thread while progress dialog 0 is shown.
     */
    public class ThemeDownloader extends AsyncTask<String, Void, String> {
        public URL url;

        @Override
        public String doInBackground(String... aurl) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // aurl[0] is the theme's Filter_Zip URL as passed from GridAdapter.
                this.url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                input = new BufferedInputStream(url.openStream(),
                        8192);
                // The shared download path is set here and read again in onPostExecute to find the
                // zip and its folder.
                AppUtils.downloadPath = Theme_StoreActivity.this.storePath;

                // The zip is saved under its URL file name; an older file of that name is removed
                // first.
                File newthemeFile = new File(AppUtils.downloadPath + "/" + getFileName(this.url));
                if (newthemeFile.isFile()) {
                    newthemeFile.delete();
                }
                // The unpack folder is the file name with ".zip" removed, e.g. rain.zip gives the
                // folder rain.
                File newthemeFolder = new File(AppUtils.downloadPath + "/" + getFileName(this.url).replace(".zip", ""));
                if (newthemeFolder.isDirectory()) {
                    newthemeFolder.delete();
                }
                output = new FileOutputStream(newthemeFile);
                byte data[] = new byte[1024];

                int count;
                // Copies the stream in 1 KB chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // On any failure the opened streams are closed and the exception text is returned;
                // a non-null result is what onPostExecute treats as failure.
                Log.e("Error: ", String.valueOf(e));
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e2) {
                }
                return String.valueOf(e);
            }
            return null;

        }

        // error is null when the download finished, else what stopped it.
        @Override
        public void onPostExecute(String error) {

            // Refreshing the grid makes each item rebuild its label from whether thumb.jpg exists
            // at that moment.
            Theme_StoreActivity.this.adapter.notifyDataSetChanged();
            Theme_StoreActivity.this.gridView.invalidateViews();
            try {
                if (error == null) {
                    // Unpacks only after a successful download; unzip also removes the zip
                    // afterwards.
                    unzip(new File(AppUtils.downloadPath + "/" + getFileName(this.url)), new File(AppUtils.downloadPath + "/" + getFileName(this.url).replace(".zip", "")));
                }
            } catch (IOException e1) {

                e1.printStackTrace();
                // An unzip failure is folded into error so the same failure toast is shown.
                error = String.valueOf(e1);
            }
            if (error != null) {
                Toast.makeText(Theme_StoreActivity.this.getApplicationContext(), "Theme download failed, please try again !!!", Toast.LENGTH_SHORT).show();
            }
            // Closes the progress dialog opened in onPreExecute, using the same id 0.
            Theme_StoreActivity.this.dismissDialog(0);
            try {
                showAdsDialog();
            } catch (IndexOutOfBoundsException e) {
                // no partner app left to show: StoreAds.json did not load or lists too few
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Id 0 makes the activity call onCreateDialog(0), which builds the download progress
            // dialog.
            Theme_StoreActivity.this.showDialog(0);

        }
    }

    /**
     * Extracts each entry of zipFile under targetDirectory, creating folders as needed, and
     * deletes the zip in the finally block whether or not extraction succeeded. An entry whose
     * canonical path is neither the target nor under it, such as one named ../x, is skipped.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] dat = new byte[8192];
            String targetPath = targetDirectory.getCanonicalPath();
            while (true) {
                ZipEntry ze = zis.getNextEntry();
                if (ze == null) {
                    break;
                }
                File file = new File(targetDirectory, ze.getName());
                String entryPath = file.getCanonicalPath();
                // skip entries that would land outside the target directory
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                    continue;
                }
                // A directory entry is itself the folder to ensure; a file entry needs its parent
                // folder.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // The folder must exist or be created; otherwise the whole extraction stops with
                // FileNotFoundException.
                if (dir.isDirectory() || dir.mkdirs()) {
                    if (!ze.isDirectory()) {
                        FileOutputStream fout = new FileOutputStream(file);
                        try {
                            while (true) {
                                // zis.read returns -1 at the end of the current entry, not of the
                                // whole archive, so each file receives only its own bytes.
                                int count = zis.read(dat);
                                if (count == -1) {
                                    break;
                                }
                                fout.write(dat, 0, count);
                            }
                        } finally {
                            // The output file is closed even when a write fails, before the
                            // exception leaves unzip.
                            fout.close();
                        }
                    }
                } else {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
            }
        } finally {
            // Runs on success and failure alike, so the zip is removed after unzip whether
            // extraction worked or not.
            zis.close();
            if (zipFile.isFile()) {
                zipFile.delete();
            }
        }
    }


    /**
     * Binds a new GridAdapter over ErrorReporter.imageUrls; any failure, such as a missing view,
     * leaves the grid as it was.
     */
    public final void setupGridView() {
        try {
            gridView = (GridView) findViewById(R.id.gridView_creations);
            // The adapter keeps a reference to the list object present now; a later loader run
            // assigns a new list object, which this adapter does not see.
            adapter = new GridAdapter(ErrorReporter.imageUrls);
            gridView.setAdapter(adapter);

            gridView.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the start of newActivity to run 250 ms later on the current thread's looper instead of
     * starting it at once.
     */
    public final void openActivity(final Class<?> newActivity) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Theme_StoreActivity.this.startActivity(new Intent(Theme_StoreActivity.this.context, newActivity));
            }
        }, 250);
    }

    public final void setActionBarTitle(String actionBarTitle) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(actionBarTitle);

    }
    /**
     * Shows a full-screen dialog for the first partner app in ErrorReporter.packageNames that is
     * not installed. It tests selectedIndex first, then indexes 1 to 8 in order, and uses index 9
     * when all of those are installed; the choice is kept in selectedIndex. Banner and icon load
     * from store_promo_url plus the package name with .jpg and .png.
     */
    @SuppressLint("NewApi")
    public final void showAdsDialog() {
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ads_dialog);

        // A transparent window background lets only the dialog layout itself show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        ImageView mInageViewBanner=(ImageView)dialog.findViewById(R.id.img_banner);
        ImageView mInageViewIcon=(ImageView)dialog.findViewById(R.id.img_icon);
        TextView mtextViewAppName=(TextView)dialog.findViewById(R.id.txt_appname);
        TextView mtextViewAppdis=(TextView)dialog.findViewById(R.id.txt_dis);
        LinearLayout mLinearLayoutAds=(LinearLayout) dialog.findViewById(R.id.linads);
        Button btninstall=(Button)dialog.findViewById(R.id.btn_install);
        ImageView imgclose=(ImageView)dialog.findViewById(R.id.img_close);

        Display d = getWindowManager().getDefaultDisplay();
        int v=d.getWidth();
        ViewGroup.LayoutParams param = mInageViewBanner.getLayoutParams();
        // Sizes come from screen width with integer division: banner 45% high and 75% wide, e.g.
        // width 1080 px gives 486 by 810, and the ad panel takes the same 75% width.
        param.height = (v*45)/100;
        param.width = (v*75)/100;
        ViewGroup.LayoutParams param1 = mLinearLayoutAds.getLayoutParams();
        param1.width = (v*75)/100;


        if (!Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.packageNames.get(this.selectedIndex))) {
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);

        } else if (!Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.packageNames.get(1))) {
            this.selectedIndex = 1;
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);
        } else if (!Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.packageNames.get(2))) {
            this.selectedIndex = 2;
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);
        } else if (!Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.packageNames.get(3))) {
            this.selectedIndex = 3;
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);
        } else if (!Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.packageNames.get(4))) {
            this.selectedIndex = 4;
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);
        } else if (!Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.packageNames.get(5))) {
            this.selectedIndex = 5;
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);
        } else if (!Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.packageNames.get(6))) {
            this.selectedIndex = 6;
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);
        } else if (!Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.packageNames.get(7))) {
            this.selectedIndex = 7;
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);
        } else if (!Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.packageNames.get(8))) {
            this.selectedIndex = 8;
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);
        }else {
            this.selectedIndex = 9;
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".jpg").into(mInageViewBanner);
            Glide.with(this).load(getString(R.string.store_promo_url) + ErrorReporter.packageNames.get(this.selectedIndex) + ".png").into(mInageViewIcon);
        }


        // Text uses the same selectedIndex as the images, so appNames and descriptions must stay
        // parallel to packageNames.
        mtextViewAppdis.setText(ErrorReporter.descriptions.get(selectedIndex));
        mtextViewAppName.setText(ErrorReporter.appNames.get(this.selectedIndex));

        btninstall.setOnClickListener(new RateAppClickListener(this,dialog));
        imgclose.setOnClickListener(new DismissDialogListener(this,dialog));
        dialog.show();

    }

    /**
     * Fetches the partner-app list from store_ads_url and fills three parallel lists on
     * ErrorReporter in JSON order, without shuffling.
     */
    public class AdsListLoader extends AsyncTask<String, Void, String>
    {

        public JSONArray applications = null;

        @Override
        public void onPreExecute() {
        }
        @Override
        public String doInBackground(String... params)
        {
            String url = getString(R.string.store_ads_url);
            JsonFetcher sh = new JsonFetcher();
            JSONObject jsonStr;
            try {
                jsonStr = sh.fetchJson(url);
                // The lists are replaced before parsing, so a null response leaves them empty;
                // showAdsDialog then finds no entry and its IndexOutOfBoundsException is caught in
                // ThemeDownloader.
                ErrorReporter.packageNames = new ArrayList();
                ErrorReporter.appNames = new ArrayList();
                ErrorReporter.descriptions=new ArrayList();
                if (jsonStr != null) {
                    applications = jsonStr.getJSONArray("Applications");
                    for (int i = 0; i < applications.length(); i++) {
                        JSONObject c = applications.getJSONObject(i);

                        ErrorReporter.packageNames.add(c.getString("Package"));
                        ErrorReporter.appNames.add(c.getString("Name"));
                        // Dis is the description text shown in the partner-app dialog.
                        ErrorReporter.descriptions.add(c.getString("Dis"));

                    }
                }
            } catch (JSONException e2) {

                e2.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPostExecute(String result) {}
    }

    /**
     * Shows the dialog for a locked theme at the given grid position; its install button opens the
     * store page of the package named in that theme's Is_Free field.
     */
    @SuppressLint("NewApi")
    public final void showInstallDialog(final int position) {
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adspro_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        ImageView mInageViewBanner=(ImageView)dialog.findViewById(R.id.img_banner);
        LinearLayout mLinearLayoutAds=(LinearLayout) dialog.findViewById(R.id.linads);
        Button btninstall=(Button)dialog.findViewById(R.id.btn_install);
        TextView mTextViewName=(TextView)dialog.findViewById(R.id.txt_filtername);
        ImageView imgclose=(ImageView)dialog.findViewById(R.id.img_close);


        Display d = getWindowManager().getDefaultDisplay();
        int v=d.getWidth();
        ViewGroup.LayoutParams param = mInageViewBanner.getLayoutParams();
        param.height = (v*45)/100;
        param.width = (v*75)/100;
        ViewGroup.LayoutParams param1 = mLinearLayoutAds.getLayoutParams();
        param1.width = (v*75)/100;


        // Banner and name come from the same position in the parallel theme lists.
        Glide.with(this).load(ErrorReporter.imageUrls.get(position)).into(mInageViewBanner);
        mTextViewName.setText(ErrorReporter.filterNames.get(position).toString() + " Filter");

        btninstall.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The market details URI carries the Is_Free value as the package id; the dialog
                // is already closed, and if no app handles the URI the exception is ignored.
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append("market://details?id=").append(ErrorReporter.freeFlags.get(position).toString()).toString()));
                try {
                    Theme_StoreActivity.this.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        imgclose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Grid adapter over the theme image URL list; position indexes all four theme lists, while
     * getItem and getItemId return fixed placeholders.
     */
    public class GridAdapter extends BaseAdapter {
        public ArrayList<String> items;

        public GridAdapter(ArrayList<String> items) {
            this.items = items;
        }

        public int getCount() {
            // The count follows the list passed in, normally ErrorReporter.imageUrls.
            return this.items.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"ViewHolder", "InflateParams", "NewApi"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                // A new item view is inflated on every call, so the passed convertView is not
                // reused.
                convertView = ((LayoutInflater) Theme_StoreActivity.this.getSystemService("layout_inflater")).inflate(R.layout.grid_store_items, null);
                ((LinearLayout) convertView.findViewById(R.id.lin_gradiant)).setBackgroundResource(Theme_StoreActivity.this.itemBackgrounds[position % Theme_StoreActivity.this.itemBackgrounds.length]);
                ImageView img = (ImageView) convertView.findViewById(R.id.img_grid_item);
                img.setClipToOutline(true);
                // Installed means storePath/<Filter_Name>/thumb.jpg exists; the label then reads
                // Apply, else Download Now for a Free theme and Get Now for a locked one.
                final boolean exists = new File(Theme_StoreActivity.this.storePath + "/" + ErrorReporter.filterNames.get(position) + "/thumb.jpg").isFile();

                ((TextView) convertView.findViewById(R.id.txt_is_free)).setText(exists ? "Apply" : ErrorReporter.freeFlags.get(position).equalsIgnoreCase("Free") ? "Download Now" : "Get Now");
                Glide.with(Theme_StoreActivity.this).load(ErrorReporter.imageUrls.get(position)).into(img);
                // The tag carries the position; onClick reads it back through hashCode, which for
                // an Integer equals its value, so tag 7 gives index 7.
                convertView.setTag(Integer.valueOf(position));
                convertView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        int index = v.getTag().hashCode();
                        // Checked again at click time because a download may have installed the
                        // theme since this view was built.
                        if (new File(Theme_StoreActivity.this.storePath + "/" + ErrorReporter.filterNames.get(index) + "/thumb.jpg").isFile()) {
                            try {
                                // The theme folder path, with a trailing slash, and the applied
                                // flag are set on MyApplication before a preview screen opens.
                                MyApplication.themeDir = new File(Theme_StoreActivity.this.storePath + "/" + ErrorReporter.filterNames.get(index)).getAbsolutePath() + "/";
                                MyApplication.themeApplied = true;

                                // Creation mode picks the preview: modes 1 and 3 open their
                                // screens over this one, mode 2 also finishes this activity, and
                                // any other value opens nothing.
                                if (application.getCreationMode()==1)
                                {
                                    startActivity(new Intent(Theme_StoreActivity.this,OnePhotoAnimationPreviewActivity.class));
                                }

                                else if(application.getCreationMode()==2)
                                {
                                    startActivity(new Intent(Theme_StoreActivity.this,PreviewActivity.class));
                                    finish();
                                }

                                else if(application.getCreationMode()==3)
                                {

                                    startActivity(new Intent(Theme_StoreActivity.this,VideoAnimationPreviewActivity.class));

                                }


                            } catch (Exception e) {
                            }
                        } else if (ErrorReporter.freeFlags.get(index).toString().equalsIgnoreCase("Free")) {
                            // A free theme downloads at once.
                            new ThemeDownloader().execute(new String[]{ErrorReporter.zipUrls.get(index).toString()});
                        } else if (Theme_StoreActivity.this.isPackageInstalled(ErrorReporter.freeFlags.get(index).toString())) {
                            // A locked theme downloads when its unlocking app, named in Is_Free,
                            // is installed; otherwise the install dialog offers that app.
                            new ThemeDownloader().execute(new String[]{ErrorReporter.zipUrls.get(index).toString()});
                        } else {
                            Theme_StoreActivity.this.showInstallDialog(index);
                        }
                    }
                });
            } catch (Exception e) {
                // Errors while building the item are printed, and the view is returned as far as
                // it got built.
                System.out.println(e.toString());
            }
            return convertView;
        }
    }

    /**
     * Returns true when the package manager knows the name; NameNotFoundException means the
     * package is not installed.
     */
    public final boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Puts a looping animated image into the topads menu item as its action view; tapping it opens
     * AdsGridActivity after 250 ms.
     */
    @SuppressLint({"PrivateResource", "InflateParams"})
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topads, menu);
        MenuItem gift = menu.findItem(R.id.menu_ads_animation);
        ImageView iv = (ImageView) ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.iv_topads, null);
        iv.setImageResource(R.drawable.ads_top_animation);
        // The ads_top_animation drawable must be an AnimationDrawable, or this cast fails.
        AnimationDrawable animation = (AnimationDrawable) iv.getDrawable();
        if (animation.isRunning()) {
            // start has no effect on a running animation, so stopping first makes it begin again
            // from its first frame.
            animation.stop();
        }
        animation.start();
        iv.postOnAnimation(animation);
        gift.setActionView(iv);
        iv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Theme_StoreActivity.openActivityFrom(Theme_StoreActivity.this,AdsGridActivity.class);
            }
        });
        return true;
    }
    /**
     * Static form of openActivity that starts newActivity from the given store after 250 ms, using
     * the store's context field.
     */
    public static void openActivityFrom(final Theme_StoreActivity store, final Class<?> newActivity) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                store.startActivity(new Intent(store.context, newActivity));
            }
        }, 250);
    }
    /**
     * Builds dialog 0, the download progress dialog requested by ThemeDownloader through
     * showDialog(0); any other id gets null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this, 2);
                progressDialog.setTitle("Downloading Theme.");
                progressDialog.setMessage("Please wait & Be Patient. Theme Size is above 10 MB. Video Theme Downloding May take some time.");
                progressDialog.setIndeterminate(false);
                // Not cancellable, so it stays until dismissDialog(0) in
                // ThemeDownloader.onPostExecute.
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button, shown as a menu icon, opens the navigation drawer from the
                // start edge.
                this.drawerLayout.openDrawer(Gravity.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
        // Back from another screen, the grid is rebuilt only if it was built before and the theme
        // list is not empty, so item labels reflect themes installed meanwhile.
        if (this.gridView != null && ErrorReporter.imageUrls.size() != 0) {
            try {
                this.gridView = (GridView) findViewById(R.id.gridView_creations);
                this.adapter = new GridAdapter(ErrorReporter.imageUrls);
                this.gridView.setAdapter(this.adapter);
                this.gridView.invalidate();
            } catch (Exception e) {
            }
        }
    }
}
