/*
 * Shows a video's comments, their replies and per-comment load rows in one RecyclerView, choosing
 * the row kind from each item's runtime class. Replies sit in the shared comments list right after
 * their parent comment, followed by a VideoLoadReplyModel row that fetches further pages of
 * replies or collapses them again, matched to the parent by commentId. Like taps and reply pages
 * go through network clients whose subscribers change the models and notify the adapter only after
 * the response arrives. Reply and report actions are passed out to an optional
 * OnItemClickListener.
 */
package com.calnelor.video.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.video.R;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.CommentLikeClient;
import com.calnelor.video.http.client.VideoReplyListClient;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.model.VideoCommentModel;
import com.calnelor.video.model.VideoCommentModelBase;
import com.calnelor.video.model.VideoLoadReplyModel;
import com.calnelor.video.model.VideoReplyModel;
import com.calnelor.video.model.req.ReqReportModel;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.utils.GlideUtils;
import com.calnelor.video.utils.NumFormatUtils;
import com.calnelor.video.utils.ToastUtils;
import com.calnelor.video.widgets.CircleImageView;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Held by reference, not copied: the collapse click and ReplyPageSubscriber insert and remove
     * items in this list directly, so the caller's list changes with it.
     */
    public List<VideoCommentModelBase> comments;
    /**
     * Optional; every use checks for null, so without it reply taps and long presses do nothing
     * beyond consuming the long press.
     */
    public OnItemClickListener listener;

    /**
     * Each callback receives the row's adapter position read at the moment of the tap, not the
     * position it was bound at.
     */
    public interface OnItemClickListener {
        void commentReply(int position, VideoCommentModel comment);

        void replyToReply(int position, VideoReplyModel reply);

        /**
         * view is the avatar of the pressed row; model carries type "comment" and the commentId as
         * text, for comments and replies alike.
         */
        void showReportDialog(View view, ReqReportModel model);
    }

    public VideoCommentAdapter(Context context, List<VideoCommentModelBase> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.comments = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The reply check comes first, so an item that is an instance of both classes is shown as
        // a reply; anything else, such as a VideoLoadReplyModel, gets type 3.
        VideoCommentModelBase base = comments.get(position);
        if (base instanceof VideoReplyModel) {
            return 2;
        } else if (base instanceof VideoCommentModel){
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 gets the load row layout, matching the fallback in
        // getItemViewType.
        if (viewType == 1) {
            return new CommentViewHolder(inflater.inflate(R.layout.item_video_comment, parent, false));
        } else if (viewType == 2) {
            return new ReplyViewHolder(inflater.inflate(R.layout.item_video_comment_replay, parent, false));
        } else {
            return new LoadReplyHolder(inflater.inflate(R.layout.item_video_comment_load_replay, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            final VideoCommentModel comment = (VideoCommentModel) comments.get(position);
            final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            if (comment != null) {
                if (comment.user != null) {
                    GlideUtils.loadImage(context, commentViewHolder.avatar, comment.user.avatar, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default);
                    commentViewHolder.nickname.setText(comment.user.nick);
                }
                commentViewHolder.content.setText(comment.text);
                commentViewHolder.time.setText(NumFormatUtils.formatTimeAgo(comment.createTime, comment.serverTime));
                // A count of zero or less hides the number entirely, while the icon's selected
                // state is still set below. Example: a first like moves diggCount from 0 to 1, and
                // the rebind then shows the count.
                if (comment.diggCount <= 0) {
                    commentViewHolder.likeCount.setVisibility(View.GONE);
                } else {
                    commentViewHolder.likeCount.setVisibility(View.VISIBLE);
                    commentViewHolder.likeCount.setText(NumFormatUtils.formatCount(comment.diggCount));
                    commentViewHolder.likeCount.setSelected(comment.userDigged);
                }
                commentViewHolder.likeIcon.setSelected(comment.userDigged);
                View.OnClickListener clk = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // userDigged is read at tap time, so each tap requests the opposite of the
                        // current state; getAdapterPosition is used because the row may have moved
                        // since binding.
                        updateLike(comment, !comment.userDigged, holder.getAdapterPosition());
                    }
                };
                // Icon and count share one listener, so tapping either toggles the like.
                AntiShakeClickUtils.setAntiShakeClickListener(commentViewHolder.likeIcon, clk);
                AntiShakeClickUtils.setAntiShakeClickListener(commentViewHolder.likeCount, clk);

                View.OnClickListener replyClk = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.commentReply(holder.getAdapterPosition(), comment);
                        }
                    }
                };
                AntiShakeClickUtils.setAntiShakeClickListener(commentViewHolder.replyButton, replyClk);
                // Tapping anywhere on the row acts like the reply button.
                AntiShakeClickUtils.setAntiShakeClickListener(commentViewHolder.itemView, replyClk);

                // Returning true consumes the long press, so the row's click, which starts a
                // reply, does not also fire.
                commentViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            ReqReportModel model = new ReqReportModel();
                            model.type = "comment";
                            model.objectId = comment.commentId + "";
                            listener.showReportDialog(commentViewHolder.avatar, model);
                        }
                        return true;
                    }
                });
            }
        } else if(getItemViewType(position) == 2){
            final VideoReplyModel reply = (VideoReplyModel) comments.get(position);
            final ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
            if (reply != null) {
                if (reply.user != null) {
                    GlideUtils.loadImage(context, replyViewHolder.avatar, reply.user.avatar, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default);
                    // With a reply target the name reads as the author, an arrow, then the target,
                    // for example "nickA▶nickB".
                    if (TextUtils.isEmpty(reply.replyToNick)) {
                        replyViewHolder.nickname.setText(reply.user.nick);
                    } else {
                        replyViewHolder.nickname.setText(reply.user.nick + "▶" + reply.replyToNick);
                    }
                }
                replyViewHolder.content.setText(reply.text);
                // ReplyPageSubscriber stamps serverTime on each fetched reply, so this call has a
                // value for it.
                replyViewHolder.time.setText(NumFormatUtils.formatTimeAgo(reply.createTime, reply.serverTime));
                if (reply.diggCount <= 0) {
                    replyViewHolder.likeCount.setVisibility(View.GONE);
                } else {
                    replyViewHolder.likeCount.setVisibility(View.VISIBLE);
                    replyViewHolder.likeCount.setText(NumFormatUtils.formatCount(reply.diggCount));
                    replyViewHolder.likeCount.setSelected(reply.userDigged);
                }
                replyViewHolder.likeIcon.setSelected(reply.userDigged);
                View.OnClickListener clk = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateReplyLike(reply, !reply.userDigged, holder.getAdapterPosition());
                    }
                };
                AntiShakeClickUtils.setAntiShakeClickListener(replyViewHolder.likeIcon, clk);
                AntiShakeClickUtils.setAntiShakeClickListener(replyViewHolder.likeCount, clk);

                View.OnClickListener replyClk = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.replyToReply(holder.getAdapterPosition(), reply);
                        }
                    }
                };
                AntiShakeClickUtils.setAntiShakeClickListener(replyViewHolder.replyButton, replyClk);
                AntiShakeClickUtils.setAntiShakeClickListener(replyViewHolder.itemView, replyClk);

                replyViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            ReqReportModel model = new ReqReportModel();
                            // Replies are reported with the same type as top-level comments, keyed
                            // by the reply's own commentId.
                            model.type = "comment";
                            model.objectId = reply.commentId + "";
                            listener.showReportDialog(replyViewHolder.avatar, model);
                        }
                        return true;
                    }
                });
            }
        } else {
            // The load row binds from its isExpand flag alone; its commentId is only used on click
            // to find the parent comment.
            final VideoLoadReplyModel loadModel = (VideoLoadReplyModel)comments.get(position);
            final LoadReplyHolder loadReplyHolder = (LoadReplyHolder)holder;
            //展示更多
            String text;
            // isExpand true offers "view more replies"; false offers to collapse them, and
            // ReplyPageSubscriber sets it false once the last page has arrived.
            if (loadModel.isExpand) {
                text = "查看更多回复";
            } else {
                text = "收起更多回复";
            }
            // Animate only when a recycled row switches label. A newly created row has empty text
            // and takes its label, and its arrow's angle, without rotating.
            boolean isNeedAnimation = !TextUtils.isEmpty(loadReplyHolder.text.getText()) && !TextUtils.equals(loadReplyHolder.text.getText(), text);

            loadReplyHolder.text.setText(text);
            if (isNeedAnimation) {
                //箭头旋转动画
                if (loadModel.isExpand) {
                    ObjectAnimator.ofFloat(loadReplyHolder.arrow, View.ROTATION, 180f, 0f).start();
                } else {
                    ObjectAnimator.ofFloat(loadReplyHolder.arrow, View.ROTATION, 0f, 180f).start();
                }
            } else {
                // Without animation the arrow is set outright: 0 degrees for the view-more label,
                // 180 for collapse.
                loadReplyHolder.arrow.setRotation(loadModel.isExpand ? 0f : 180f);
            }

            loadReplyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, because the row shifts down whenever replies
                    // are inserted above it.
                    int pos = holder.getAdapterPosition();
                    // Collapse branch: unlike the fetch branch below, this walk skips comments
                    // with other ids and keeps going up until it finds the parent.
                    if (!loadModel.isExpand) {
                        for (int i=pos - 1; i>=0;i--) {
                            VideoCommentModelBase base = comments.get(i);
                            if (base instanceof VideoCommentModel) {
                                if (base.commentId == loadModel.commentId) {
                                    // The row goes back to the view-more state and the parent's
                                    // paging resets to offset 0, so the next tap refetches from
                                    // the first reply.
                                    loadModel.isExpand = true;
                                    //更新 loadModel 展示更多
                                    notifyItemChanged(pos);
                                    VideoCommentModel model = (VideoCommentModel)base;
                                    model.replyOffset = 0;
                                    model.hasMoreReply = true;
                                    notifyItemChanged(i);
                                    //收起子评论回复
                                    List<VideoCommentModelBase> removeList = comments.subList(i + 1, pos);
                                    // Worked example: parent at i = 3 and this row at pos = 7 give
                                    // subList(4, 7), the replies at 4, 5 and 6; three rows are
                                    // removed and this row moves to index 4.
                                    comments.removeAll(removeList);
                                    notifyItemRangeRemoved(i + 1, pos - (i + 1));
                                    // Every row from the parent's next index to the end is rebound
                                    // after the shift.
                                    notifyItemRangeChanged(i + 1, comments.size() - (i + 1));//防止角标有变化
                                    break;
                                }
                            }
                        }

                    } else {
                        VideoCommentModel need = null;
                        // only the nearest comment above this item is considered
                        for (int i=pos - 1; i>=0;i--) {
                            VideoCommentModelBase base = comments.get(i);
                            if (base instanceof VideoCommentModel) {
                                if (base.commentId == loadModel.commentId) {
                                    need = (VideoCommentModel)base;
                                }
                                break;
                            }
                        }

                        // If the nearest comment above has a different id, the tap does nothing.
                        if (need != null) {
                            loadReplies(loadModel, need);
                        }
                    }
                }
            });
        }

    }

    /**
     * Sends the like toggle. The model and row change only on success, in CommentLikeSubscriber,
     * using the position from the click.
     */
    private void updateLike(final VideoCommentModel comment, final boolean liked, final int position) {
        if (comment != null) {
            new CommentLikeClient(comment.commentId, liked).getNetFlowable().subscribe(new CommentLikeSubscriber(this, comment, liked, position));
        }
    }

    /**
     * Same as updateLike for a reply, keyed by the reply's commentId. The result is applied by
     * ReplyLikeSubscriber.
     */
    private void updateReplyLike(final VideoReplyModel reply, final boolean liked, final int position) {
        if (reply != null) {
            new CommentLikeClient(reply.commentId, liked).getNetFlowable().subscribe(new ReplyLikeSubscriber(this, reply, liked, position));
        }
    }

    /**
     * Fetches the next page of up to 10 replies starting at replyOffset. onLoadingReply blocks a
     * second request for the same comment until ReplyPageSubscriber clears it, which it does on
     * every outcome.
     */
    public final void loadReplies(final VideoLoadReplyModel loadModel, final VideoCommentModel comment) {
        // A request already in flight for this comment makes further taps do nothing.
        if (!comment.onLoadingReply) {
            // Requires that the server has not reported the last page and that the comment has at
            // least one reply.
            if (comment.hasMoreReply && comment.replyCommentTotal >= 1) {
                comment.onLoadingReply = true;
                // Requests 10 at a time; replyOffset is 0 after a collapse and otherwise the
                // offset the server returned with the previous page.
                VideoReplyListClient client = new VideoReplyListClient(comment.videoId, comment.commentId, comment.replyOffset, 10);
                client.getNetFlowable().subscribe(new ReplyPageSubscriber(this, comment, loadModel));
            }
        }
    }

    /**
     * Comment and reply layouts use the same view ids, so both holders look up the same set of
     * fields.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nickname;
        public TextView content;
        public TextView time;
        public TextView replyButton;
        public TextView likeCount;
        public ImageView likeIcon;

        public CommentViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            nickname = view.findViewById(R.id.tv_nickname);
            content = view.findViewById(R.id.tv_comment);
            time = view.findViewById(R.id.tv_time);
            replyButton = view.findViewById(R.id.tv_reply);
            likeCount = view.findViewById(R.id.tv_like_num);
            likeIcon = view.findViewById(R.id.iv_like);
        }
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nickname;
        public TextView content;
        public TextView time;
        public TextView replyButton;
        public TextView likeCount;
        public ImageView likeIcon;

        public ReplyViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            nickname = view.findViewById(R.id.tv_nickname);
            content = view.findViewById(R.id.tv_comment);
            time = view.findViewById(R.id.tv_time);
            replyButton = view.findViewById(R.id.tv_reply);
            likeCount = view.findViewById(R.id.tv_like_num);
            likeIcon = view.findViewById(R.id.iv_like);
        }
    }

    /**
     * text doubles as the animation check in onBindViewHolder: empty text marks a freshly created
     * row.
     */
    public static class LoadReplyHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public View arrow;


        public LoadReplyHolder(View view) {
            super(view);
            text = view.findViewById(R.id.load_reply_text);
            arrow = view.findViewById(R.id.iv_down);
        }
    }

    /**
     * Inserts one page of replies above the load row and updates the parent's paging state;
     * onLoadingReply is reset on each path out.
     */
    private static class ReplyPageSubscriber extends HttpResultSubscriber<ListResult<VideoReplyModel>> {
        public final VideoCommentAdapter adapter;

        public final VideoCommentModel comment;

        public final VideoLoadReplyModel loadModel;

        public ReplyPageSubscriber(VideoCommentAdapter adapter, VideoCommentModel comment, VideoLoadReplyModel loadModel) {
            this.adapter = adapter;
            this.comment = comment;
            this.loadModel = loadModel;
        }

        @Override
        public void onSuccess(ListResult<VideoReplyModel> result, long serverTime) {
            // The load row's index is looked up again because the list may have changed while the
            // request ran; if the row is gone, for example after a collapse, the page is dropped.
            int index = this.adapter.comments.indexOf(this.loadModel);
            if (index < 0) {
                this.comment.onLoadingReply = false;
                return;
            }
            // An empty page changes only the flag, so hasMoreReply and replyOffset stay as they
            // were and the next tap asks for the same offset.
            if (result.list != null && !result.list.isEmpty()) {
                // size feeds the insert notification; 10 replies inserted at index 5 take indices
                // 5 to 14 and push the load row to 15.
                int size = result.list.size();
                for (VideoReplyModel videoReplyModel : result.list)
                    videoReplyModel.serverTime = serverTime;
                // replies go directly above the load-more item
                this.adapter.comments.addAll(index, result.list);
                if (result.hasMore) {
                    // The next request starts at the offset the server returned, not at the number
                    // of rows shown.
                    this.comment.replyOffset = result.offset;
                } else {
                    // Last page: the load row switches to the collapse label.
                    this.loadModel.isExpand = false;
                    this.adapter.notifyItemChanged(index);
                }
                this.comment.hasMoreReply = result.hasMore;
                this.adapter.notifyItemRangeInserted(index, size);
                this.comment.onLoadingReply = false;
            } else {
                this.comment.onLoadingReply = false;
            }
        }

        @Override
        public void onFailure(int code, Throwable throwable) {
            // Clearing the flag on failure lets the user tap again and retry the same offset.
            this.comment.onLoadingReply = false;
            ToastUtils.show(throwable.getMessage());
        }
    }

    /**
     * Applies a like toggle only after the server accepts it; the model is left unchanged on
     * failure.
     */
    private static class CommentLikeSubscriber extends HttpResultSubscriber<Void> {
        public final VideoCommentAdapter adapter;

        /**
         * Adapter position captured at tap time; that index is refreshed as is, even if rows have
         * moved since.
         */
        public final int position;

        public final boolean liked;

        public final VideoCommentModel comment;

        public CommentLikeSubscriber(VideoCommentAdapter adapter, VideoCommentModel comment, boolean liked, int position) {
            this.adapter = adapter;
            this.comment = comment;
            this.liked = liked;
            this.position = position;
        }

        @Override
        public void onSuccess(Void data, long serverTime) {
            applyLikeState();
        }

        public void applyLikeState() {
            this.comment.userDigged = this.liked;
            if (this.liked) {
                // The count moves by one from its current value: 4 with a like becomes 5, and 1
                // with an unlike becomes 0, which hides the number on rebind.
                this.comment.diggCount++;
            } else {
                this.comment.diggCount--;
            }
            this.adapter.notifyItemChanged(this.position);
        }

        @Override
        public void onFailure(int code, Throwable throwable) {
            // Only a toast; userDigged and diggCount keep their old values, so the row keeps
            // showing the old state.
            ToastUtils.show(throwable.getMessage());
        }
    }

    /**
     * Same flow as CommentLikeSubscriber, applied to a VideoReplyModel.
     */
    private static class ReplyLikeSubscriber extends HttpResultSubscriber<Void> {
        public final VideoCommentAdapter adapter;

        public final int position;

        public final VideoReplyModel reply;

        public final boolean liked;

        public ReplyLikeSubscriber(VideoCommentAdapter adapter, VideoReplyModel reply, boolean liked, int position) {
            this.adapter = adapter;
            this.reply = reply;
            this.liked = liked;
            this.position = position;
        }

        @Override
        public void onSuccess(Void data, long serverTime) {
            applyLikeState();
        }

        public void applyLikeState() {
            this.reply.userDigged = this.liked;
            if (this.liked) {
                this.reply.diggCount++;
            } else {
                this.reply.diggCount--;
            }
            this.adapter.notifyItemChanged(this.position);
        }

        @Override
        public void onFailure(int code, Throwable throwable) {
            ToastUtils.show(throwable.getMessage());
        }
    }
}
