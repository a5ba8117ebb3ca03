/*
 * The terminal's speaker: every sound the app plays (scanner beep, voice messages) is known to the
 * player and lasts a moment, instead of Robolectric's player refusing sources it was not told about.
 */
package com.obvolia.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(MediaPlayer.class)
public class ShadowSpeaker extends ShadowMediaPlayer {
    /** What was played, in order. */
    public static final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

    @Override
    public void doSetDataSource(DataSource dataSource) {
        // Every source plays for 200 ms here, where a real MediaPlayer plays the media's own
        // length.
        addMediaInfo(dataSource, new MediaInfo(200, 0));
        played.add(dataSource);
        super.doSetDataSource(dataSource);
    }
}
