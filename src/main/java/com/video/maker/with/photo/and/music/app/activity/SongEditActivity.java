/*
 * Shows one row for each address in FfmpegExecutor.songUrls, and reads the title and artist from
 * the file in AppStorage.musicDir when the last part of the address is already there. The activity
 * holds the playback state: selectedSongPath, a single MediaPlayer, and the SongSelection that the
 * adapter and each row's listener share. SongDownloadTask copies a song to a .part file and
 * renames it into place. On success it sets selectedSongPath, calls preparePlayer and then
 * selectSong(-1), so a player exists before start is asked of it. finishSelection reads the song's
 * length, stores an AudioInfo through MyApplication.setSelectedSong and returns RESULT_OK.
 */
package com.video.maker.with.photo.and.music.app.activity;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.model.AudioInfo;
import app.rater.listeners.SongItemClickListener;
import app.storage.AppStorage;
import app.util2.AudioMetadataLoader;
import ffmpeg.FfmpegExecutor;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * Lists the online songs; a tap plays the song (downloading it to the music folder first when
 * needed) and Done hands the chosen song back to the preview.
 */
public class SongEditActivity extends AppCompatActivity {

    public MyApplication app;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public SongSelection songSelection;
    /**
     * The one player this screen owns. stopPlayback releases it and sets the field to null, which
     * is why every use checks for null first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Created in SongDownloadTask.onPreExecute and dismissed in onPostExecute or onDestroy. It
     * stays null until the first download.
     */
    public ProgressDialog progressDialog;

    // Path of the song last tapped, once it is on the device.
    public String selectedSongPath = null;
    // Set by a row tap; Done changes the music only after one.
    public boolean songTapped = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_edit);
        this.app = MyApplication.instance;

        // The list of song addresses is a setting, read once.
        if (FfmpegExecutor.songUrls.isEmpty()) {
            // songUrls is a static list on FfmpegExecutor, so it outlives this screen. The isEmpty
            // check stops a second onCreate from adding the same addresses again and doubling
            // every row.
            FfmpegExecutor.songUrls.addAll(Arrays.asList(getResources().getStringArray(R.array.song_urls)));
        }

        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.choose_music);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // SongSelection and SongAdapter refer to each other. The adapter reads the marked position
        // from it and passes it to each row listener, which can reach this activity and the
        // adapter through it.
        this.songSelection = new SongSelection(this);
        this.songSelection.adapter = new SongAdapter(this.songSelection);
        this.recyclerView = findViewById(R.id.rvSongs);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.songSelection.adapter);
    }

    // Stops and releases the player of the given screen, if any.
    public static void stopPlayback(SongEditActivity activity) {
        if (activity.mediaPlayer != null) {
            // isPlaying can throw IllegalStateException when a player is in an error state. The
            // empty catch lets release still run, and nulling the field keeps later calls away
            // from a released player.
            try {
                if (activity.mediaPlayer.isPlaying()) {
                    activity.mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
            }
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
    }

    // Makes a player ready for selectedSongPath.
    public void preparePlayer() {
        // Releasing the old player first means at most one song is loaded. prepare() blocks until
        // the file is read. On any failure the half-built player is released and mediaPlayer is
        // left null, so selectSong marks the row without sound and getSongDuration falls back to
        // metadata.
        stopPlayback(this);
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setDataSource(this.selectedSongPath);
            this.mediaPlayer.setLooping(true);
            this.mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e("SongEditActivity", "cannot play " + this.selectedSongPath, e);
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }
    }

    // Marks the row at position (-1 keeps the row already marked) and plays the prepared song.
    public void selectSong(int position) {
        // With -1 the SparseBooleanArray is left as it is. Otherwise it is cleared first, so at
        // most one position is ever true.
        if (position >= 0) {
            this.songSelection.selected.clear();
            this.songSelection.selected.put(position, true);
        }
        // Starts whatever player preparePlayer left behind. When preparation failed there is
        // nothing to start.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
        // Rebinding every row redraws each RadioButton from the selection, which also unchecks the
        // row marked before.
        this.songSelection.adapter.notifyDataSetChanged();
    }

    // Length of the selected song in ms, from its player or else from the file's metadata.
    public long getSongDuration() {
        // A length that is not positive means the player does not know it, so the file's metadata
        // is tried next.
        if (this.mediaPlayer != null) {
            int duration = this.mediaPlayer.getDuration();
            if (duration > 0) {
                return duration;
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this.selectedSongPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Example: a METADATA_KEY_DURATION of "215000" returns 215000 ms. A missing key, a bad
            // path or a parse error all end as 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            // Kept in its own try so a failure while releasing cannot replace the value already
            // returned.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Has three outcomes. A tapped song whose file exists is handed on. A tap with no usable file,
     * such as after a failed download, keeps the screen open with a hint. No tap closes the screen
     * without setResult or setSelectedSong, so the current music stays as it was.
     */
    public final void finishSelection() {
        if (this.songTapped && this.selectedSongPath != null && new File(this.selectedSongPath).isFile()) {
            AudioInfo audioInfo = new AudioInfo();
            // The song's file path travels in title.
            audioInfo.title = this.selectedSongPath;
            // Read before stopPlayback below, while the player may still hold the length.
            audioInfo.durationMs = getSongDuration();
            if (audioInfo.durationMs <= 0) {
                // The preview repeats the song to the video's length, which needs a length.
                Toast.makeText(this, "This song cannot be read", Toast.LENGTH_SHORT).show();
                return;
            }
            // Releases the preview player so its sound stops before the screen closes.
            stopPlayback(this);
            this.app.setSelectedSong(audioInfo);
            setResult(RESULT_OK);
            finish();
        } else if (this.songTapped) {
            Toast.makeText(this, "Please select a song", Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        // The shared selection menu also has a clear item, which this screen does not offer.
        menu.removeItem(R.id.menu_clear);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leads to a plain finish with no result, the same as Back.
                onBackPressed();
                return true;
            case R.id.menu_done:
                finishSelection();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; the player is kept so a later selectSong can start it again. It is released
        // in onDestroy.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        stopPlayback(this);
        // A download still running when the screen is destroyed would otherwise leave its dialog
        // attached to a window that is gone.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The marked row, shared by the list and its row listeners.
     */
    public static class SongSelection {
        /**
         * Keyed by row position and true only for the marked row. get() gives false for any other
         * position.
         */
        public final SparseBooleanArray selected = new SparseBooleanArray();
        public final SongEditActivity activity;
        /**
         * Set just after construction in onCreate, because the adapter is built from this object.
         */
        public SongAdapter adapter;

        public SongSelection(SongEditActivity activity) {
            this.activity = activity;
        }
    }

    public static class SongHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView artist;
        public RadioButton radioButton;

        public SongHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tvSongTitle);
            this.artist = itemView.findViewById(R.id.tvSongArtist);
            this.radioButton = itemView.findViewById(R.id.rbSongSelected);
        }
    }

    /**
     * An inner class, so it can pass the activity to AudioMetadataLoader. The row count follows
     * the static address list.
     */
    public class SongAdapter extends RecyclerView.Adapter<SongHolder> {
        public final SongSelection songSelection;

        public SongAdapter(SongSelection songSelection) {
            this.songSelection = songSelection;
        }

        @Override
        public int getItemCount() {
            return FfmpegExecutor.songUrls.size();
        }

        @Override
        public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.song_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SongHolder holder, int position) {
            String url = FfmpegExecutor.songUrls.get(position);
            // Example: an address ending in /songs/track1.mp3 gives track1.mp3, and the row looks
            // for that name in the music folder.
            String name = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(AppStorage.musicDir, name);
            String title = name;
            String artist = "";
            if (file.isFile()) {
                // If the metadata cannot be read, the file name stays as the title and the artist
                // stays empty.
                try {
                    AudioMetadataLoader metadata = new AudioMetadataLoader(SongEditActivity.this, file.getAbsolutePath());
                    title = metadata.title;
                    artist = metadata.artist;
                } catch (Exception e) {
                }
            } else {
                artist = "Tap to download";
            }
            holder.title.setText(title);
            holder.artist.setText(artist);
            // Set from SongSelection on every bind, so notifyDataSetChanged is what moves the
            // check mark.
            holder.radioButton.setChecked(this.songSelection.selected.get(position));
            // Each bind makes a new listener that carries this row's position and the shared
            // selection.
            holder.itemView.setOnClickListener(new SongItemClickListener(this.songSelection, position));
        }
    }

    /**
     * Downloads one song into the music folder, then plays it.
     */
    public class SongDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Stored on the activity so onDestroy can dismiss it. Because it cannot be cancelled,
            // the user waits for the download to end.
            progressDialog = new ProgressDialog(SongEditActivity.this);
            progressDialog.setMessage("Downloading song...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... urls) {
            try {
                // Only the first address given to execute is used.
                URL url = new URL(urls[0]);
                String path = url.getPath();
                AppStorage.musicDir.mkdirs();
                // The file is named after the last segment of the URL path, so a query string is
                // not part of the name.
                File file = new File(AppStorage.musicDir, path.substring(path.lastIndexOf('/') + 1));
                // Written under another name first, so that a broken download never looks complete.
                File part = new File(file.getAbsolutePath() + ".part");
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(part);
                try {
                    byte[] data = new byte[8192];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                } finally {
                    // Closing in finally frees the connection and the file even when a read fails.
                    // The exception still reaches the outer catch, which returns null.
                    output.close();
                    input.close();
                }
                // Any earlier copy under the final name is deleted first so the rename can take
                // its place.
                if (file.isFile()) {
                    file.delete();
                }
                // A failed rename is reported as null, exactly like a failed download.
                return part.renameTo(file) ? file.getAbsolutePath() : null;
            } catch (Exception e) {
                Log.e("SongEditActivity", "song download failed", e);
                return null;
            }
        }

        @Override
        public void onPostExecute(String path) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Once the screen is closing, the result is dropped, so no player is built for it.
            if (isFinishing()) {
                return;
            }
            if (path != null) {
                selectedSongPath = path;
                preparePlayer();
                // -1 leaves the marked row alone and only starts the newly prepared song.
                selectSong(-1);
            } else {
                // Clearing the path and the mark makes Done show the hint instead of handing on an
                // older song.
                selectedSongPath = null;
                songSelection.selected.clear();
                songSelection.adapter.notifyDataSetChanged();
                Toast.makeText(SongEditActivity.this, "Song download failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
