/*
 * A request body carrying a comment's text, its video, and the two ids it answers.
 */
package com.calnelor.video.model.req;

public class ReqCommentModel {
    public long videoId;
    public long replyId;
    public long replyToReplyId;
    public String text;
}
