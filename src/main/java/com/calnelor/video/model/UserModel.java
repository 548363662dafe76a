package com.calnelor.video.model;

/** A user as the video service shows one: author of a video, of a comment. */
public class UserModel {
    public long userId;
    public String nick;
    public String avatar;
}
