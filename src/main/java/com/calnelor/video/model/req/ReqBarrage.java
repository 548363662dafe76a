/*
 * A request body sending a barrage's text, style, type and progress for one video.
 */
package com.calnelor.video.model.req;

public class ReqBarrage {
    public String msg;
    public long videoId;
    public int progress;
    public String color;
    public int fontsize;
    public int type;
}
