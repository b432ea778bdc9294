/*
 * Stand-in for the uCrop library's com.yalantis.ucrop.UCropActivity. It has no crop frame to
 * drag: it crops the source image centred to the requested aspect ratio, scales it down to fit
 * the maximum result size, writes it to the destination uri in the requested format (JPEG by
 * default) and returns RESULT_OK with the output uri, or UCrop.RESULT_ERROR with the error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Does the whole job inside onCreate, from reading the request extras to setResult and finish, so
 * the activity closes as soon as it opens; uCrop's own UCropActivity instead shows a crop screen
 * that the user adjusts and confirms before anything is written.
 */
public class UCropActivity extends Activity {
    public static final int DEFAULT_COMPRESS_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (inputUri == null || outputUri == null) {
                throw new IllegalArgumentException("Both input and output Uri must be specified");
            }
            Bitmap result = cropImage(inputUri,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            Bitmap.CompressFormat format = formatName == null
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
            OutputStream output = openOutput(outputUri);
            try {
                if (!result.compress(format, DEFAULT_COMPRESS_QUALITY, output)) {
                    throw new IOException("Could not write the cropped image");
                }
            } finally {
                output.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        } catch (Exception | OutOfMemoryError e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    /**
     * Decodes the image (subsampled while it stays at least as large as the result), cuts the
     * largest centred part of the requested aspect ratio and scales it down to fit the maximum
     * size. A ratio or size of 0 leaves that step out.
     */
    private Bitmap cropImage(Uri source, float ratioX, float ratioY, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream input = openInput(source);
        try {
            BitmapFactory.decodeStream(input, null, bounds);
        } finally {
            input.close();
        }
        int sampleSize = 1;
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            int[] crop = cropSize(bounds.outWidth, bounds.outHeight, ratioX, ratioY);
            int[] target = fitSize(crop[0], crop[1], maxWidth, maxHeight);
            while (crop[0] / (sampleSize * 2) >= target[0] && crop[1] / (sampleSize * 2) >= target[1]) {
                sampleSize *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        input = openInput(source);
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
        if (decoded == null) {
            throw new IOException("Could not decode the image " + source);
        }
        int[] crop = cropSize(decoded.getWidth(), decoded.getHeight(), ratioX, ratioY);
        Bitmap cropped = Bitmap.createBitmap(decoded,
                (decoded.getWidth() - crop[0]) / 2, (decoded.getHeight() - crop[1]) / 2, crop[0], crop[1]);
        int[] target = fitSize(crop[0], crop[1], maxWidth, maxHeight);
        if (target[0] == crop[0] && target[1] == crop[1]) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, target[0], target[1], true);
    }

    private static int[] cropSize(int width, int height, float ratioX, float ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return new int[]{width, height};
        }
        float ratio = ratioX / ratioY;
        if ((float) width / height > ratio) {
            return new int[]{Math.max(1, Math.min(width, Math.round(height * ratio))), height};
        }
        return new int[]{width, Math.max(1, Math.min(height, Math.round(width / ratio)))};
    }

    private static int[] fitSize(int width, int height, int maxWidth, int maxHeight) {
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / width);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / height);
        }
        if (scale >= 1f) {
            return new int[]{width, height};
        }
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }

    private InputStream openInput(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream input = getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Could not open " + uri);
        }
        return input;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream output = getContentResolver().openOutputStream(uri);
        if (output == null) {
            throw new IOException("Could not open " + uri);
        }
        return output;
    }
}
