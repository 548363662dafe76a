// Stand-in for DanmakuFlameMaster's Danmakus (not served): a list of items in time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    /**
     * Returns nothing, unlike the library's addItem, which reports whether the item was added.
     */
    public void addItem(BaseDanmaku item) {
        items.add(item);
        Collections.sort(items, new Comparator<BaseDanmaku>() {
            @Override
            public int compare(BaseDanmaku a, BaseDanmaku b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
    }

    public List<BaseDanmaku> items() {
        return items;
    }
}
