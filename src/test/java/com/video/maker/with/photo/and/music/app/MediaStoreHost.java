package com.video.maker.with.photo.and.music.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's part in tests: a small MediaStore over the image and video files of the folders a
 * test names. It answers queries on the image, video and audio tables (in the last each song is
 * also a genre of its own), newest first, and the selection
 * "_data like '%text%'" that the album uses. It keeps the cursors it hands out, so a test can see them closed.
 */
public class MediaStoreHost extends ContentProvider {

    private static final Pattern LIKE = Pattern.compile("_data like '%(.*)%'");
    private static final List<File> folders = new ArrayList<>();
    private static final List<Cursor> handedOut = new ArrayList<>();

    /** Serves the media files found in these folders. */
    public static void register(File... mediaFolders) {
        folders.clear();
        folders.addAll(Arrays.asList(mediaFolders));
        handedOut.clear();
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        boolean video = uri.getPath().contains("/video/");
        boolean audio = uri.getPath().contains("/audio/");
        String must = "";
        if (selection != null) {
            Matcher matcher = LIKE.matcher(selection);
            if (matcher.find()) {
                must = matcher.group(1);
            }
        }
        List<File> files = new ArrayList<>();
        for (File folder : folders) {
            File[] found = folder.listFiles();
            if (found == null) {
                continue;
            }
            for (File file : found) {
                String name = file.getName().toLowerCase();
                boolean isVideo = name.endsWith(".mp4");
                boolean isImage = name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif");
                boolean isAudio = name.endsWith(".mp3");
                if ((audio ? isAudio : video ? isVideo : isImage) && file.getAbsolutePath().contains(must)) {
                    files.add(file);
                }
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(projection[i], file, files.indexOf(file) + 1);
            }
            cursor.addRow(row);
        }
        handedOut.add(cursor);
        return cursor;
    }

    /** Whether every cursor handed out since register has been closed (and at least one was). */
    public static boolean allClosed() {
        return !handedOut.isEmpty() && handedOut.stream().allMatch(Cursor::isClosed);
    }

    private static Object column(String name, File file, int id) {
        switch (name) {
            case "_data":
                return file.getAbsolutePath();
            case "_id":
                return id;
            case "bucket_display_name":
                return file.getParentFile().getName();
            case "bucket_id":
                return String.valueOf(file.getParent().hashCode());
            case "datetaken":
                return file.lastModified();
            case "duration":
                return durationMs(file);
            case "title":
                return file.getName().replaceFirst("\\.[^.]*$", "");
            case "_display_name":
                return file.getName();
            default:
                return null;
        }
    }

    /** The length of a video by the machine's ffprobe, in milliseconds. */
    public static long durationMs(File file) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", file.getAbsolutePath()).start();
            String out = new String(probe.getInputStream().readAllBytes()).trim();
            probe.waitFor();
            return (long) (Double.parseDouble(out) * 1000);
        } catch (IOException | NumberFormatException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
