// Stand-in for DanmakuFlameMaster's IDanmakuView (not served): the members the player calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Holds only the members the player calls; the library's interface has more, such as showFPS.
 */
public interface IDanmakuView {
    boolean isPrepared();

    boolean isPaused();

    boolean isShown();

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void pause();

    void resume();

    void seekTo(Long ms);

    void show();

    void hide();

    void release();

    void clearDanmakusOnScreen();

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();

    void setCallback(DrawHandler.Callback callback);

    void enableDanmakuDrawingCache(boolean enable);
}
