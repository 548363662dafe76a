/*
 * Binds a list of VideoIndexListModel entries to full-screen video item views in a RecyclerView.
 * Each bind sizes and loads the cover image from the video's width and height. It then fills
 * either the landscape overlay or the portrait info overlay, chosen by the adapter-wide
 * landscapeMode flag, and hides the other one. Scene events from either overlay go through a new
 * OnSceneCallback to the single OnItemClickListener. The callback reads the listener only when an
 * event fires, so the listener can be set after items are bound.
 */
package com.calnelor.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.video.R;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.model.VideoInfoModel;
import com.calnelor.video.scene.OnSceneCallback;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.utils.DimenUtils;
import com.calnelor.video.utils.GlideUtils;
import com.calnelor.video.utils.LogUtils;
import com.calnelor.video.utils.NumFormatUtils;
import com.calnelor.video.utils.ScreenUtils;
import com.calnelor.video.widgets.CustomLikeView;
import com.calnelor.video.widgets.VideoLandscapeView;
import com.calnelor.video.widgets.VideoMainInfoView;

import java.util.List;

public class VideoIndexAdapter extends RecyclerView.Adapter<VideoIndexAdapter.VideoIndexHolder> {
    /**
     * 横版视频的时候, 封面图上边距
     */
    public final static int landscapeTopMargin = DimenUtils.dp2px(190);
    public Context context;
    public List<VideoIndexListModel> models;
    /**
     * May stay null; both forwarding callbacks check it at event time and drop the event when it
     * is absent.
     */
    public OnItemClickListener itemClickListener;
    /**
     * Read on every bind, so changing it affects only items bound afterwards; visible holders keep
     * their current overlay until they are rebound.
     */
    public boolean landscapeMode;

    public VideoIndexAdapter(Context context, List<VideoIndexListModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return models == null ? 0 : models.size();
    }

    @NonNull
    @Override
    public VideoIndexHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public void onViewRecycled(@NonNull VideoIndexHolder holder) {
        super.onViewRecycled(holder);
    }

    public VideoIndexHolder createHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself; the
        // holder resolves its child views once, in its constructor.
        return new VideoIndexHolder(LayoutInflater.from(context).inflate(R.layout.item_video_index, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoIndexHolder holder, final int position) {
        // A null entry binds nothing, so the holder keeps whatever it showed before.
        final VideoIndexListModel model = models.get(position);
        if (model != null) {
            VideoInfoModel videoInfo = model.videoInfo;
            if (videoInfo != null) {
                //加载封面
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.coverImage.getLayoutParams();
                //根据视频宽高设置 封面图宽高和间距
                boolean isLandScape = videoInfo.width > videoInfo.height;
                // A landscape cover spans the screen width and keeps the video's aspect ratio,
                // with integer division. For example, a 1920x1080 video on a 1080-pixel-wide
                // screen gives 1080 * 1080 / 1920 = 607 pixels high, pushed down by
                // landscapeTopMargin.
                if (isLandScape) {
                    int height = ScreenUtils.getScreenWidth(context) * videoInfo.height / videoInfo.width;
                    params.height = height;
                    params.topMargin = landscapeTopMargin;
                } else {
                    // Square and portrait videos fill the parent. The margin is reset to 0 because
                    // the recycled holder may last have shown a landscape video with the 190dp
                    // margin.
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.topMargin = 0;
                }
                GlideUtils.loadImage(context, holder.coverImage, model.videoInfo.background, 0, 0);
                LogUtils.getInstance().info(VideoIndexAdapter.class, ",position==" + position + ",加载封面: " + model.videoInfo.background);

            }
            if (landscapeMode) {
                //显示横屏模式
                holder.mainInfoView.setVisibility(View.GONE);
                holder.landscapeView.setVisibility(View.VISIBLE);
                final VideoLandscapeView landscapeView = holder.landscapeView;
                // A new callback is created on each bind. It only relays to itemClickListener, so
                // both overlays report to the same listener.
                OnSceneCallback sceneCallback = new OnSceneCallback() {
                    @Override
                    public void setIsLandScape(boolean isLandScape) {
                        if (null != itemClickListener) {
                            itemClickListener.setIsLandScape(isLandScape);
                        }
                    }

                    @Override
                    public void openPersonalPage() {
                        if (null != itemClickListener) {
                            itemClickListener.openPersonalPage();
                        }
                    }
                };
                // Only type 1 entries fill the overlay. For other types the overlay is still made
                // visible but its fields are left as they were.
                if (model.type == 1) {
                    landscapeView.videoModel = model;
                    landscapeView.sceneCallback = sceneCallback;
                    //是否显示关注按钮
                    landscapeView.focusView.setVisibility(model.focused ? View.GONE : View.VISIBLE);
                    //作者信息
                    if (null != model.author) {
                        // The same default avatar resource is passed for both image-resource
                        // arguments.
                        GlideUtils.loadImage(landscapeView.getContext(),
                                landscapeView.avatarView, model.author.avatar, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default);
                    }
                    VideoInfoModel videoModel = model.videoInfo;
                    if (null != videoModel) {
                        //标题
                        landscapeView.titleView.setText(videoModel.title);
                        //显示点赞数
                        landscapeView.likeNumView.setText(NumFormatUtils.formatCount(model.videoInfo.diggCount));
                        //设置点赞/取消点赞
                        View.OnClickListener likeClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                landscapeView.doLike(model);
                            }
                        };
                        // One listener is attached to both the like button and the like count, so
                        // tapping either runs doLike on this item's model.
                        AntiShakeClickUtils.setAntiShakeClickListener(landscapeView.likeButton, likeClickListener);
                        AntiShakeClickUtils.setAntiShakeClickListener(landscapeView.likeNumView, likeClickListener);
                    }
                    // The selected state follows model.userDigg on every type 1 bind, even when
                    // videoInfo is null, so a reused holder does not keep another item's like
                    // state.
                    landscapeView.likeButton.setSelected(model.userDigg);
                    landscapeView.likeNumView.setSelected(model.userDigg);
                }
            } else {
                holder.mainInfoView.setVisibility(View.VISIBLE);
                holder.landscapeView.setVisibility(View.GONE);
                // The title is logged as null when the entry has no videoInfo.
                LogUtils.getInstance().info(VideoIndexAdapter.class, ",position==" + position + ",title==" + (model.videoInfo != null ? model.videoInfo.title : null));
                final VideoMainInfoView mainInfoView = holder.mainInfoView;
                OnSceneCallback sceneCallback = new OnSceneCallback() {
                    @Override
                    public void setIsLandScape(boolean isLandScape) {
                        if (null != itemClickListener) {
                            itemClickListener.setIsLandScape(isLandScape);
                        }
                    }

                    @Override
                    public void openPersonalPage() {
                        if (null != itemClickListener) {
                            itemClickListener.openPersonalPage();
                        }
                    }
                };
                // Same type 1 rule as the landscape branch, applied to the portrait overlay.
                if (model.type == 1) {
                    mainInfoView.videoModel = model;
                    mainInfoView.sceneCallback = sceneCallback;
                    // The focus icon is reset to its normal image on each bind because the holder
                    // is reused across items.
                    mainInfoView.focusView.setImageResource(R.mipmap.ic_video_focus_normal);
                    //是否显示关注按钮
                    mainInfoView.focusView.setVisibility(model.focused ? View.GONE : View.VISIBLE);
                    //作者信息
                    if (null != model.author) {
                        //昵称
                        mainInfoView.nicknameView.setText("@ " + model.author.nick);
                        //头像
                        GlideUtils.loadImage(mainInfoView.getContext(),
                                mainInfoView.avatarView, model.author.avatar, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default);
                    }
                    // Builds "#topic#" followed by the title. For example, topic "travel" and
                    // title "Day one" give "#travel#Day one". With no topic only the title is
                    // shown, and with no videoInfo only the topic part or an empty string.
                    StringBuilder contentBuilder = new StringBuilder();
                    if (null != model.topic) {
                        contentBuilder.append("#").append(model.topic.topicName).append("#");
                    }
                    VideoInfoModel videoOnDisplayInfo = model.videoInfo;
                    if (null != videoOnDisplayInfo) {
                        // Integer division drops the remainder: 59999 becomes 59, which hides the
                        // full-screen button, while 60000 becomes 60. The button shows only for
                        // landscape videos of at least 60 such units.
                        int duration = videoOnDisplayInfo.duration / 1000;
                        //是否显示全屏按钮
                        mainInfoView.landscapeView.setVisibility(
                                (videoOnDisplayInfo.width > videoOnDisplayInfo.height &&
                                        duration >= 60)
                                        ? View.VISIBLE : View.GONE);
                        //话题详细内容
                        contentBuilder.append(model.videoInfo.title);
                        //评论数量
                        mainInfoView.commentNumView.setText(NumFormatUtils.formatCount(model.videoInfo.commentNum));
                        //显示点赞数
                        mainInfoView.likeNumView.setText(NumFormatUtils.formatCount(model.videoInfo.diggCount));
                        //设置点赞/取消点赞
                        View.OnClickListener likeClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mainInfoView.doLike(model);
                            }
                        };
                        AntiShakeClickUtils.setAntiShakeClickListener(mainInfoView.likeButton, likeClickListener);
                        AntiShakeClickUtils.setAntiShakeClickListener(mainInfoView.likeNumView, likeClickListener);
                    }
                    //赋值
                    mainInfoView.contentView.setText(contentBuilder);
                    // Set after the videoInfo block so the like state is applied even when
                    // videoInfo is null.
                    mainInfoView.likeButton.setSelected(model.userDigg);
                    mainInfoView.likeNumView.setSelected(model.userDigg);
                }
            }
        }
    }

    /**
     * Inner class, so each holder is tied to its adapter instance.
     */
    public class VideoIndexHolder extends RecyclerView.ViewHolder {
        /**
         * 横版模式主要信息
         */
        public VideoLandscapeView landscapeView;
        /**
         * 竖版模式主要信息
         */
        public VideoMainInfoView mainInfoView;
        /**
         * 封面
         */
        public ImageView coverImage;
        /**
         * 点赞动画
         */
        public CustomLikeView likeView;

        /**
         * Looks up each child view once so later binds need no further findViewById calls.
         */
        public VideoIndexHolder(@NonNull View itemView) {
            super(itemView);
            landscapeView = itemView.findViewById(R.id.video_landscape);
            coverImage = itemView.findViewById(R.id.iv_bg);
            likeView = itemView.findViewById(R.id.like_view);
            mainInfoView = itemView.findViewById(R.id.view_main_info);
        }
    }

    /**
     * Implemented by the host screen; it receives events relayed from both the landscape and the
     * portrait overlays.
     */
    public interface OnItemClickListener {
        /**
         * 进入个人中心
         */
        void openPersonalPage();

        /**
         * 进入/退出横屏模式
         *
         * @param isLandScape 是否横屏
         */
        void setIsLandScape(boolean isLandScape);
    }
}
