/*
 * When its onSuccess callback fires, builds and runs the ffmpeg command that turns the service's
 * image frames into a video. It announces the audio file to the media scanner and waits for the
 * image creator service to finish. It then writes a concat list of the recent item paths into the
 * temp directory. One of three commands is chosen by whether a song is selected and by the effect,
 * and it is stored on the service before it is executed.
 */
package app.video.task;

import ffmpeg.FfmpegExecutor;
import ffmpeg.VideoCreationCallback;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.storage.AppStorage;
import app.util.CommonUtils;

import com.video.maker.with.photo.and.music.app.service.CreateVideoService;
import com.video.maker.with.photo.and.music.app.service.ImageCreatorService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CreateVideoTask implements VideoCreationCallback {
    public final CreateVideoService service;

    @Override
    public void onFailure() {
    }

    public CreateVideoTask(CreateVideoService service) {
        this.service = service;
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onSuccess() {
        // Asks the media scanner to index the audio file so it appears in the media store.
        this.service.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(this.service.audioFile)));
        // running is set before the wait, so it is already true while the frames are still being
        // made.
        this.service.running = true;
        // Busy-wait until the image frames have been created
        while (!ImageCreatorService.isImageComplete) {
        }
        Log.e("createVideo", "video create start");
        File temp_file = new File(AppStorage.tempDir, "video.txt");
        // A list left by an earlier render is removed, so the lines below start a fresh list.
        if (temp_file.exists()) {
            temp_file.delete();
        }
        // Each path becomes one concat line, file '<path>'; the -safe 0 below lets ffmpeg accept
        // absolute paths. With no recent items nothing is written, and no list file exists when
        // ffmpeg runs.
        for (int i = 0; i < this.service.app.recentItems.size(); i++) {
            String fileText = String.format("file '%s'", this.service.app.recentItems.get(i));
            // Rechecked on each pass, so the directory exists before the file is created.
            if (!AppStorage.tempDir.exists()) {
                AppStorage.tempDir.mkdirs();
            }
            File fileStorage = new File(AppStorage.tempDir, "video.txt");
            Log.d("FFMPEG", "File append " + fileText);
            if (!fileStorage.exists()) {
                try {
                    fileStorage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Opens in append mode, adding this line after those written above.
                BufferedWriter buf = new BufferedWriter(new FileWriter(fileStorage, true));
                buf.append(fileText);
                buf.newLine();
                buf.close();
            } catch (IOException e2) {
                // An incomplete list is not rendered.
                e2.printStackTrace();
                return;
            }
        }
        File file = new File(AppStorage.tempDir, "video.txt");
        String outputPath = new File(AppStorage.outputDir, this.service.getOutputName()).getAbsolutePath();
        // No song gives a video-only command. The input rate 30/speed sets how fast the listed
        // frames advance, so speed 1.5 gives 20 frames a second, and the output is re-timed to 30.
        if (this.service.app.getSelectedSong() == null) {
            CreateVideoService createVideoService = this.service;
            StringBuilder startBuilder = CommonUtils.startBuilder("-r ");
            startBuilder.append(30.0f / this.service.app.getSpeed());
            startBuilder.append(" -f concat -safe 0 -i ");
            startBuilder.append(file.getAbsolutePath());
            startBuilder.append(" -r 30 -c:v libx264 -preset ultrafast -pix_fmt yuv420p ");
            startBuilder.append(outputPath);
            createVideoService.command = startBuilder.toString();
        } else if (this.service.app.getEffect() != "none") {
            // The overlay is the second input and the audio file the third, so -map 2:a takes the
            // sound and [out] the filtered video.
            String overlayPath = this.service.app.getCurrentFilter();
            String smoothComposite = this.service.app.getChromaKeyFilter();
            CreateVideoService createVideoService2 = this.service;
            StringBuilder startBuilder2 = CommonUtils.startBuilder("-r ");
            startBuilder2.append(30.0f / this.service.app.getSpeed());
            startBuilder2.append(" -f concat -safe 0 -i ");
            startBuilder2.append(file.getAbsolutePath());
            startBuilder2.append(" -i ");
            startBuilder2.append(overlayPath);
            startBuilder2.append(" -i ");
            startBuilder2.append(this.service.audioFile.getAbsolutePath());
            // Scales the frames and the looping overlay to 854x480, and gives the overlay
            // alpha before the extra filter chain. The overlay is drawn at 0:0 to give the [out]
            // stream.
            startBuilder2.append(" -filter_complex [0:v]scale=854x480[top];[1:v]loop=-1:size=600,setpts=N/FRAME_RATE/TB,scale=854x480,format=yuva420p,");
            // The text from getChromaKeyFilter follows format=yuva420p in the overlay chain, and
            // its end is labelled [bottom].
            startBuilder2.append(smoothComposite);
            startBuilder2.append("[bottom];[top][bottom]overlay=0:0,format=yuv420p[out] -strict experimental -r ");
            startBuilder2.append(30.0f / this.service.app.getSpeed());
            startBuilder2.append(" -t ");
            // -t caps the output at the service's duration value.
            startBuilder2.append(this.service.duration);
            startBuilder2.append(" -map 2:a -map [out] -c:v libx264 -preset ultrafast -ac 2 ");
            startBuilder2.append(outputPath);
            createVideoService2.command = startBuilder2.toString();
        } else {
            // Otherwise the audio file is added as a second input, with no filter graph.
            CreateVideoService createVideoService3 = this.service;
            StringBuilder startBuilder3 = CommonUtils.startBuilder("-r ");
            startBuilder3.append(30.0f / this.service.app.getSpeed());
            startBuilder3.append(" -f concat -safe 0 -i ");
            startBuilder3.append(file.getAbsolutePath());
            startBuilder3.append(" -i ");
            startBuilder3.append(this.service.audioFile.getAbsolutePath());
            startBuilder3.append(" -strict experimental -r 30 -t ");
            startBuilder3.append(this.service.duration);
            startBuilder3.append(" -c:v libx264 -preset ultrafast -pix_fmt yuv420p -ac 2 ");
            startBuilder3.append(outputPath);
            createVideoService3.command = startBuilder3.toString();
        }
        System.gc();
        FfmpegExecutor.execute(this.service.command, 0L, new VideoCreationCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
