/*
 * Plain record of one audio item's duration in milliseconds, path and title.
 */
package app.media.model;

public class AudioInfo {
    public long durationMs;
    public String path;
    public String title;

    public String getTitle() {
        return this.title;
    }
}
