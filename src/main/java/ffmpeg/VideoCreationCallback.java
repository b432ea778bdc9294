package ffmpeg;

/***************
 * Told how an ffmpeg run goes.
 ***************/
public interface VideoCreationCallback {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
