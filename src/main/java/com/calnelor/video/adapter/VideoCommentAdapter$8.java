package com.calnelor.video.adapter;

import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.model.VideoCommentModel;
import com.calnelor.video.model.VideoLoadReplyModel;
import com.calnelor.video.model.VideoReplyModel;
import com.calnelor.video.utils.ToastUtils;

/**
 * Inserts a page of replies above the load row and keeps the paging state on the parent comment.
 */
public class VideoCommentAdapter$8 extends HttpResultSubscriber<ListResult<VideoReplyModel>> {
    public final VideoCommentAdapter adapter;

    public final VideoCommentModel comment;

    public final VideoLoadReplyModel loadModel;

    public VideoCommentAdapter$8(VideoCommentAdapter adapter, VideoCommentModel comment, VideoLoadReplyModel loadModel) {
        this.adapter = adapter;
        this.comment = comment;
        this.loadModel = loadModel;
    }

    @Override
    public void onSuccess(ListResult<VideoReplyModel> result, long serverTime) {
        // Looked up again because the list may have changed since the request. A load row removed
        // by collapsing gives -1, and the page is dropped.
        int index = this.adapter.comments.indexOf(this.loadModel);
        if (index < 0) {
            this.comment.onLoadingReply = false;
            return;
        }
        if (result.list != null && !result.list.isEmpty()) {
            int size = result.list.size();
            // Stamping this response's server time makes each reply's age measured against the
            // server clock.
            for (VideoReplyModel videoReplyModel : result.list)
                videoReplyModel.serverTime = serverTime;
            // replies go directly above the load-more item
            this.adapter.comments.addAll(index, result.list);
            // With more pages, the next request resumes at the server's offset. On the last page
            // the row switches to its collapse label.
            if (result.hasMore) {
                this.comment.replyOffset = result.offset;
            } else {
                this.loadModel.isExpand = false;
                // Notified before the insert, so index still names the load row's old position.
                // After the insert it sits at index + size.
                this.adapter.notifyItemChanged(index);
            }
            this.comment.hasMoreReply = result.hasMore;
            this.adapter.notifyItemRangeInserted(index, size);
            this.comment.onLoadingReply = false;
        } else {
            // An empty page leaves hasMoreReply and the label unchanged, so the next tap asks for
            // the same offset again.
            this.comment.onLoadingReply = false;
        }
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        this.comment.onLoadingReply = false;
        ToastUtils.showToast(throwable.getMessage());
    }
}
