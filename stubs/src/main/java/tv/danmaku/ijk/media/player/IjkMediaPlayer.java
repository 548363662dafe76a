// Stand-in for ijkplayer's IjkMediaPlayer (native decoder, not served): it fetches the head of the
// source to check that it can be reached, reads an MP4's duration from its movie header (other
// sources count as live, duration 0), and keeps position on the clock while started.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final int HEAD_BYTES = 64 * 1024;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> mOptions = new HashMap<>();
    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            mStarted = false;
            if (mListener != null) {
                mListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };
    private Listener mListener;
    private String mPath;
    private int mTimeOut = 8000;
    private volatile boolean mReleased;
    private boolean mPrepared;
    private boolean mStarted;
    private long mDuration;
    private long mPosition;
    private long mStartedAt;
    private long mCachedBytes;

    /**
     * Options only go into a map that nothing reads, so they change nothing here, unlike
     * ijkplayer, where they configure its native player.
     */
    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void setDataSource(String path) {
        mPath = path;
    }

    @Override
    public void prepareAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long duration;
                try {
                    duration = readDuration(mPath);
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mReleased && mListener != null) {
                                mListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0);
                            }
                        }
                    });
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mReleased) {
                            return;
                        }
                        mDuration = duration;
                        mPrepared = true;
                        if (mListener != null) {
                            mListener.onPrepared(IjkMediaPlayer.this);
                        }
                    }
                });
            }
        }, "IjkPrepare").start();
    }

    /** Reads the start of the source; an MP4 movie header ("mvhd") gives timescale and duration. */
    private long readDuration(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        connection.setConnectTimeout(mTimeOut);
        connection.setReadTimeout(mTimeOut);
        if (connection.getResponseCode() >= 400) {
            throw new java.io.IOException("HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while (head.size() < HEAD_BYTES && (n = in.read(buffer)) > 0) {
                head.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        byte[] data = head.toByteArray();
        mCachedBytes = data.length;
        for (int i = 4; i + 24 <= data.length; i++) {
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd' && data[i + 4] == 0) {
                long timescale = readInt(data, i + 16);
                return timescale > 0 ? readInt(data, i + 20) * 1000 / timescale : 0;
            }
        }
        return 0;
    }

    private static long readInt(byte[] data, int at) {
        return ((data[at] & 0xffL) << 24) | ((data[at + 1] & 0xff) << 16) | ((data[at + 2] & 0xff) << 8) | (data[at + 3] & 0xff);
    }

    @Override
    public void start() {
        if (!mPrepared || mStarted) {
            return;
        }
        mStarted = true;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (mStarted) {
            mPosition = getCurrentPosition();
            mStarted = false;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    @Override
    public void seekTo(long msec) {
        mPosition = mDuration > 0 ? Math.max(0, Math.min(msec, mDuration)) : 0;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased && mListener != null) {
                    mListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mStarted && mDuration > 0) {
            mHandler.postDelayed(mCompletion, mDuration - mPosition);
        }
    }

    @Override
    public void release() {
        mReleased = true;
        mStarted = false;
        mPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getCurrentPosition() {
        long position = mStarted ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
        return mDuration > 0 ? Math.min(mDuration, position) : position;
    }

    /**
     * Always 0 in this stub, unlike ijkplayer, which reports how much video its buffer holds.
     */
    public long getVideoCachedDuration() {
        return 0;
    }

    /**
     * Gives the size of the source head read during prepare, not the decoder's buffered video
     * bytes as in ijkplayer.
     */
    public long getVideoCachedBytes() {
        return mCachedBytes;
    }

    /**
     * Always 0 in this stub, unlike ijkplayer, which reports its buffered audio bytes.
     */
    public long getAudioCachedBytes() {
        return 0;
    }

    public float getSpeed(float defaultSpeed) {
        return mStarted ? 1.0f : defaultSpeed;
    }
}
