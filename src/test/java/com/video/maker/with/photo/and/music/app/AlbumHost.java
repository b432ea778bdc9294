package com.video.maker.with.photo.and.music.app;

import android.graphics.BitmapFactory;

import app.storage.AppStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** For the player and album tests: the app's made videos, served by the test MediaStore. */
public class AlbumHost {

    /** Empties AppStorage.outputDir and makes one small mp4 there per length in seconds, oldest first. */
    public static List<File> videos(int... seconds) throws Exception {
        AppStorage.deleteFile(AppStorage.outputDir);
        List<File> made = new ArrayList<>();
        for (int i = 0; i < seconds.length; i++) {
            File video = RenderMedia.make(new File(AppStorage.outputDir, "video" + i + ".mp4"), "-f", "lavfi",
                    "-i", "testsrc=size=160x90:rate=10", "-t", String.valueOf(seconds[i]), "-pix_fmt", "yuv420p");
            video.setLastModified(1_000_000_000_000L + i * 1000L);
            made.add(video);
            // Robolectric's native runtime sets up its JNI class table on first use; two of Glide's
            // threads doing that at once abort the JVM. A device has it from the start: set it up here.
            try (FileInputStream in = new FileInputStream(video)) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            }
        }
        MediaStoreHost.register(AppStorage.outputDir);
        return made;
    }
}
