/*
 * Looks up a song's title and artist in the device media store by its exact file path. The
 * constructor sets a file-name title first and then runs loadMetadata. That walks the genre table,
 * queries the media row for the path and overwrites title and artist from it.
 */
package app.util2;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

public class AudioMetadataLoader {
    public String artist = "";
    public Activity activity = null;
    public Uri contentUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    public String filePath = "";
    public String title = "";

    public AudioMetadataLoader(Activity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
        // Set before loading, so a title exists even when loadMetadata throws part-way.
        this.title = getFileNameWithoutExtension(filePath);
        // Any exception from loading is swallowed, and the fields keep whatever was set before the
        // failure.
        try {
            loadMetadata();
        } catch (Exception e) {
        }
    }

    public final void loadMetadata() {
        HashMap<String, String> genres = new HashMap<>();
        Cursor genresCursor = this.activity.getContentResolver().query(this.contentUri, new String[]{"_id", "name"}, null, null, null);
        genresCursor.moveToFirst();
        while (!genresCursor.isAfterLast()) {
            genres.put(genresCursor.getString(0), genresCursor.getString(1));
            genresCursor.moveToNext();
        }
        genresCursor.close();
        // Asks each genre's member list for the exact path and stops at the first genre that holds
        // the file.
        for (String genreId : genres.keySet()) {
            // The path is matched whole, so % and _ in it are plain characters.
            Cursor membersCursor = this.activity.getContentResolver().query(Uri.parse(this.contentUri.toString() + "/" + genreId + "/members"), new String[]{"_data"}, "_data = ?", new String[]{this.filePath}, null);
            int memberCount = membersCursor.getCount();
            membersCursor.close();
            if (memberCount != 0) {
                break;
            }
        }
        Cursor songCursor = this.activity.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(this.filePath), new String[]{"_id", "title", "artist", "album", "year", "duration", "_data"}, "_data = ?", new String[]{this.filePath}, null);
        // A file the media store has not indexed has no row, so the file-name title stays.
        if (songCursor.getCount() == 0) {
            this.title = getFileNameWithoutExtension(this.filePath);
            this.artist = "";
            songCursor.close();
            return;
        }
        songCursor.moveToFirst();
        this.title = getStringColumn(songCursor, "title");
        if (this.title == null || this.title.length() == 0) {
            this.title = getFileNameWithoutExtension(this.filePath);
        }
        // Artist can become null here, since getStringColumn maps an empty column to null.
        this.artist = getStringColumn(songCursor, "artist");
        getStringColumn(songCursor, "album");
        getIntColumn(songCursor, "year");
        getIntColumn(songCursor, "duration");
        songCursor.close();
    }

    public final String getStringColumn(Cursor cur, String col) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column.
        String value = cur.getString(cur.getColumnIndexOrThrow(col));
        if (value == null || value.length() <= 0) {
            return null;
        }
        return value;
    }

    public final int getIntColumn(Cursor cur, String col) {
        Integer value = Integer.valueOf(cur.getInt(cur.getColumnIndexOrThrow(col)));
        if (value != null) {
            return value.intValue();
        }
        return -1;
    }

    public final String getFileNameWithoutExtension(String filePath) {
        // For /sdcard/Music/song.mp3 the bounds are 14 and 18, giving song. A path with no dot, or
        // with its last dot before the last slash, makes the end smaller than the start, and
        // substring throws.
        return filePath.substring(filePath.lastIndexOf('/') + 1, filePath.lastIndexOf('.'));
    }
}
