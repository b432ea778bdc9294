/*
 * Bitmap helpers: a center crop to a target size, a composite that fits one image over a
 * stack-blurred copy of another bitmap, and a decode that turns a photo upright from its EXIF
 * orientation. Each method works only on its own arguments and shares no state.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Array;

public class BitmapUtils {
    /**
     * Scales by the larger ratio so the image covers the whole target, centres it, and lets the
     * canvas clip the overflow. For 200x100 into 100x100 the scale is 1, dx is -50 and dy is 0, so
     * the middle 100 columns remain. When the size already matches, the same instance is returned,
     * not a copy.
     */
    public static Bitmap centerCropBitmap(Bitmap image, int width, int height) {
        int iw = image.getWidth();
        int ih = image.getHeight();
        if (iw == width && ih == height) {
            return image;
        }
        float scale = Math.max(((float) width) / ((float) iw), ((float) height) / ((float) ih));
        float scaledWidth = ((float) iw) * scale;
        float scaledHeight = scale * ((float) ih);
        float dx = (((float) width) - scaledWidth) * 0.5f;
        float dy = (((float) height) - scaledHeight) * 0.5f;
        RectF rectF = new RectF(dx, dy, scaledWidth + dx, scaledHeight + dy);
        Bitmap bitmap = Bitmap.createBitmap(width, height, image.getConfig());
        new Canvas(bitmap).drawBitmap(image, null, rectF, null);
        return bitmap;
    }

    public static Bitmap blurBackgroundAndDraw(Bitmap image, Bitmap back, int width, int height, float xOffset, float yOffset) {
        // The blur runs on a mutable copy, so back itself is left unchanged.
        Bitmap copy = back.copy(back.getConfig(), true);
        int w = copy.getWidth();
        int h = copy.getHeight();
        int wh = w * h;
        int[] pix = new int[wh];
        copy.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        // Holds clamped edge positions: column indexes in the horizontal pass, then row offsets in
        // the vertical pass. It is sized for the longer side.
        int[] vmin = new int[Math.max(w, h)];
        // Lookup table dividing a weighted channel sum by 26 * 26
        int[] dv = new int[173056];
        // The weights 26-|i| over the 51 taps add up to 676, so a weighted sum is at most 255*676
        // = 172380, and 173056 = 256*676 entries cover every index.
        for (int i = 0; i < 173056; i++) {
            dv[i] = i / 676;
        }
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{51, 3});
        int yi = 0;
        int yw = 0;
        // Stack blur with radius 25: horizontal pass
        for (int y = 0; y < h; y++) {
            // The out sums hold the centre and left half of the window and the in sums the right
            // half, so the triangle-weighted sum can be shifted rather than recomputed.
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            for (int i = -25; i <= 25; i++) {
                // Seeds the window with repeated edge pixels: taps left of column 0 read column 0,
                // and taps past the end read column wm.
                int p = pix[Math.min(wm, Math.max(i, 0)) + yi];
                int[] sir = stack[i + 25];
                // Splits the packed pixel into the channel bytes at bits 16, 8 and 0; alpha is
                // dropped here.
                sir[0] = (16711680 & p) >> 16;
                sir[1] = (65280 & p) >> 8;
                sir[2] = p & 255;
                int rbs = 26 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = 25;
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Moving one column: the sum loses one weight step of the left half, and the
                // oldest tap is replaced by the pixel at x+26 clamped to wm. The in half gains
                // that pixel, and the new centre moves from the in sums to the out sums.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[((stackpointer - 25) + 51) % 51];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // Column indexes depend only on x, so they are filled on the first row and reused
                // for every later row.
                if (y == 0) {
                    vmin[x] = Math.min((x + 25) + 1, wm);
                }
                int p = pix[vmin[x] + yw];
                sir[0] = (16711680 & p) >> 16;
                sir[1] = (65280 & p) >> 8;
                sir[2] = p & 255;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % 51;
                sir = stack[stackpointer % 51];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w;
        }
        // Vertical pass
        for (int x = 0; x < w; x++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Starts 25 rows above the top; max(0, yp) clamps those taps to row 0.
            int yp = -25 * w;
            for (int i = -25; i <= 25; i++) {
                yi = Math.max(0, yp) + x;
                int[] sir = stack[i + 25];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                int rbs = 26 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // Stops advancing at the last row: for h = 10 the offset reaches row 9, and later
                // taps repeat that row.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            int stackpointer = 25;
            for (int y = 0; y < h; y++) {
                // The horizontal results live in r, g and b, so pix still holds the original
                // pixels; each keeps its own alpha while its channels are replaced by the blurred
                // values.
                pix[yi] = (pix[yi] & 0xff000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[((stackpointer - 25) + 51) % 51];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // Row offset of row y+26 clamped to hm, filled once on the first column and
                    // reused for the rest.
                    vmin[y] = Math.min(y + 25 + 1, hm) * w;
                }
                int p = vmin[y] + x;
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % 51;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi += w;
            }
        }
        copy.setPixels(pix, 0, w, 0, 0, w, h);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint();
        new Rect(0, 0, width, height);
        Bitmap output2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float w2 = (float) image.getWidth();
        float h2 = (float) image.getHeight();
        Canvas canvas2 = new Canvas(output2);
        float xTranslation = 0.0f;
        float yTranslation = 0.0f;
        // Fits the image inside width by height. If scaling to the width makes it too tall, it is
        // scaled to the height and centred horizontally; otherwise it is centred vertically. For
        // 1000x1000 into 854x480, 1000*0.854 = 854 exceeds 480, so the scale becomes 0.48 and
        // xTranslation is (854-480)/2 = 187.
        float ratioX = ((float) width) / w2;
        float ratioY = ((float) height) / h2;
        if ((((float) height) - (h2 * ratioX)) / 2.0f < 0.0f) {
            xTranslation = (((float) width) - (w2 * ratioY)) / 2.0f;
            ratioX = ratioY;
        } else {
            yTranslation = (((float) height) - (h2 * ratioX)) / 2.0f;
        }
        Matrix scaleMatrix = new Matrix();
        // preScale runs before this translation, so the shift is in output pixels; with xOffset 1
        // and yOffset 0 the fitted image sits centred.
        scaleMatrix.postTranslate(xTranslation * xOffset, yTranslation + yOffset);
        Log.d("translation", "xTranslation :" + xTranslation + " yTranslation :" + yTranslation);
        scaleMatrix.preScale(ratioX, ratioX);
        Paint paint2 = new Paint();
        paint2.setFilterBitmap(true);
        canvas2.drawBitmap(image, scaleMatrix, paint2);
        // output2 is drawn at the origin of the blurred copy, so the result keeps back's size, and
        // the fitted image lines up with it only when back is width by height.
        canvas.drawBitmap(output2, 0.0f, 0.0f, paint);
        paint.setColor(-1996488705);
        paint.setStrokeWidth(120.0f);
        paint.setTextSize(120.0f);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        return copy;
    }

    public static Bitmap loadUprightBitmap(String imagePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels; they size
        // the source rectangle below.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bm = BitmapFactory.decodeFile(imagePath, opts);
        try {
            int orientation;
            String orientString = new ExifInterface(imagePath).getAttribute("Orientation");
            if (orientString != null) {
                orientation = Integer.parseInt(orientString);
            } else {
                orientation = 1;
            }
            // Maps EXIF values 3, 6 and 8 to rotations. A missing tag (read as 1) and any other
            // value, mirrored ones included, give no rotation.
            switch (orientation) {
                case 3:
                    orientation = 180;
                    break;
                case 6:
                    orientation = 90;
                    break;
                case 8:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }
            Matrix m = new Matrix();
            m.setRotate((float) orientation, ((float) bm.getWidth()) / 2.0f, ((float) bm.getHeight()) / 2.0f);
            // With filtering on, createBitmap applies the rotation, and the result has its width
            // and height swapped for 90 and 270.
            return Bitmap.createBitmap(bm, 0, 0, bounds.outWidth, bounds.outHeight, m, true);
        } catch (IOException e) {
            // An unreadable EXIF block leaves the decoded bitmap unrotated.
            e.printStackTrace();
            return bm;
        }
    }
}
