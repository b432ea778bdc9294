package com.video.maker.with.photo.and.music.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.media.model.ImageData;
import app.storage.AppStorage;
import app.theme.ThemeStyle;
import app.util2.BitmapUtils;
import app.video.task.ImageProgressTask;

import com.video.maker.with.photo.and.music.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Renders the slideshow frames: one 854x480 picture per selected image, listed 30 times in
 * MyApplication.recentItems, so that at the commands' input rate of 30 / speed each image lasts
 * speed seconds. Each start renders the selection as it is then.
 */
@SuppressWarnings("deprecation")
public class ImageCreatorService extends IntentService {
    public static final int FRAME_WIDTH = 854;
    public static final int FRAME_HEIGHT = 480;
    public static final int FRAMES_PER_IMAGE = 30;

    /**
     * True while no rendering is pending: a start clears it, the end of the last queued render
     * sets it again. Read by the render code in a busy-wait, so it is volatile.
     */
    public static volatile boolean isImageComplete = true;
    public static final AtomicInteger pendingRenders = new AtomicInteger();

    public MyApplication app;

    public ImageCreatorService() {
        super(ImageCreatorService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pendingRenders.incrementAndGet();
        isImageComplete = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        app = MyApplication.instance;
        isImageComplete = false;
        try {
            createFrames(intent != null ? intent.getStringExtra("selected_theme") : null);
        } finally {
            int left = pendingRenders.decrementAndGet();
            if (left < 0) {
                // Run without a start (called directly): nothing else is queued.
                pendingRenders.set(0);
                left = 0;
            }
            isImageComplete = left == 0;
        }
    }

    public void createFrames(String selectedTheme) {
        try {
            app.theme = ThemeStyle.valueOf(selectedTheme);
        } catch (Exception e) {
            app.theme = ThemeStyle.Shine;
        }
        File frameDir = new File(AppStorage.tempDir, "frames");
        // Frames of an earlier render are dropped; a new name per render keeps a preview from
        // showing an old picture under a reused name.
        AppStorage.deleteFile(frameDir);
        frameDir.mkdirs();
        String renderId = Long.toString(System.currentTimeMillis());
        ArrayList<ImageData> images = new ArrayList<>(app.getSelectedImages());
        ArrayList<String> frames = new ArrayList<>();
        app.recentItems = frames;
        postProgress(0);
        for (int i = 0; i < images.size(); i++) {
            File frame = new File(frameDir, String.format(Locale.US, "frame_%s_%04d.jpg", renderId, i));
            if (!renderFrame(images.get(i).imagePath, frame)) {
                Log.e("ImageCreatorService", "frame not written for " + images.get(i).imagePath);
                continue;
            }
            for (int k = 0; k < FRAMES_PER_IMAGE; k++) {
                frames.add(frame.getAbsolutePath());
            }
            postProgress(((i + 1) * 100) / images.size());
        }
        postProgress(100);
    }

    /**
     * The image, upright and fitted into the frame over a blurred, cropped copy of itself. An
     * image that cannot be read gives a black frame, so every image keeps its time in the video.
     */
    public static boolean renderFrame(String imagePath, File out) {
        Bitmap frame = null;
        try {
            Bitmap image = BitmapUtils.loadUprightBitmap(imagePath);
            if (image != null) {
                Bitmap back = BitmapUtils.centerCropBitmap(image, FRAME_WIDTH, FRAME_HEIGHT);
                frame = BitmapUtils.blurBackgroundAndDraw(image, back, FRAME_WIDTH, FRAME_HEIGHT, 1.0f, 0.0f);
                if (back != image) {
                    back.recycle();
                }
                image.recycle();
            }
        } catch (Exception | OutOfMemoryError e) {
            Log.e("ImageCreatorService", "cannot read " + imagePath, e);
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
        }
        try (FileOutputStream output = new FileOutputStream(out)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, output);
        } catch (IOException e) {
            Log.e("ImageCreatorService", "cannot write " + out, e);
            return false;
        } finally {
            frame.recycle();
        }
    }

    public void postProgress(int progress) {
        new Handler(Looper.getMainLooper()).post(new ImageProgressTask(this, progress));
    }
}
