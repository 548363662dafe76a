package com.calnelor.video.model;

/** A reply: commentId is its own id, replyId the id of the comment it stands under. */
public class VideoReplyModel extends VideoCommentModelBase {
    public UserModel user;
    public String text;
    public long createTime;
    public long serverTime;
    public int diggCount;
    public boolean userDigged;
    public boolean authorDigged;
    public String labelText;
    public int labelType;
    public int replyCommentTotal;
    public long videoId;
    public long replyId;
    public String replyToNick;
}
