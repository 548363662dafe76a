package com.calnelor.video.adapter;

import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.model.VideoReplyModel;
import com.calnelor.video.utils.ToastUtils;

/**
 * Applies a reply like only after the server accepts it.
 */
public class VideoCommentAdapter$10 extends HttpResultSubscriber<Void> {
    public final VideoCommentAdapter adapter;

    public final int position;

    public final VideoReplyModel reply;

    public final boolean liked;

    public VideoCommentAdapter$10(VideoCommentAdapter adapter, VideoReplyModel reply, boolean liked, int position) {
        this.adapter = adapter;
        this.reply = reply;
        this.liked = liked;
        this.position = position;
    }

    @Override
    public void onSuccess(Void data, long serverTime) {
        applyLikeState();
    }

    /**
     * Sets userDigged and moves diggCount by one: 4 becomes 5 on like and 3 on unlike. Then
     * redraws the row at the position captured at the click.
     */
    public void applyLikeState() {
        VideoReplyModel videoReplyModel = this.reply;
        boolean bool = this.liked;
        videoReplyModel.userDigged = bool;
        if (bool) {
            videoReplyModel.diggCount++;
        } else {
            videoReplyModel.diggCount--;
        }
        this.adapter.notifyItemChanged(this.position);
    }

    /**
     * The model is left untouched, so the row keeps its old state and only a toast with the error
     * message appears.
     */
    @Override
    public void onFailure(int code, Throwable throwable) {
        ToastUtils.showToast(throwable.getMessage());
    }
}
