// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (not served): draws styled text.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
