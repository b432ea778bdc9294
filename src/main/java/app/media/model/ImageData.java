/*
 * Holds an image's path with its folder name and a count that starts at 0.
 */
package app.media.model;

import android.text.TextUtils;

import app.util.CommonUtils;

public class ImageData {
    public String folderName;
    public String imagePath;
    public int imageCount = 0;

    @Override
    public String toString() {
        // With no path it falls back to Object's default class-and-hash text.
        if (TextUtils.isEmpty(this.imagePath)) {
            return super.toString();
        }
        return CommonUtils.startBuilder("ImageData { imagePath=").append(this.imagePath).append(",folderName=").append(this.folderName).append(",imageCount=").append(this.imageCount).append(" }").toString();
    }
}
