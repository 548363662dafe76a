/*
 * A comment sheet for one video that loads comments in pages of 10 and shows them in a
 * RecyclerView. Each top-level comment that has replies is followed by a VideoLoadReplyModel row
 * with the same commentId. Tapping the input bar, a comment or a reply opens an InputDialog. Its
 * PublishCommentListener posts the text and splices the returned reply into the shared comments
 * list, notifying the adapter of the exact rows changed. Reporting runs through
 * CommentReportDialog and then ReportDialog. The optional callback receives the comment total
 * after each load and each successful publish.
 */
package com.calnelor.video.widgets.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.calnelor.video.R;
import com.calnelor.video.adapter.VideoCommentAdapter;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.PublishCommentClient;
import com.calnelor.video.http.client.VideoCommentListClient;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.model.VideoCommentModel;
import com.calnelor.video.model.VideoCommentModelBase;
import com.calnelor.video.model.VideoLoadReplyModel;
import com.calnelor.video.model.VideoReplyModel;
import com.calnelor.video.model.req.ReqCommentModel;
import com.calnelor.video.model.req.ReqReportModel;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.utils.DimenUtils;
import com.calnelor.video.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends BaseBottomDialog {

    public long videoId;
    /**
     * The same list instance is handed to the adapter, so every add or clear here must be followed
     * by a matching adapter notify call.
     */
    public List<VideoCommentModelBase> comments = new ArrayList<>();
    /**
     * Paging cursor sent with each request and replaced by the server's value; 0 means the next
     * load is the first page and clears the list.
     */
    public int offset = 0;
    public boolean hasMore;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public VideoCommentAdapter adapter;
    public ImageView closeButton;
    public TextView commentInput;
    public Context context;
    public TextView titleText;
    public TextView emptyText;
    /**
     * Optional; when null, totalCount is not refreshed by loads.
     */
    public onCommentCallback callback;

    public interface onCommentCallback {
        void onCallback(int total) ;
    }

    /**
     * Kept up to date only while callback is set. PublishCommentListener increments it after each
     * publish.
     */
    public int totalCount;

    public CommentDialog(Context context, long videoId) {
        // This context is used for the adapter and for every child dialog opened from here.
        this.context = context;
        this.videoId = videoId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_comment;
    }

    @Override
    public void initView() {
        closeButton = contentView.findViewById(R.id.iv_close);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        recyclerView = contentView.findViewById(R.id.rv_comment);
        commentInput = contentView.findViewById(R.id.tv_comment);
        titleText = contentView.findViewById(R.id.tv_title);
        emptyText = contentView.findViewById(R.id.tv_empty);
        roundRectLayout.setRadius(DimenUtils.dp2px(12));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Pull-to-refresh is off; the layout is used only for loading more at the bottom.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setFooterHeight(0);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new VideoCommentAdapter(context, comments);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadComments();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A view not bound to an adapter position reports a negative position and gets the
                // 66dp indent.
                final int pos = parent.getChildAdapterPosition(view);
                if (pos < 0) {
                    outRect.top = DimenUtils.dp2px(17);
                    outRect.left = DimenUtils.dp2px(66);
                    outRect.right = DimenUtils.dp2px(16);
                    return;
                }

                // The first row gets 24dp above it and every other row 17dp; rows of type 1 get
                // 16dp sides, and rows of type 2 get a 66dp left indent.
                outRect.top = pos == 0 ? DimenUtils.dp2px(24) : DimenUtils.dp2px(17);
                if (adapter.getItemViewType(pos) == 1) {
                    outRect.left = DimenUtils.dp2px(16);
                    outRect.right = DimenUtils.dp2px(16);
                } else if (adapter.getItemViewType(pos) == 2) {
                    outRect.left = DimenUtils.dp2px(66);
                    outRect.right = DimenUtils.dp2px(16);
                }
                // Extra space under the last row keeps it clear of the input bar.
                if (pos == comments.size() - 1) {
                    outRect.bottom = DimenUtils.dp2px(45);
                }
            }
        });

        adapter.listener = new VideoCommentAdapter.OnItemClickListener() {
            @Override
            public void commentReply(int position, VideoCommentModel comment) {
                ReqCommentModel model = new ReqCommentModel();
                model.videoId = videoId;
                // A reply to a top-level comment sets only replyId. PublishCommentListener treats any
                // replyId or replyToReplyId above zero as a reply.
                model.replyId = comment.commentId;
                // The hint names the user being answered; an empty string falls back to the
                // default hint in showInputDialog.
                String str = "";
                if (comment.user != null) {
                    str = "回复@" + comment.user.nick;
                }
                showInputDialog(CommentDialog.this, position, model, str);
            }

            @Override
            public void replyToReply(int position, VideoReplyModel reply) {
                ReqCommentModel model = new ReqCommentModel();
                model.videoId = videoId;
                // Both IDs are set: replyId is the reply's replyId field and replyToReplyId is its
                // commentId, so PublishCommentListener can find the parent comment by replyId.
                model.replyId = reply.replyId;
                model.replyToReplyId = reply.commentId;
                String str = "";
                if (reply.user != null) {
                    str = "回复@" + reply.user.nick;
                }
                showInputDialog(CommentDialog.this, position, model, str);
            }

            @Override
            public void showReportDialog(View view, ReqReportModel model) {
                showCommentReportDialog(model);
            }
        };

        AntiShakeClickUtils.setAntiShakeClickListener(commentInput, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReqCommentModel model = new ReqCommentModel();
                model.videoId = videoId;
                // Position -1 with no reply IDs makes PublishCommentListener add a new top-level
                // comment at the head of the list.
                showInputDialog(CommentDialog.this, -1, model, "");
            }
        });
        loadComments();
    }

    public final void loadComments() {
        // Requests 10 items starting at the current offset.
        VideoCommentListClient client = new VideoCommentListClient(videoId, 0, offset, 10);
        client.getNetFlowable().subscribe(new HttpResultSubscriber() {
            @Override
            public void onSuccess(Object data, long time) {
                ListResult result = (ListResult) data;

                if(callback!=null){
                    // totalCount is refreshed only when a callback is set, and publish increments
                    // it from this value.
                    totalCount=result.total;
                    callback.onCallback(result.total);
                }

               // Only the first page clears the list, so later pages append.
               if(offset == 0)
                comments.clear();
                if (result.list != null && !result.list.isEmpty()) {
                    List<VideoCommentModelBase> newComments = new ArrayList<>();
                    for (Object object : result.list) {
                        VideoCommentModel item = (VideoCommentModel) object;
                        item.serverTime = time;
                        newComments.add(item);
                        // A comment with replies gets a placeholder row right after it, carrying
                        // its commentId.
                        if (item.replyCommentTotal > 0) {
                            VideoCommentModelBase m = new VideoLoadReplyModel();
                            m.commentId = item.commentId;
                            newComments.add(m);
                        }
                    }
                    // Start is read before addAll, so the notified range covers only the new rows:
                    // with 4 rows present and a page of 3 comments, one of them with replies, 4
                    // rows are inserted from index 4.
                    int start = adapter.getItemCount();
                    int count = newComments.size();
                    comments.addAll(newComments);
                    adapter.notifyItemRangeInserted(start, count);
                }
                // The server's offset is kept for the next request, and hasMore decides whether
                // load-more stays enabled.
                offset = result.offset;
                hasMore = result.hasMore;

                titleText.setText(result.total > 0 ? "全部评论" : "暂无评论");
                emptyText.setVisibility(comments == null || comments.isEmpty() ? View.VISIBLE : View.GONE);
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(hasMore);
            }

            @Override
            public void onFailure(int code, Throwable e) {
                // On failure only the load-more spinner stops; offset is unchanged, so the next
                // load asks for the same page.
                refreshLayout.finishLoadMore();
            }
        });
    }

    public static void showInputDialog(CommentDialog dialog, int position, ReqCommentModel model, String str) {
        InputDialog inputDialog = new InputDialog(dialog.context);
        if (inputDialog.inputEdit != null) {
            inputDialog.inputEdit.setHint(TextUtils.isEmpty(str) ? "点击发表评论" : str);
        }
        // The listener captures this request model and the tapped row's position, which are used
        // when the send result comes back.
        inputDialog.sendListener = new PublishCommentListener(dialog, model, position);
        inputDialog.show();
    }

    public final void showCommentReportDialog(ReqReportModel model) {
        CommentReportDialog reportDialog = new CommentReportDialog(context);
        // The callback opens ReportDialog with the same report model and then releases this first
        // dialog.
        reportDialog.callback = new ShowReportDialogCallback(this, model, reportDialog);
        reportDialog.showDialog();
    }

    public static class ShowReportDialogCallback implements CommentReportDialog.OnDialogCallback {

        public final ReqReportModel model;
        public final CommentReportDialog commentReportDialog;
        public final CommentDialog commentDialog;

        public ShowReportDialogCallback(CommentDialog dialog, ReqReportModel model, CommentReportDialog reportDialog) {
            commentDialog = dialog;
            this.model = model;
            commentReportDialog = reportDialog;
        }

        @Override
        public void showReportDialog() {
            ReportDialog reportDialog = new ReportDialog(commentDialog.context);
            reportDialog.loadReportReasons(model);
            reportDialog.showDialog();
            // The first dialog is released only after ReportDialog has been shown.
            commentReportDialog.release();
        }

    }

    public static class PublishCommentListener
            implements InputDialog.OnSendClickListener {

        public final ReqCommentModel model;
        public final int position;
        public final CommentDialog commentDialog;

        public PublishCommentListener(CommentDialog dialog, ReqCommentModel model, int position) {
            commentDialog = dialog;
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
                    VideoReplyModel reply = (VideoReplyModel) data;
                    // A null result skips every insertion, but the title and empty text below are
                    // still refreshed.
                    if (reply != null) {
                        if(commentDialog.callback!=null){
                            // Pre-increment, so the callback gets the stored total plus one and
                            // the field keeps it.
                            commentDialog.callback.onCallback(++commentDialog.totalCount);
                        }
                        // Any positive replyId or replyToReplyId counts as a reply; otherwise the
                        // result becomes a new top-level comment.
                        if (model.replyId > 0L || model.replyToReplyId > 0L) {
                            reply.serverTime = time;
                            // A stale or negative position inserts nothing.
                            if (position >= 0 && position < commentDialog.comments.size()) {
                                if (commentDialog.comments.get(position) instanceof VideoCommentModel) {
                                    VideoCommentModel comment = (VideoCommentModel) commentDialog.comments.get(position);
                                    if (comment.replyCommentTotal > 0) {
                                        //在item 的下方 插入评论   还有一个加载更多的
                                        int i = position + 1;
                                        // The reply goes just before the first placeholder after
                                        // the comment: with the comment at 3, replies at 4 and 5
                                        // and the placeholder at 6, it lands at 6 and the
                                        // placeholder moves to 7. With no placeholder found,
                                        // nothing is inserted.
                                        for (int size = commentDialog.comments.size(); i < size; i++) {
                                            if (commentDialog.comments.get(i) instanceof VideoLoadReplyModel) {
                                                commentDialog.comments.add(i, reply);
                                                commentDialog.adapter.notifyItemRangeInserted(i, 1);
                                                commentDialog.recyclerView.smoothScrollToPosition(i);
                                                break;
                                            }
                                        }

                                    } else {
                                        //没有子评论  在它下面添加 一条评论  一个加载更多
                                        comment.replyCommentTotal++;
                                        // The count is raised and the comment row rebound before
                                        // the reply and a new collapsed placeholder are added at
                                        // position+1 and position+2.
                                        commentDialog.adapter.notifyItemChanged(position);
                                        commentDialog.comments.add(position + 1, reply);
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
                                        // Walks upward from the tapped row to the top-level
                                        // comment whose commentId equals replyId, then inserts
                                        // right below it: tapping row 7 under a comment at 4 puts
                                        // the reply at 5.
                                        if (commentDialog.comments.get(i) instanceof VideoCommentModel && commentDialog.comments.get(i).commentId == model.replyId) {
                                            commentDialog.comments.add(i + 1, reply);
                                            commentDialog.adapter.notifyItemRangeInserted(i + 1, 1);
                                            commentDialog.recyclerView.smoothScrollToPosition(i + 1);
                                            break;
                                        }
                                    }

                                }
                            }
                        } else {
                            // The reply fields are copied into a VideoCommentModel so the new row
                            // has the same type as loaded top-level comments.
                            VideoCommentModel comment = new VideoCommentModel();
                            comment.authorDigged = reply.authorDigged;
                            comment.createTime = reply.createTime;
                            comment.diggCount = reply.diggCount;
                            comment.labelText = reply.labelText;
                            comment.labelType = reply.labelType;
                            comment.replyCommentTotal = reply.replyCommentTotal;
                            comment.text = reply.text;
                            comment.user = reply.user;
                            comment.userDigged = reply.userDigged;
                            comment.videoId = reply.videoId;
                            comment.serverTime = time;
                            comment.commentId = reply.commentId;
                            commentDialog.comments.add(0, comment);
                            int itemCount = 1;
                            // As in loadComments, a comment with replies gets a placeholder row,
                            // and the notified range grows to 2.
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
                    // Here the title depends on whether the list is empty, while loadComments
                    // decides it from the server total.
                    commentDialog.titleText.setText(commentDialog.comments != null && !commentDialog.comments.isEmpty() ? "全部评论" : "暂无评论");

                    commentDialog.emptyText.setVisibility(commentDialog.comments == null || commentDialog.comments.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure(int code, Throwable e) {
                    // A failed publish shows the error message and leaves the list unchanged.
                    ToastUtils.show(e.getMessage());
                }

            });
        }

    }
}
