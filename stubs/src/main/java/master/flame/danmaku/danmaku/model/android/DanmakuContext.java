// Stand-in for DanmakuFlameMaster's DanmakuContext (not served): the display settings the view
// draws with, and the factory of items.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {
    /** How long a scrolling item crosses the screen at speed factor 1. */
    static final long SCROLL_DURATION = 3800;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    /**
     * This stub's view never reads the style, merging, visible-size or overlap settings, which the
     * library applies when drawing.
     */
    public int danmakuStyle;
    public float styleValue;
    public boolean duplicateMerging = true;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public BaseCacheStuffer cacheStuffer;
    public BaseCacheStuffer.Proxy cacheStufferProxy;
    public Map<Integer, Integer> maximumLines = new HashMap<>();
    public int maximumVisibleSizeInScreen = -1;
    public Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type) {
            return new BaseDanmaku(type, (long) (SCROLL_DURATION * scrollSpeedFactor));
        }
    }

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        styleValue = values.length > 0 ? values[0] : 0;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines = pairs;
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        maximumVisibleSizeInScreen = maxSize;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        preventOverlapping = pairs;
        return this;
    }
}
