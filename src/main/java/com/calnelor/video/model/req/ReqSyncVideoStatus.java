/*
 * A request body with the current item, its type and follow status, and the previous item with its
 * play time.
 */
package com.calnelor.video.model.req;

public class ReqSyncVideoStatus {
    public long itemId;
    public int type;
    public boolean followerStatus;
    public long preItemId;
    public int preItemPlayTime;
}
