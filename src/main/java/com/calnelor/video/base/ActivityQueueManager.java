/*
 * Keeps one shared, lazily created list of live activities, where BaseActivity inserts at the head
 * and removes on destroy. Index 0 is therefore the most recently created activity still alive.
 */
package com.calnelor.video.base;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.LinkedList;

public class ActivityQueueManager {
    public static ActivityQueueManager instance;
    public LinkedList<RxAppCompatActivity> activities;

    private ActivityQueueManager() {
        activities = new LinkedList<>();
    }

    /**
     * Creation and reads are done under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static ActivityQueueManager getInstance() {
        synchronized (ActivityQueueManager.class) {
            if (null == instance) {
                instance = new ActivityQueueManager();
            }
            return instance;
        }
    }

    /**
     * 根据索引值取出Activity引用对象 栈顶元素下标为0，往下依次取得
     */
    public RxAppCompatActivity getActivity(int reverseIndex) {
        // An index at or beyond the list size returns null instead of throwing.
        if (activities != null && activities.size() > reverseIndex) {
            return activities.get(reverseIndex);
        }
        return null;
    }
}
