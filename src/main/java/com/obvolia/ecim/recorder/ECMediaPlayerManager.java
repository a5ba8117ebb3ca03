/*
 * Plays one audio file at a time through a single static MediaPlayer that every caller shares and
 * that is reused between calls. A static flag tracks whether pause took effect so that resume only
 * restarts a paused player. Calling release frees the player, and the next playSound then builds a
 * new one.
 */
package com.obvolia.ecim.recorder;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class ECMediaPlayerManager {

    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    @SuppressWarnings("deprecation")
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        // On the first call, or the first call after release, a player is created with an error
        // listener that resets it. On later calls the existing player is reset so it can accept a
        // new data source.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        try {
            //修改播放模式
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare blocks until the file is loaded, so start runs on a ready player.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        // Without the flag check, resume could start a player that was stopped for another reason.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
