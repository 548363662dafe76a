package com.calnelor.video.widgets.dialog;

import android.view.View;

import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.PublishCommentClient;
import com.calnelor.video.model.VideoCommentModel;
import com.calnelor.video.model.VideoLoadReplyModel;
import com.calnelor.video.model.VideoReplyModel;
import com.calnelor.video.model.req.ReqCommentModel;
import com.calnelor.video.utils.ToastUtils;

/**
 * Publishes the text from InputDialog and inserts the result into the flattened comment list
 * without reloading it.
 */
public class CommentDialog$8
        implements InputDialog.OnSendClickListener {

    public final ReqCommentModel model;
    public final int position;
    public final CommentDialog commentDialog;

    public CommentDialog$8(CommentDialog commentdialog, ReqCommentModel model, int position) {
        commentDialog = commentdialog;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onSendClick(String content) {
        model.text = content;
        PublishCommentClient client = new PublishCommentClient(model);
        client.getNetFlowable().subscribe(new HttpResultSubscriber() {

            @Override
            public void onSuccess(Object data, long time) {
                VideoReplyModel model1 = (VideoReplyModel) data;
                if (model1 != null) {
                    if(commentDialog.callback!=null){
                        // Pre-increment passes the new count, so 12 becomes 13.
                        commentDialog.callback.onCallback(++commentDialog.totalCount);
                    }
                    // Any reply id above zero means a reply. Otherwise a new top-level comment is
                    // put first.
                    if (model.replyId > 0L || model.replyToReplyId > 0L) {
                        model1.serverTime = time;
                        // Guards position -1 and indexes that went stale after the row was
                        // clicked.
                        if (position >= 0 && position < commentDialog.comments.size()) {
                            if (commentDialog.comments.get(position) instanceof VideoCommentModel) {
                                VideoCommentModel comment = (VideoCommentModel) commentDialog.comments.get(position);
                                if (comment.replyCommentTotal > 0) {
                                    //在item 的下方 插入评论   还有一个加载更多的
                                    int i = position + 1;
                                    // Inserts before the first VideoLoadReplyModel after the
                                    // parent, so the new reply sits just above the load-more row.
                                    // If no such row is found, nothing is inserted.
                                    for (int size = commentDialog.comments.size(); i < size; i++) {
                                        if (commentDialog.comments.get(i) instanceof VideoLoadReplyModel) {
                                            VideoReplyModel m = model1;
                                            commentDialog.comments.add(i, m);
                                            commentDialog.adapter.notifyItemRangeInserted(i, 1);
                                            commentDialog.recyclerView.smoothScrollToPosition(i);
                                            break;
                                        }
                                    }

                                } else {
                                    //没有子评论  在它下面添加 一条评论  一个加载更多
                                    comment.replyCommentTotal++;
                                    // The parent is redrawn for its new reply count. Then the
                                    // reply and a collapsed load-more row go at position + 1 and
                                    // position + 2.
                                    commentDialog.adapter.notifyItemChanged(position);
                                    commentDialog.comments.add(position + 1, model1);
                                    VideoLoadReplyModel m = new VideoLoadReplyModel();
                                    m.commentId = comment.commentId;
                                    m.isExpand = false;
                                    commentDialog.comments.add(position + 2, m);
                                    commentDialog.adapter.notifyItemRangeInserted(position + 1, 2);
                                    commentDialog.recyclerView.smoothScrollToPosition(position + 1);
                                }
                            } else {
                                //当前点击的是 二级评论  在它的上一条类型为主评论的下方进行添加
                                for (int i = position - 1; i >= 0; i--) {
                                    // The clicked row is a reply, so this walks back to the
                                    // top-level comment whose commentId equals replyId and inserts
                                    // just beneath it.
                                    if (commentDialog.comments.get(i) instanceof VideoCommentModel && commentDialog.comments.get(i).commentId == model.replyId) {
                                        commentDialog.comments.add(i + 1, model1);
                                        commentDialog.adapter.notifyItemRangeInserted(i + 1, 1);
                                        commentDialog.recyclerView.smoothScrollToPosition(i + 1);
                                        break;
                                    }
                                }

                            }
                        }
                    } else {
                        // The published item comes back as a VideoReplyModel. Its fields are
                        // copied into a VideoCommentModel so that it renders as a top-level row.
                        VideoCommentModel comment = new VideoCommentModel();
                        comment.authorDigged = model1.authorDigged;
                        comment.createTime = model1.createTime;
                        comment.diggCount = model1.diggCount;
                        comment.labelText = model1.labelText;
                        comment.labelType = model1.labelType;
                        comment.replyCommentTotal = model1.replyCommentTotal;
                        comment.text = model1.text;
                        comment.user = model1.user;
                        comment.userDigged = model1.userDigged;
                        comment.videoId = model1.videoId;
                        comment.serverTime = time;
                        comment.commentId = model1.commentId;
                        commentDialog.comments.add(0, comment);
                        int itemCount = 1;
                        if (comment.replyCommentTotal > 0) {
                            VideoLoadReplyModel m = new VideoLoadReplyModel();
                            m.commentId = comment.commentId;
                            commentDialog.comments.add(1, m);
                            itemCount++;
                        }
                        commentDialog.adapter.notifyItemRangeInserted(0, itemCount);
                        commentDialog.recyclerView.smoothScrollToPosition(0);
                    }
                }
                // Here the title follows the local list, unlike loadComments, which uses the
                // server total.
                commentDialog.titleText.setText(commentDialog.comments != null && !commentDialog.comments.isEmpty() ? "全部评论" : "暂无评论");

                commentDialog.emptyText.setVisibility(commentDialog.comments == null || commentDialog.comments.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, Throwable e) {
                // On failure only a toast is shown, and the list is left unchanged.
                ToastUtils.show(e.getMessage());
            }

        });
    }

}
