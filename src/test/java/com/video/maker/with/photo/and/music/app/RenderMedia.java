package com.video.maker.with.photo.and.music.app;

import app.media.model.AudioInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Media for the slideshow and render tests, made and read by the machine's ffmpeg at test time. */
public class RenderMedia {

    /** Runs ffmpeg with these arguments and the output file last; returns the file. */
    public static File make(File out, String... args) throws Exception {
        out.getParentFile().mkdirs();
        List<String> argv = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        argv.addAll(Arrays.asList(args));
        argv.add(out.getPath());
        if (new ProcessBuilder(argv).inheritIO().start().waitFor() != 0) {
            throw new AssertionError("ffmpeg could not make " + out);
        }
        return out;
    }

    /** A sine tone of this many seconds as the chosen song: its path in title, its length in durationMs. */
    public static AudioInfo song(File out, double seconds) throws Exception {
        AudioInfo song = new AudioInfo();
        song.title = make(out, "-f", "lavfi", "-i", "sine=f=440:d=" + seconds).getPath();
        song.durationMs = MediaStoreHost.durationMs(out);
        return song;
    }

    /** The mean colour {r, g, b} of the video's picture at this second. */
    public static int[] colourAt(File video, double second) throws Exception {
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video.getPath(),
                "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        ffmpeg.waitFor();
        return new int[] {rgb[0] & 255, rgb[1] & 255, rgb[2] & 255};
    }
}
