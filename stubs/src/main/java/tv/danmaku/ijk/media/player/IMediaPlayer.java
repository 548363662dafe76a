// Stand-in for ijkplayer's IMediaPlayer interface (tv.danmaku.ijk.media:ijkplayer-java 0.8.x, not served).
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_ERROR_IO = -1004;

    void setDataSource(String path);

    void prepareAsync();

    void start();

    void pause();

    void seekTo(long msec);

    void release();

    long getDuration();

    long getCurrentPosition();

    void setListener(Listener listener);

    /** Everything the player reports, on the main thread. */
    interface Listener {
        void onPrepared(IMediaPlayer mp);

        void onCompletion(IMediaPlayer mp);

        void onSeekComplete(IMediaPlayer mp);

        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
