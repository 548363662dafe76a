package com.shuyu.gsyvideoplayer.utils;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * The danmaku view's drawing proxy. The lines here are plain text, which holds nothing to load
 * before drawing or to free afterwards.
 */
public class DanamakuAdapter extends BaseCacheStuffer.Proxy {
    private final IDanmakuView mDanmakuView;

    public DanamakuAdapter(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
    }
}
