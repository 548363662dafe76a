/*
 * A top-level comment with its author, likes and label. It also holds client-side paging state for
 * its replies: replyOffset, hasMoreReply and onLoadingReply.
 */
package com.calnelor.video.model;

public class VideoCommentModel extends VideoCommentModelBase {
    public UserModel user;
    public String text;
    public long createTime;
    public int diggCount;
    public boolean userDigged;
    public boolean authorDigged;
    public String labelText;
    public int labelType;
    public int replyCommentTotal;
    public long videoId;
    /** Server time of the answer that brought this comment. */
    public long serverTime;
    public int replyOffset;
    /**
     * Starts true, so more replies are assumed to exist until a reply page says otherwise.
     */
    public boolean hasMoreReply = true;
    public boolean onLoadingReply;
}
