package ffmpeg;

import android.util.Log;

import com.video.maker.with.photo.and.music.app.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.storage.AppStorage;

/***************
 * Runs the machine's ffmpeg binary on a command line.
 ***************/
public class FfmpegExecutor {

    // Addresses of the songs offered for download.
    public static List<String> songUrls = new ArrayList<>();

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    // Runs "ffmpeg <command>", split into words, on the calling thread; durationMs, when above 0,
    // turns ffmpeg's time= reports into progress fractions.
    public static void execute(String command, long durationMs, VideoCreationCallback callback) {
        execute(command.trim().split("\\s+"), durationMs, callback);
    }

    // As execute(String, ...), but each element of args is one argument, so a path with a space
    // stays whole.
    public static void execute(String[] args, long durationMs, VideoCreationCallback callback) {
        String[] argv = new String[args.length + 1];
        argv[0] = AppStorage.getFfmpegPath(MyApplication.instance);
        System.arraycopy(args, 0, argv, 1, args.length);
        if (run(argv, durationMs, callback)) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    // Runs an argument vector whose first word is the binary; true when it exits with 0.
    public static boolean run(String[] argv) {
        return run(argv, 0L, null);
    }

    private static boolean run(String[] argv, long durationMs, VideoCreationCallback callback) {
        try {
            Process process = new ProcessBuilder(argv).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME.matcher(line);
                if (callback != null && durationMs > 0 && matcher.find()) {
                    double seconds = Integer.parseInt(matcher.group(1)) * 3600
                            + Integer.parseInt(matcher.group(2)) * 60 + Double.parseDouble(matcher.group(3));
                    callback.onProgress((float) Math.min(1.0, seconds * 1000 / durationMs));
                }
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                Log.e("FfmpegExecutor", "ffmpeg exited with " + exitCode);
            }
            return exitCode == 0;
        } catch (IOException e) {
            Log.e("FfmpegExecutor", "ffmpeg could not run", e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
