// Stand-in for ExoPlayer 2.9 (SimpleExoPlayer): the player. It decodes nothing: prepare reads the duration from the media on a
// background thread (IDLE, BUFFERING, then READY, or an error), the position is a clock on the main looper
// that runs while ready and playWhenReady, seek moves it, and at the duration the player ENDS.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            position = duration;
            clockStart = -1;
            setState(STATE_ENDED);
        }
    };
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private boolean firstFrame;
    /**
     * An unknown duration is -1 in this stub, whereas ExoPlayer's getDuration gives C.TIME_UNSET.
     */
    private long duration = -1;
    private long position;
    /** uptime at which the clock last started, -1 while it stands. */
    private long clockStart = -1;

    public void prepare(final MediaSource source) {
        position = 0;
        firstFrame = false;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long loaded = source.readDurationMs();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                duration = loaded;
                                setState(STATE_READY);
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                setState(STATE_IDLE);
                                for (Player.EventListener listener : listeners) {
                                    listener.onPlayerError(new ExoPlaybackException(e));
                                }
                            }
                        }
                    });
                }
            }
        }, "exoplayer-stand-in").start();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            position = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            updateClock();
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return clockStart < 0 ? position : Math.min(duration, position + SystemClock.uptimeMillis() - clockStart);
    }

    public long getDuration() {
        return duration;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, duration < 0 ? positionMs : Math.min(duration, positionMs));
        if (state == STATE_ENDED) {
            // In this stub, seeking after the end goes back to READY without calling
            // onPlayerStateChanged, unlike ExoPlayer, which reports its state changes to
            // listeners.
            state = STATE_READY;
        }
        updateClock();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(1);
        }
    }

    public void release() {
        released = true;
        clockStart = -1;
        handler.removeCallbacks(end);
        listeners.clear();
        videoListeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        state = newState;
        updateClock();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void updateClock() {
        handler.removeCallbacks(end);
        if (state == STATE_READY && playWhenReady) {
            clockStart = SystemClock.uptimeMillis();
            handler.postDelayed(end, Math.max(0, duration - position));
            // In this stub, the first frame is reported as soon as playback starts, with no video
            // output set, unlike ExoPlayer, which reports it only once a frame is rendered to a
            // surface.
            if (!firstFrame) {
                firstFrame = true;
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            }
        } else {
            clockStart = -1;
        }
    }
}
