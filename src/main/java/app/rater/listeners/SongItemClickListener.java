package app.rater.listeners;

import android.view.View;

import ffmpeg.FfmpegExecutor;
import app.storage.AppStorage;
import com.video.maker.with.photo.and.music.app.activity.SongEditActivity;

import java.io.File;

/**
 * Selects one song row. It plays a local copy if one exists and otherwise starts a download of the
 * URL at this position.
 */
public class SongItemClickListener implements View.OnClickListener {

    public final SongEditActivity.SongSelection songEdit;
    public final int position;

    public SongItemClickListener(SongEditActivity.SongSelection songEdit, int position){
        this.songEdit = songEdit;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // The selection is cleared first so that only this position stays marked.
            this.songEdit.selected.clear();
            this.songEdit.selected.put(this.position, true);
            SongEditActivity.stopPlayback(songEdit.activity);
            // local copy named after the last path segment of the song URL
            File file = new File(AppStorage.musicDir + "/" + FfmpegExecutor.songUrls.get(this.position).toString().substring(FfmpegExecutor.songUrls.get(this.position).toString().lastIndexOf('/') + 1));
            // The file name is everything after the last '/' of the URL. For example,
            // ".../songs/a.mp3" becomes musicDir + "/a.mp3".
            if (file.isFile()) {
                this.songEdit.activity.selectedSongPath = file.getAbsolutePath().toString();
                this.songEdit.activity.preparePlayer();
                this.songEdit.activity.selectSong(-1);
            }
            else {
                this.songEdit.activity.new SongDownloadTask().execute(new String[]{FfmpegExecutor.songUrls.get(this.position).toString()});
            }
            // This is set on both paths, whether the file already existed or a download task was
            // started.
            this.songEdit.activity.songTapped = true;
            this.songEdit.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // The list still shows the selection made above.
            this.songEdit.adapter.notifyDataSetChanged();
        }
    }

}
