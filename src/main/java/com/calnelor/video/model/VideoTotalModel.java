/*
 * Wraps a list of feed rows, each one a VideoIndexListModel.
 */
package com.calnelor.video.model;

import java.util.List;

public class VideoTotalModel {
    public List<VideoIndexListModel> videos;
}
