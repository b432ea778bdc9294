/*
 * Walks the several-photos flow under Robolectric with real images from ffmpeg. photos() writes
 * solid-colour JPEGs to DCIM. Each screen is then built from the intent the previous one started.
 * render() stands in for the host: it runs ImageCreatorService on the intent the preview started,
 * taps Done and returns the video handed to the player. Results are judged by duration and by
 * strongest(), the channel that leads in the mean colour sampled at given seconds.
 */
package com.video.maker.with.photo.and.music.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model.ImageData;
import app.storage.AppStorage;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.dorrolia.Theme_StoreActivity;
import com.video.maker.with.photo.and.music.app.activity.ImageEditActivity;
import com.video.maker.with.photo.and.music.app.activity.ImageSelectionActivity;
import com.video.maker.with.photo.and.music.app.activity.LauncherActivity;
import com.video.maker.with.photo.and.music.app.activity.PreviewActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;
import com.video.maker.with.photo.and.music.app.service.ImageCreatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Several photos to a slideshow (mode 2): selection, arranging, preview and render. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    final Application context = RuntimeEnvironment.getApplication();
    final MyApplication app = MyApplication.instance;
    /**
     * photos() writes into this folder; the selection test registers it with the media store.
     */
    final File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);

    static void idle() {
        // Runs the tasks the screens posted to the main looper, such as album loads and adapter
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Solid-colour photos in DCIM, the first one newest (the album lists it first). */
    void photos(String... colours) throws Exception {
        // Modification times step back one second per photo from a fixed base. For red, lime,
        // blue, red gets 1_000_000_000_000 ms and lime 999_999_999_000, so colours[0] is newest.
        for (int i = 0; i < colours.length; i++) {
            File photo = RenderMedia.make(new File(dcim, colours[i] + ".jpg"), "-f", "lavfi", "-i", "color=" + colours[i] + ":s=640x480", "-frames:v", "1");
            photo.setLastModified(1_000_000_000_000L - i * 1000L);
        }
    }

    /** Runs the frames service the preview started, as the host would, then taps Done; returns the video the player got. */
    File render(PreviewActivity preview) {
        // The next recorded started service is taken as the one the preview launched when it was
        // built, so no other service may be started in between.
        Intent frames = shadowOf(context).getNextStartedService();
        // onHandleIntent runs synchronously here, so the frames exist before Done is tapped.
        Robolectric.buildService(ImageCreatorService.class, frames).create().get().onHandleIntent(frames);
        idle();
        // Done is tapped only after the frames are made and the looper is idle; it ends by
        // starting the player.
        shadowOf(preview).clickMenuItem(R.id.menu_done);
        idle();
        Intent player = shadowOf(preview).getNextStartedActivity();
        assertNotNull("the render ended in the player", player);
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        return new File(player.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Which of red, green and blue leads in this colour. */
    static int strongest(int[] rgb) {
        // The comparisons are strict, so ties fall through: {200,10,5} gives 0, {10,200,5} gives
        // 1, and {5,10,10} gives 2 because 10 > 10 is false.
        return rgb[0] > Math.max(rgb[1], rgb[2]) ? 0 : rgb[1] > rgb[2] ? 1 : 2;
    }

    @Test
    public void threePhotosBecomeASlideshowInTheArrangedOrderAtTheChosenSpeed() throws Exception {
        photos("red", "lime", "blue");
        LauncherActivity home = AppHost.startHome();
        // The several-photos tile starts the selection screen, and its recorded intent builds that
        // screen.
        home.findViewById(R.id.lin_multiplepic).performClick();
        ImageSelectionActivity selection = Robolectric.buildActivity(ImageSelectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        idle();
        RecyclerView album = selection.findViewById(R.id.rvImages);
        // The first three album rows are red, lime and blue, in newest-first order.
        for (int i = 0; i < 3; i++) {
            album.getChildAt(i).performClick();
        }
        shadowOf(selection).clickMenuItem(R.id.menu_done);
        ImageEditActivity arrange = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(selection).getNextStartedActivity()).setup().visible().get();
        idle();
        RecyclerView images = arrange.findViewById(R.id.rvVideoAlbum);
        // Red dragged from the first place to the last: lime, blue, red.
        arrange.touchCallback.onMoved(images, images.findViewHolderForAdapterPosition(0), 0, images.findViewHolderForAdapterPosition(2), 2, 0, 0);
        shadowOf(arrange).clickMenuItem(R.id.menu_done);
        // Done on the arrange screen leads to the theme store.
        assertEquals(Theme_StoreActivity.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());

        // The store applies a theme in mode 2 by naming its folder and opening the preview; the song screen sets the song.
        File theme = new File(AppStorage.storeDir, "green");
        // The theme folder gets the clip and a key.txt holding the keying filter, the two things
        // the store would have left there.
        RenderMedia.make(new File(theme, "videotheme.mp4"), "-f", "lavfi", "-i", "color=0x14dc01:s=320x180:d=1");
        Files.writeString(new File(theme, "key.txt").toPath(), "chromakey=0x14dc01:0.2:0.2");
        MyApplication.themeDir = theme.getPath() + "/";
        app.setSelectedSong(RenderMedia.song(new File(AppStorage.musicDir, "song.mp3"), 2));
        // The preview is built with no intent and reads the theme folder, the song and the images
        // from MyApplication.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().visible().get();
        idle();
        // The duration button opens a list whose first row, 1.0 second, sets the time each image
        // is shown.
        preview.findViewById(R.id.ibAddDuration).performClick();
        idle();
        ((RecyclerView) preview.findViewById(R.id.rvDuration)).getChildAt(0).performClick(); // 1.0 Second
        File video = render(preview);

        // Three images at 1 s each give 3 s, even though the song is only 2 s.
        assertEquals(3000, MediaStoreHost.durationMs(video), 100);
        // Each sample falls in the middle of an image's second: lime at 0.5, blue at 1.5 and red
        // at 2.5, which is the arranged order.
        assertEquals(1, strongest(RenderMedia.colourAt(video, 0.5)));
        assertEquals(2, strongest(RenderMedia.colourAt(video, 1.5)));
        assertEquals(0, strongest(RenderMedia.colourAt(video, 2.5)));
    }

    @Test
    public void aSecondRenderWithoutMusicHoldsOnlyItsOwnImages() throws Exception {
        photos("red", "blue");
        // Both images are selected directly, skipping the selection screens.
        for (String colour : new String[] {"red", "blue"}) {
            ImageData image = new ImageData();
            image.imagePath = new File(dcim, colour + ".jpg").getPath();
            app.addSelectedImage(image);
        }
        // The first render uses both images; red is then removed before the second.
        render(Robolectric.buildActivity(PreviewActivity.class).setup().get());
        app.removeSelectedAt(0);
        // Videos are named by the second they are made in, and ffmpeg writes over no file.
        Thread.sleep(1000);

        File video = render(Robolectric.buildActivity(PreviewActivity.class).setup().get());

        // Blue alone gives 2 s, and blue leading at 1 s shows that the first render's red frames
        // were not carried over.
        assertEquals(2000, MediaStoreHost.durationMs(video), 100);
        assertEquals(2, strongest(RenderMedia.colourAt(video, 1)));
    }

    @Test
    public void selectionTapsAddAndRemoveAndDoneReturnsToThePreview() throws Exception {
        photos("red", "blue");
        // With storage permissions granted and DCIM registered with the shadow media store, the
        // album can list the photos.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreHost.register(dcim);
        // extra_from_preview opens selection in the mode that ends with a result, as the last
        // assertions show.
        ImageSelectionActivity selection = Robolectric.buildActivity(ImageSelectionActivity.class,
                new Intent(context, ImageSelectionActivity.class).putExtra("extra_from_preview", true)).setup().visible().get();
        idle();
        // Done with nothing chosen keeps the screen open and shows a toast.
        shadowOf(selection).clickMenuItem(R.id.menu_done);
        assertFalse("nothing chosen yet", selection.isFinishing());
        assertEquals(context.getString(R.string.select_one_image), ShadowToast.getTextOfLatestToast());

        RecyclerView album = selection.findViewById(R.id.rvImages);
        // Every tap adds one copy: two taps on red and one on blue give three entries.
        album.getChildAt(0).performClick();
        album.getChildAt(0).performClick();
        album.getChildAt(1).performClick();
        idle();
        // The red row's badge counts its two copies.
        assertEquals("2", ((TextView) album.getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
        ((RecyclerView) selection.findViewById(R.id.rvSelectedImages)).getChildAt(0).performClick();
        // Tapping the first entry in the selected strip removes one red copy, leaving red with a
        // count of 1 and then blue.
        idle();
        assertEquals(2, app.getSelectedImages().size());
        assertEquals(1, app.getSelectedImages().get(0).imageCount);
        assertTrue(app.getSelectedImages().get(1).imagePath.endsWith("blue.jpg"));

        // Now that images are chosen, Done returns RESULT_OK and finishes.
        shadowOf(selection).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        assertTrue(selection.isFinishing());
    }
}
