/*
 * One video's display data: width and height, cover, title, like and comment counts, duration and
 * stream address.
 */
package com.calnelor.video.model;

public class VideoInfoModel {
    public long videoId;
    public int width;
    public int height;
    /** Cover image address. */
    public String background;
    public String title;
    public int diggCount;
    public int commentNum;
    /** Milliseconds. */
    public int duration;
    public String url;
}
