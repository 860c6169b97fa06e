/*
 * Tests MediaPlayerWrapper under Robolectric, where ShadowMediaPlayer simulates asynchronous
 * preparation. Each test gives the wrapper a player built by playerFor and checks that it is not
 * yet prepared. It then drains the main looper so the simulated preparation finishes, and checks
 * the prepared state and the listener callbacks.
 */
package com.anythink.expressad.foundation.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerWrapperTest {

    private static MediaPlayer playerFor(String path) throws Exception {
        // The media info must be registered before setDataSource, because the shadow looks it up
        // by data source; here it gives a 1000 ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(1000, 10));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        return player;
    }

    @Test
    public void preparesEachPlayerItIsGiven() throws Exception {
        MediaPlayerWrapper wrapper = new MediaPlayerWrapper();
        for (String path : Arrays.asList("first.mp4", "second.mp4")) {
            MediaPlayer player = playerFor(path);
            wrapper.initPlayer(player, path);
            assertFalse(wrapper.isPrepared());
            // Runs delayed tasks too, so the 10 ms simulated preparation completes.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            assertTrue(wrapper.isPrepared());
            assertSame(player, wrapper.getPlayer());
        }
    }

    @Test
    public void tellsTheListenerOnceWhenPrepared() throws Exception {
        final MediaPlayerWrapper wrapper = new MediaPlayerWrapper();
        final List<Object> calls = new ArrayList<Object>();
        wrapper.setPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                calls.add(mediaPlayer);
                // Records the flag at callback time, so the later assertion proves it is already
                // true when the listener runs.
                calls.add(wrapper.isPrepared());
            }
        });
        MediaPlayer player = playerFor("clip.mp4");
        wrapper.initPlayer(player, "clip.mp4");
        // Shares the same looper drain, showing that a wrapper with no listener still becomes
        // prepared.
        MediaPlayerWrapper withoutListener = new MediaPlayerWrapper();
        withoutListener.initPlayer(playerFor("quiet.mp4"), "quiet.mp4");
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Exactly two entries means the listener ran once, with this player.
        assertEquals(Arrays.<Object>asList(player, true), calls);
        assertTrue(withoutListener.isPrepared());
    }
}
