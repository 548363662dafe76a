/*
 * A barrage with its style, type and video; VideoBarrageScene draws only msg, color and fontsize.
 */
package com.calnelor.video.model;

public class BarrageModel {
    public String color;
    public int fontsize;
    public String msg;
    /** Milliseconds into the video. */
    public int showTime;
    public int type;
    public long videoId;
}
