package com.calnelor.video.model;

public class VideoLoadReplyModel extends VideoCommentModelBase {
    /** true: more replies can be loaded; false: the replies are open and can be folded. */
    public boolean isExpand = true;
}
