package com.calnelor.video.model;

/** One row of the feed; only type 1 is a playable video. */
public class VideoIndexListModel {
    public int type;
    public VideoInfoModel videoInfo;
    public UserModel author;
    public boolean focused;
    public boolean userDigg;
    public Topic topic;

    public static class Topic {
        public String topicName;
    }
}
