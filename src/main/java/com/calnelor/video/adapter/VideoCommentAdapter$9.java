package com.calnelor.video.adapter;

import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.model.VideoCommentModel;
import com.calnelor.video.utils.ToastUtils;

/**
 * Applies a comment like only after the server accepts it.
 */
public class VideoCommentAdapter$9 extends HttpResultSubscriber<Void> {
    public final VideoCommentAdapter adapter;

    public final int position;

    public final boolean liked;

    public final VideoCommentModel comment;

    public VideoCommentAdapter$9(VideoCommentAdapter adapter, VideoCommentModel comment, boolean liked, int position) {
        this.adapter = adapter;
        this.comment = comment;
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
        VideoCommentModel videoCommentModel = this.comment;
        boolean bool = this.liked;
        videoCommentModel.userDigged = bool;
        if (bool) {
            videoCommentModel.diggCount++;
        } else {
            videoCommentModel.diggCount--;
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
