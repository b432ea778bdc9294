/*
 * Starts the app through its splash via AppHost and checks that the home screen it ends on shows
 * exactly five tiles.
 */
package com.video.maker.with.photo.and.music.app;

import static org.junit.Assert.assertEquals;

import com.video.maker.with.photo.and.music.app.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashEndsOnTheHomeScreenWithItsTiles() throws InterruptedException {
        LauncherActivity home = AppHost.startHome();

        assertEquals(5, AppHost.tiles(home).size());
    }
}
