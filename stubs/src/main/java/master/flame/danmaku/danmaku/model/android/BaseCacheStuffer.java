// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (not served): the drawing strategy and its
// proxy, told when an item is about to be drawn and when it is dropped.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }
}
