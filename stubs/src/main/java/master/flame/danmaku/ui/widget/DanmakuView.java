// Stand-in for DanmakuFlameMaster's DanmakuView (not served): keeps the items it is given and, on its
// own clock, draws the text of each item from its time for its duration, scrolling right to left
// (fixed ones at the top), in the item's size and colour.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final List<BaseDanmaku> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DanmakuContext mContext;
    /**
     * Only prepared() is ever called on it in this stub; the library also reports updateTimer
     * while it draws.
     */
    private DrawHandler.Callback mCallback;
    private boolean mPrepared;
    private boolean mPaused = true;
    private boolean mVisible = true;
    private long mTime;
    private long mStartedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        // Parses on the calling thread before returning, unlike the library, which prepares on its
        // drawing handler's thread; prepared() is then posted to the UI thread.
        mContext = config;
        synchronized (mItems) {
            mItems.clear();
            mItems.addAll(parser.setConfig(config).getDanmakus().items());
        }
        mPrepared = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mPrepared && mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public boolean isShown() {
        return mVisible && super.isShown();
    }

    @Override
    public long getCurrentTime() {
        return mPaused ? mTime : mTime + SystemClock.uptimeMillis() - mStartedAt;
    }

    @Override
    public void start() {
        mTime = 0;
        mPaused = true;
        resume();
    }

    @Override
    public void pause() {
        mTime = getCurrentTime();
        mPaused = true;
    }

    @Override
    public void resume() {
        if (mPrepared && mPaused) {
            mStartedAt = SystemClock.uptimeMillis();
            mPaused = false;
            invalidate();
        }
    }

    /** Runs the lines on from the position, paused or not. */
    @Override
    public void seekTo(Long ms) {
        mTime = ms;
        mPaused = true;
        resume();
    }

    @Override
    public void show() {
        mVisible = true;
        invalidate();
    }

    @Override
    public void hide() {
        mVisible = false;
        invalidate();
    }

    @Override
    public void release() {
        removeAllDanmakus(true);
        mPrepared = false;
        mPaused = true;
        mTime = 0;
    }

    @Override
    public void clearDanmakusOnScreen() {
        long now = getCurrentTime();
        synchronized (mItems) {
            for (Iterator<BaseDanmaku> it = mItems.iterator(); it.hasNext(); ) {
                BaseDanmaku item = it.next();
                if (onScreen(item, now)) {
                    it.remove();
                    releaseResource(item);
                }
            }
        }
        invalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        // The flag is ignored: every item is dropped and the screen cleared either way, where the
        // library keeps what is on screen when it is false.
        synchronized (mItems) {
            for (BaseDanmaku item : mItems) {
                releaseResource(item);
            }
            mItems.clear();
        }
        invalidate();
    }

    /** Items given before the view is prepared are dropped, as there is no clock to place them on. */
    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (!mPrepared) {
            return;
        }
        synchronized (mItems) {
            mItems.add(item);
        }
        postInvalidate();
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /**
     * Does nothing in this stub; the library turns its drawing cache on or off with this.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    private void releaseResource(BaseDanmaku item) {
        if (mContext != null && mContext.cacheStufferProxy != null) {
            mContext.cacheStufferProxy.releaseResource(item);
        }
    }

    private static boolean onScreen(BaseDanmaku item, long now) {
        return item.getTime() <= now && now < item.getTime() + item.duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mPrepared || !mVisible) {
            return;
        }
        long now = getCurrentTime();
        float scale = mContext == null ? 1f : mContext.scaleTextSize;
        Integer maxLines = mContext == null ? null : mContext.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        int line = 0;
        int topLine = 0;
        List<BaseDanmaku> shown = new ArrayList<>();
        synchronized (mItems) {
            for (BaseDanmaku item : mItems) {
                if (onScreen(item, now)) {
                    shown.add(item);
                }
            }
        }
        for (BaseDanmaku item : shown) {
            if (mContext != null && mContext.cacheStufferProxy != null) {
                mContext.cacheStufferProxy.prepareDrawing(item, false);
            }
            mPaint.setTextSize(item.textSize * scale);
            mPaint.setColor(item.textColor);
            String text = String.valueOf(item.text);
            float lineHeight = mPaint.getFontSpacing() + 2 * item.padding;
            float x;
            float y;
            if (item.type == BaseDanmaku.TYPE_FIX_TOP) {
                x = (getWidth() - mPaint.measureText(text)) / 2;
                y = lineHeight * ++topLine;
            } else {
                if (maxLines != null && line >= maxLines) {
                    continue;
                }
                float travel = getWidth() + mPaint.measureText(text);
                x = getWidth() - travel * (now - item.getTime()) / item.duration;
                // Lines are dealt out in list order, wrapping at the view height, with no check
                // for overlap, which the library's layout avoids.
                y = lineHeight * (1 + line++ % Math.max(1, (int) (getHeight() / lineHeight)));
            }
            canvas.drawText(text, x + item.padding, y - item.padding, mPaint);
        }
        if (!mPaused) {
            postInvalidateDelayed(16);
        }
    }
}
