package com.calnelor.video.model;

/** A row of the comment list: a comment, a reply or a load-replies row. */
public class VideoCommentModelBase {
    public long commentId;
}
