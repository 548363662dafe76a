/*
 * Shows a vertically paged list of videos in which one player view, wrapped with a seek bar in
 * playerLayout, is moved into whichever page is selected. Pages come from VideoListClient requests
 * and are appended to videoList each time load-more fires. The PagerSnapHelper, the adapter's bind
 * hook and the first load post selectPage. selectPage detaches the player from the old page,
 * releases the old ExoPlayer, builds a new one for the page's URL and reports the previous video's
 * play time. Taps pause or resume playback and double taps animate a heart and send a like, unless
 * the touch lands on a touchable child. currentPosition, currentVideo and playerManager are shared
 * by all these paths and by the lifecycle callbacks that pause, resume and release the player.
 */
package com.calnelor.video.view.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.ShuffleOrder;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.calnelor.video.R;
import com.calnelor.video.adapter.VideoIndexAdapter;
import com.calnelor.video.adapter.VideoIndexAdapter.VideoIndexHolder;
import com.calnelor.video.base.BaseFragment;
import com.calnelor.video.constants.HttpConstants;
import com.calnelor.video.event.FocusChangeEvent;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.SyncVideoStatusClient;
import com.calnelor.video.http.client.VideoLikeClient;
import com.calnelor.video.http.client.VideoListClient;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.model.VideoInfoModel;
import com.calnelor.video.model.VideoTotalModel;
import com.calnelor.video.model.req.ReqSyncVideoStatus;
import com.calnelor.video.utils.BaseAppUtils;
import com.calnelor.video.utils.DimenUtils;
import com.calnelor.video.utils.LogUtils;
import com.calnelor.video.utils.NetWorkChangeReceiver;
import com.calnelor.video.utils.RxBus;
import com.calnelor.video.utils.ScreenUtils;
import com.calnelor.video.utils.ToastUtils;
import com.calnelor.video.utils.ViewUtils;
import com.calnelor.video.view.activity.NewVideoListActivity;
import com.calnelor.video.view.activity.VideoMainActivity;
import com.calnelor.video.widgets.CustomErrorView;
import com.calnelor.video.widgets.CustomLikeView;
import com.calnelor.video.widgets.SJCustomRecyclerView;
import com.calnelor.video.widgets.ThemeRefreshHeader;
import com.calnelor.video.widgets.VideoLandscapeView;
import com.calnelor.video.widgets.VideoMainInfoView;
import com.calnelor.video.widgets.VideoSeekBar;
import com.calnelor.video.widgets.video.ExoVideoPlayerCallback;
import com.calnelor.video.widgets.video.ExoVideoPlayerManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * initData uses refreshLayout, errorView and adapter, which are only set in initView, so initView
 * must have run before initData.
 */
public class VideoListFragment extends BaseFragment {
    /**
     * Set at the end of initView from an inner listener of the host activity, and left null for
     * any other host; every use below checks it for null first.
     */
    public OnVideoListChangeListener changeListener;

    /**
     * Top offset in pixels, computed once when the class loads, given to the player view when a
     * video is wider than it is tall and shown in portrait.
     */
    public static final int PLAYER_TOP_MARGIN = DimenUtils.dp2px(190);
    /**
     * Created once in initView and reused for every page; each new manager built in selectPage
     * gets this view and attaches its player to it.
     */
    public SimpleExoPlayerView playerView;
    /**
     * Holds playerView and seekBar; selectPage moves it into the selected item's view at index 0
     * and stores that item's position as its tag.
     */
    public FrameLayout playerLayout;
    public SJCustomRecyclerView recyclerView;
    public ThemeRefreshHeader loadingHeader;
    public CustomErrorView errorView;
    /**
     * Its maximum is set to the video duration in milliseconds, so progress uses the same unit as
     * the player position that progressUpdater writes into it.
     */
    public VideoSeekBar seekBar;
    public ImageView stopIcon;             // 播放停止图标
    public SmartRefreshLayout refreshLayout;
    /**
     * Replaced on each page selection and set to null by releasePlayer; startPlayback,
     * pausePlayback and releasePlayer check it for null before use.
     */
    public ExoVideoPlayerManager playerManager;

    /**
     * Set from the "open_type" argument; only 1 loads the list and enables load-more, and any
     * other value leaves the list empty.
     */
    public int openType = 1; // 1 为视频列表
    /**
     * Sent with each VideoListClient request; replaced by the "videoId" argument whenever
     * arguments exist, so it becomes null if that key is missing from them.
     */
    public String videoId = "";
    public LinearLayoutManager layoutManager;
    /**
     * Matches connectivity broadcasts only; registered in initView and unregistered in onDestroy.
     */
    public IntentFilter intentFilter;
    public NetWorkChangeReceiver netWorkReceiver;

    /**
     * -1 means no page has been selected yet.
     */
    public int currentPosition = -1;
    public VideoIndexAdapter adapter;
    /**
     * The adapter is built on this same list object, so items appended here show once a notify
     * call follows; the code here only appends to it.
     */
    public List<VideoIndexListModel> videoList = new ArrayList<>();
    /**
     * Video of the page selected last; selectPage reads it as the previous item for the sync
     * request before replacing it, and setIsLandScape sizes the player from its width and height.
     */
    public VideoInfoModel currentVideo;
    /**
     * While true, the layout manager refuses vertical scrolling so the page cannot change, and a
     * double tap sends its like through the landscape view.
     */
    public boolean isLandScape;

    /**
     * Created on the first page selection and then reused, with its fields overwritten, for each
     * later sync request.
     */
    public ReqSyncVideoStatus syncRequest;

    // Only passes the flag through; no state is kept.
    public static boolean setLoadingFlag(VideoListFragment fragment, boolean loading) {
        return loading;
    }

    // Only passes the flag through; no state is kept.
    public static boolean setErrorFlag(VideoListFragment fragment, boolean error) {
        return error;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_video_list, null);
    }

    @Override
    public void initView(View view) {
        // Built in code rather than taken from the layout because it moves between list items; the
        // video is zoomed to fill its frame and the stock controls are hidden.
        playerLayout = new FrameLayout(getActivity());
        playerView = new SimpleExoPlayerView(getActivity());
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        playerView.setUseController(false);
        playerLayout.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        seekBar = new VideoSeekBar(getActivity());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from progressUpdater also arrive here; without this check each
                // 500 ms update would make the player seek to where it already is.
                if (!fromUser)
                    return;
                playerManager.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the user drags, the current page's info view switches its text off, and it
                // switches back on at release; no holder is found when no item is laid out.
                VideoIndexHolder holder = getCurrentHolder(VideoListFragment.this);
                if (holder != null) {
                    holder.mainInfoView.switchTextView(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VideoIndexHolder holder = getCurrentHolder(VideoListFragment.this);
                if (holder != null) {
                    holder.mainInfoView.switchTextView(true);
                }
            }
        });
        // Pins the seek bar to the bottom of the player frame, 44dp up; setIsLandScape later sets
        // this margin to 0 in landscape and back to 44dp in portrait.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = ScreenUtils.dp2px(getActivity(), 44.0f);
        playerLayout.addView(seekBar, params);

        stopIcon = view.findViewById(R.id.iv_stop);
        recyclerView = view.findViewById(R.id.rv_video);
        errorView = view.findViewById(R.id.error_view);
        loadingHeader = view.findViewById(R.id.loading);

        refreshLayout = view.findViewById(R.id.refresh_layout);

        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The callback only shows toasts, one when on mobile data and one when the network is
        // lost; Wi-Fi changes do nothing.
        netWorkReceiver = new NetWorkChangeReceiver(new NetWorkChangeReceiver.OnNetWorkCallback() {
                                                        @Override
                                                        public void onWifi(boolean networkWifi) {

                                                        }

                                                        @Override
                                                        public void onMobile(boolean networkMobile) {
                                                            ToastUtils.show("当前为非wifi环境，请注意流量消耗");
                                                        }

                                                        @Override
                                                        public void onNetError() {
                                                            ToastUtils.show("网络不给力，请检查网络");
                                                        }
                                                    }
        );
        // Registration is skipped when the fragment has no activity; onDestroy unregisters under
        // the same check.
        if (getActivity() != null) {
            getActivity().registerReceiver(netWorkReceiver, intentFilter);
        }

        recyclerView.setNestedScrollingEnabled(false);
        // canScrollVertically blocks swipe paging while in landscape; getExtraLayoutSpace asks for
        // one full screen height of extra layout, so neighbouring pages are laid out before they
        // scroll into view.
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return !isLandScape;
            }

            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                return getActivity().getResources().getDisplayMetrics().heightPixels;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // When the current page is bound again, for example after notifyDataSetChanged, selection
        // is posted to run after layout; selectPage returns early if the player already sits in
        // that page's view, and attaches it again if the page got a new view.
        recyclerView.setAdapter(adapter = new VideoIndexAdapter(getActivity(), videoList) {
            @Override
            public void onBindViewHolder(VideoIndexHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if (position == currentPosition) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            selectPage(VideoListFragment.this, currentPosition);
                        }
                    });
                }
            }
        });

        // Passes the adapter's item actions to the host activity's listener; both actions are
        // ignored when the host provided none.
        adapter.itemClickListener = new VideoIndexAdapter.OnItemClickListener() {
            @Override
            public void openPersonalPage() {
                if (changeListener != null) {
                    changeListener.openPersonalPage();
                }
            }

            @Override
            public void setIsLandScape(final boolean landScape) {
                if (changeListener != null) {
                    changeListener.setIsLandScape(landScape);
                }
            }
        };

        PagerSnapHelper snapHelper = new PagerSnapHelper() {
            // Set by a fling, whose target page is selected below, until the list rests on a page.
            boolean flung;

            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // Called for a fling; super gives the page to land on, or NO_POSITION (-1). For
                // -1, currentPosition becomes -1 and selectPage ignores it.
                int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                flung = true;
                // Posted so that selection runs after the current input handling, while the snap
                // scroll moves toward the target page.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        currentPosition = targetSnapPosition;
                        selectPage(VideoListFragment.this, currentPosition);
                    }
                });
                return targetSnapPosition;
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                // A drag released without a fling snaps to this view instead, when the list comes
                // to rest, so the page it shows is selected here.
                View snapView = super.findSnapView(layoutManager);
                // While the fling's snap scroll is still moving, the vertical distance left is
                // nonzero and flung stays true. Once the view is aligned (distance 0), flung
                // clears so the next call selects normally. Selecting the same page again is
                // harmless because selectPage returns when the player already sits in that view.
                if (snapView != null && flung) {
                    flung = calculateDistanceToFinalSnap(layoutManager, snapView)[1] != 0;
                } else if (snapView != null) {
                    int snapPosition = layoutManager.getPosition(snapView);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            currentPosition = snapPosition;
                            selectPage(VideoListFragment.this, currentPosition);
                        }
                    });
                }
                return snapView;
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            // Every event the list sees passes through this detector in onInterceptTouchEvent, so
            // it gets the full stream it needs to tell a single tap from a double tap.
            public final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // A tap while playing pauses and shows the stop icon. Any other state calls
                    // startPlayback, including when no manager exists, and startPlayback then does
                    // nothing.
                    if (playerManager != null && playerManager.isPlaying()) {
                        stopIcon.setVisibility(View.VISIBLE);
                        pausePlayback();
                    } else {
                        stopIcon.setVisibility(View.GONE);
                        startPlayback();
                    }
                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    VideoIndexHolder holder = getCurrentHolder(VideoListFragment.this);
                    if (holder != null) {
                        // 双击位置显示爱心动画
                        CustomLikeView likeView = holder.likeView;
                        // The heart is 100dp square and placed relative to the tap in raw pixels:
                        // a tap at (540, 900) gives left and top margins of 390 and 600.
                        FrameLayout.LayoutParams heartParams = new FrameLayout.LayoutParams(DimenUtils.dp2px(100),
                                DimenUtils.dp2px(100));
                        heartParams.leftMargin = (int) e.getX() - 150;
                        heartParams.topMargin = (int) e.getY() - 300;
                        ImageView heartView = new ImageView(likeView.context);
                        heartView.setImageResource(R.mipmap.ic_video_heart);
                        likeView.addView(heartView, heartParams);
                        // Every part is chained with with(), so all parts play together and differ
                        // only by their own delays and durations.
                        AnimatorSet animatorSet = new AnimatorSet();
                        AnimatorSet.Builder builder = animatorSet.play(CustomLikeView.createAnimator(heartView, "scaleX", 2.0f, 0.9f, 100L, 0L))
                                .with(CustomLikeView.createAnimator(heartView, "scaleY", 2.0f, 0.9f, 100L, 0L));
                        // nextInt(4) picks index 0 to 3, so likeView.angles needs at least four
                        // entries; with zero duration the rotation is applied at once.
                        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(heartView, "rotation",
                                likeView.angles[new Random().nextInt(4)]);
                        rotationAnimator.setDuration(0L);
                        rotationAnimator.setStartDelay(0L);
                        rotationAnimator.setInterpolator(new CustomLikeView.HeartInterpolator());
                        AnimatorSet.Builder fadeInBuilder = builder.with(rotationAnimator)
                                .with(CustomLikeView.createAlphaAnimator(heartView, 0.0f, 1.0f, 100L, 0L))
                                .with(CustomLikeView.createAnimator(heartView, "scaleX", 0.9f, 1.0f, 50L, 150L))
                                .with(CustomLikeView.createAnimator(heartView, "scaleY", 0.9f, 1.0f, 50L, 150L));
                        // The rise starts 400 ms in and lasts 800 ms, moving the heart 600 px up
                        // at constant speed.
                        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(heartView, "translationY",
                                0.0f, -600.0f);
                        translationAnimator.setInterpolator(new LinearInterpolator());
                        translationAnimator.setStartDelay(400L);
                        translationAnimator.setDuration(800L);
                        fadeInBuilder.with(translationAnimator)
                                .with(CustomLikeView.createAlphaAnimator(heartView, 1.0f, 0.0f, 300L, 400L))
                                .with(CustomLikeView.createAnimator(heartView, "scaleX", 1.0f, 3.0f, 700L, 400L))
                                .with(CustomLikeView.createAnimator(heartView, "scaleY", 1.0f, 3.0f, 700L, 400L));
                        animatorSet.start();
                        animatorSet.addListener(likeView.new HeartAnimatorListener(heartView));

                        // 未点赞时发送点赞请求
                        if (isLandScape) {
                            VideoLandscapeView landscapeView = holder.landscapeView;
                            if (!landscapeView.likeButton.isSelected() && landscapeView.videoModel.videoInfo != null) {
                                VideoIndexListModel videoModel = landscapeView.videoModel;
                                long likeVideoId = videoModel.videoInfo.videoId;
                                boolean like = !videoModel.userDigg;
                                new VideoLikeClient(likeVideoId, like).getNetFlowable()
                                        .subscribe(landscapeView.new LikeSubscriber(like));
                            }
                        } else {
                            VideoMainInfoView mainInfoView = holder.mainInfoView;
                            if (!mainInfoView.likeButton.isSelected() && mainInfoView.videoModel.videoInfo != null) {
                                VideoIndexListModel videoModel = mainInfoView.videoModel;
                                long likeVideoId = videoModel.videoInfo.videoId;
                                boolean like = !videoModel.userDigg;
                                new VideoLikeClient(likeVideoId, like).getNetFlowable()
                                        .subscribe(mainInfoView.new LikeSubscriber(like));
                            }
                        }
                    }
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Each item's root view is cast to ViewGroup, so every item view must be one;
                // selectPage also adds the player into these views.
                ViewGroup childViewUnder = (ViewGroup) recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childViewUnder != null) {   // 点击位置在可点击的子view上时不拦截
                    View targetView = null;
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    // A touch inside any touchable view of the item is left to that view by
                    // returning false; otherwise the gesture detector sees the event.
                    for (View v : childViewUnder.getTouchables()) {
                        boolean inside = false;
                        if (v != null) {
                            // The shared location array is overwritten twice for each view. A
                            // child at window y 400 in a list at window y 200 gets top 200 in list
                            // coordinates, and its measured size gives the right and bottom edges.
                            int[] l = ViewUtils.location;
                            v.getLocationInWindow(l);
                            int left = l[0];
                            int top = l[1];
                            // The touch is in the list's coordinates, so the child's place is too.
                            recyclerView.getLocationInWindow(l);
                            left -= l[0];
                            top -= l[1];
                            int right = left + v.getMeasuredWidth();
                            int bottom = top + v.getMeasuredHeight();

                            if (x >= left && x <= right && y >= top && y <= bottom) {
                                inside = true;
                            }
                        }
                        if (inside) {
                            targetView = v;
                            break;
                        }
                    }
                    if (targetView != null) {
                        return false;
                    }
                }
                return gestureDetector.onTouchEvent(e);
            }
        });

        // A footer height of 0 hides the load-more footer; pull-to-refresh is off, and load-more
        // at the end of the list fetches the next page.
        refreshLayout.setFooterHeight(0);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        // The listener comes from whichever of the two host activities holds this fragment.
        if (getActivity() instanceof VideoMainActivity) {
            VideoMainActivity activity = (VideoMainActivity) getActivity();
            changeListener = activity.new VideoListChangeListener();
        } else if (getActivity() instanceof NewVideoListActivity) {
            NewVideoListActivity activity = (NewVideoListActivity) getActivity();
            changeListener = activity.new VideoListChangeListener();
        }
    }

    /**
     * Used for the first load, for each load-more and for the error view's retry; each successful
     * response is appended after the pages already loaded.
     */
    public final void loadVideoList() {
        showLoading(true);
        new VideoListClient(videoId).bind(this).getNetFlowable().subscribe(new HttpResultSubscriber<VideoTotalModel>() {
            @Override
            public void onSuccess(VideoTotalModel responseData, long requestId) {
                handleVideoList(responseData);
            }

            @Override
            public void onFailure(int responseCode, Throwable throwable) {
                ToastUtils.show(throwable.getMessage());
                showLoading(false);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The error view appears only when nothing has been loaded yet, so a failed
                // load-more keeps the existing pages on screen.
                errorView.setVisibility(videoList != null && videoList.size() > 0 ? View.GONE : View.VISIBLE);
                setLoadingFlag(VideoListFragment.this, false);
                setErrorFlag(VideoListFragment.this, true);
            }

            public void handleVideoList(VideoTotalModel totalModel) {
                showLoading(false);
                setErrorFlag(VideoListFragment.this, false);
                setLoadingFlag(VideoListFragment.this, false);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Emptiness is taken before appending, so only the first load selects page 0. If
                // that first response is empty, currentPosition becomes 0 but selectPage returns
                // at once because the list is still empty.
                boolean currentListEmpty = videoList.isEmpty();
                if (totalModel != null) {
                    if (videoList == null) {
                        videoList = new ArrayList<>();
                    }
                    List<VideoIndexListModel> currentVideos = totalModel.videos;
                    if (currentVideos != null && !currentVideos.isEmpty()) {
                        videoList.addAll(totalModel.videos);
                        int positionStart = adapter.getItemCount();
                        int itemCount = totalModel.videos.size();
                        adapter.notifyItemRangeChanged(positionStart, itemCount);
                    }
                }
                // This rebinds every visible item, including the current page, whose bind hook
                // posts selectPage again; that repeated call returns early.
                adapter.notifyDataSetChanged();
                errorView.setVisibility(videoList != null && videoList.size() > 0 ? View.GONE : View.VISIBLE);
                if (currentListEmpty) {
                    // Posted so the item view for page 0 exists by the time selectPage looks it up
                    // with findViewByPosition.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            currentPosition = 0;
                            selectPage(VideoListFragment.this, currentPosition);
                        }
                    });
                }
            }
        });
    }


    @Override
    public void initData() {
        // Without arguments the defaults stay in place: openType 1 and an empty videoId.
        if (getArguments() != null) {
            openType = getArguments().getInt("open_type");
            videoId = getArguments().getString("videoId");
        }
        if (openType == 1) {
            refreshLayout.setEnableLoadMore(true);
            loadVideoList();
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        // When a follow state changes elsewhere, every loaded video by the same author gets the
        // new focused flag and the list is rebound. The subscription lasts until onDestroy
        // unregisters it.
        RxBus.getInstance().register(this, FocusChangeEvent.class, new Consumer<FocusChangeEvent>() {
            @Override
            public void accept(FocusChangeEvent focusChangeEvent) throws Exception {
                if (videoList != null && !videoList.isEmpty()) {
                    int size = videoList.size();
                    for (int i = 0; i < size; ++i) {
                        VideoIndexListModel video = videoList.get(i);
                        if (video != null && video.author != null && video.author.userId == focusChangeEvent.userId) {
                            video.focused = focusChangeEvent.focused;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadVideoList();
            }
        });

        // Retry from the error view runs the same load as load-more.
        errorView.setonErrorViewCallback(this::loadVideoList);
    }

    public void setIsLandScape(final boolean landScape) {
        // Rebinds every item so the adapter can apply the landscape flag; the player is resized
        // only for a current video that is wider than it is tall, since taller videos already fill
        // the page.
        isLandScape = landScape;
        adapter.landscapeMode = landScape;
        adapter.notifyDataSetChanged();
        if (currentVideo == null) {
            return;
        }
        int videoWidth = currentVideo.width;
        int videoHeight = currentVideo.height;

        if (videoWidth <= videoHeight) {
            return;
        }
        if (playerView != null) {
            // Runs 200 ms later, after the orientation change. In portrait, the height keeps the
            // video's aspect over the screen width: a 1280x720 video on a 1080 px wide screen gets
            // 1080*720/1280 = 607 px, with integer division.
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                    if (landScape) {
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.topMargin = 0;
                        ((ViewGroup.MarginLayoutParams) seekBar.getLayoutParams()).bottomMargin = 0;
                    } else {
                        int windowShort = ScreenUtils.getScreenWidth(getActivity());
                        params.height = windowShort * currentVideo.height / currentVideo.width;
                        params.topMargin = PLAYER_TOP_MARGIN;
                        ((ViewGroup.MarginLayoutParams) seekBar.getLayoutParams()).bottomMargin = DimenUtils.dp2px(44);
                    }
                    playerView.requestLayout();
                }
            }, 200);
        }
    }

    public void startPlayback() {
        // Skipped when there is no manager or it is already playing; otherwise it plays, hides the
        // stop icon and starts the 500 ms progress loop again.
        if (playerManager != null && !playerManager.isPlaying()) {
            playerManager.play();
            stopIcon.setVisibility(View.GONE);
            seekBar.postDelayed(progressUpdater, 500);
        }
    }

    public final void pausePlayback() {
        // Pauses by clearing play-when-ready, which keeps the player and its position, and stops
        // the progress loop; unlike releasePlayer, it keeps the manager.
        if (playerManager != null) {
            LogUtils logUtils = LogUtils.getInstance();
            if (!HttpConstants.IS_RELEASE) {
                logUtils.log(getClass(), LogUtils.LogLevel.DEBUG, "exit room释放播放器");
            }
            if (playerManager.player != null) {
                playerManager.player.setPlayWhenReady(false);

            }
            seekBar.removeCallbacks(progressUpdater);
        }

    }

    public final void releasePlayer() {
        // Callbacks and listeners are removed before release so the old player reports nothing
        // more to this manager. Setting the manager to null makes later play and pause calls do
        // nothing until selectPage builds a new one.
        if (playerManager != null) {
            playerManager.mCallback = null;
            if (playerManager.player != null) {
                playerManager.player.removeListener(playerManager);
                playerManager.player.removeVideoListener(playerManager);
                playerManager.player.release();
                playerManager.player = null;
            }
            if (playerManager.playerView != null) {
                playerManager.playerView.setPlayer(null);
                playerManager.playerView = null;
            }
            playerManager = null;
            seekBar.removeCallbacks(progressUpdater);
        }
    }

    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 500 ms until pausePlayback or releasePlayer removes it.
            // Progress is the player position in milliseconds, the same unit as the seek bar
            // maximum.
            seekBar.postDelayed(this, 500);
            int progress = (int) (playerManager.player != null ? playerManager.player.getCurrentPosition() : 0);
            seekBar.setProgress(progress);
            VideoIndexHolder holder = getCurrentHolder(VideoListFragment.this);
            // Barrages are shown for the current position only while the landscape view is
            // visible.
            if (holder != null && holder.landscapeView.getVisibility() == View.VISIBLE) {    // 横屏状态
                holder.landscapeView.showBarrages(progress);
            }
        }
    };

    public static VideoIndexHolder getCurrentHolder(VideoListFragment fragment) {
        // The last visible item counts as the current page. That is the snapped page once the list
        // rests; between two pages it is the lower one. The cast is not checked, so every item
        // must use VideoIndexHolder.
        int position = fragment.layoutManager.findLastVisibleItemPosition();
        if (position >= 0) {
            View view = fragment.layoutManager.findViewByPosition(position);
            if (view != null) {
                return (VideoIndexHolder) fragment.recyclerView.getChildViewHolder(view);
            }
        }
        return null;
    }

    public void showLoading(boolean show) {
        // Calls the header's onReleased and onFinish with null layouts, besides changing its
        // visibility.
        if (show) {
            loadingHeader.onReleased(null, 0, 0);
            loadingHeader.setVisibility(View.VISIBLE);
        } else {
            loadingHeader.onFinish(null, false);
            loadingHeader.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        // Undoes initView and initData: unregisters the connectivity receiver, releases the player
        // and drops the RxBus subscription.
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(netWorkReceiver);
        }
        releasePlayer();
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();

    }

    @Override
    public void onResume() {
        super.onResume();
        startPlayback();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    public static void selectPage(VideoListFragment fragment, int position) {

        // Rejects positions outside the list, including -1 from currentPosition's start value or
        // from a snap with no target.
        if (fragment.videoList == null || fragment.videoList.isEmpty() || position < 0 || position >= fragment.videoList.size()) {
            return;
        }
        LogUtils.getInstance().info(VideoListFragment.class, "onPageSelected=" + position + "  " + System.currentTimeMillis());
        // Clears the commentDialog reference of each laid-out holder on every selection, even when
        // the selected page turns out not to be playable.
        int childCount = fragment.recyclerView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childAt = fragment.recyclerView.getChildAt(i);
            VideoIndexHolder holder = (VideoIndexHolder) fragment.recyclerView.getChildViewHolder(childAt);
            if (holder != null) {
                holder.mainInfoView.commentDialog = null;
            }
        }
        VideoIndexListModel model = fragment.videoList.get(position);
        // Only type 1 entries with video info get the player; for any other entry the player stays
        // wherever it is attached.
        if (model == null || model.type != 1) {
            return;
        }
        if (model.videoInfo == null) {
            return;
        }
        LogUtils.getInstance().info(VideoIndexAdapter.class, "title==" + model.videoInfo.title);

        // The item view must already be laid out; when it is not, nothing happens, not even the
        // listener callback.
        final View view = fragment.layoutManager.findViewByPosition(position);
        LogUtils.getInstance().info(VideoListFragment.class, "findViewByPosition=" + position + "  " + String.valueOf(view));
        if (view != null) {
            if (fragment.playerLayout.getParent() != null) {
                // Selecting the page that already holds the player stops here, so repeated posts
                // from binding and snapping do not restart the video.
                if (fragment.playerLayout.getParent() == view) {
                    LogUtils.getInstance().info(VideoListFragment.class, "playerLayout.getParent() == view " + position + "  " + System.currentTimeMillis());
                    return;
                }
                // The previous page's playback stops and its player is released before its layout
                // is taken out of that page.
                fragment.pausePlayback();
                fragment.releasePlayer();
                ((ViewGroup) fragment.playerLayout.getParent()).removeView(fragment.playerLayout);
                LogUtils.getInstance().info(VideoListFragment.class, "removeView " + fragment.playerLayout.getTag() + "  " + System.currentTimeMillis());
            }
            fragment.playerLayout.setTag(position);
            ((ViewGroup) view).addView(fragment.playerLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LogUtils.getInstance().info(VideoListFragment.class, "addView in ==" + position + "  " + System.currentTimeMillis());

            if (fragment.syncRequest == null) {
                fragment.syncRequest = new ReqSyncVideoStatus();
            }
            // followerStatus comes from the new page. preItemId and preItemPlayTime describe the
            // page being left: its id and the seek bar progress in ms, which must be read before
            // the seek bar is reset to 0 further down.
            fragment.syncRequest.followerStatus = model.focused;
            final VideoInfoModel videoInfo = model.videoInfo;
            final View coverView = view.findViewById(R.id.iv_bg);
            if (videoInfo != null) {
                fragment.showLoading(true);
                ReqSyncVideoStatus req = fragment.syncRequest;
                if (req != null) {
                    req.itemId = videoInfo.videoId;
                    if (fragment.currentVideo != null) {
                        req.preItemId = fragment.currentVideo.videoId;
                        req.preItemPlayTime = fragment.seekBar.getProgress();
                    } else {
                        // 0 marks that no video was playing before this one.
                        req.preItemId = 0L;
                    }
                    final ReqSyncVideoStatus request = fragment.syncRequest;
                    if (request != null) {
                        // Sent bound to the fragment; its success and failure handlers do nothing,
                        // so the result does not affect playback.
                        new SyncVideoStatusClient(request).bind(fragment).getNetFlowable().subscribe(new HttpResultSubscriber<Void>() {
                            @Override
                            public void onSuccess(Void responseData, long requestId) {
                                onLoaded();
                            }

                            @Override
                            public void onFailure(int responseCode, Throwable throwable) {
                            }

                            public void onLoaded() {
                            }
                        });
                    }
                }

                // Replaced only after the sync request has read the previous video's id.
                fragment.currentVideo = videoInfo;

                fragment.stopIcon.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragment.playerView.getLayoutParams();
                // A 1920x1080 video on a 1080 px wide screen gets 1080*1080/1920 = 607 px and sits
                // PLAYER_TOP_MARGIN down from the top; taller videos fill the page.
                if (videoInfo.width > videoInfo.height) { // 宽大于高
                    int windowShort = ScreenUtils.getScreenWidth(fragment.getActivity());
                    params.height = windowShort * videoInfo.height / videoInfo.width;
                    params.topMargin = PLAYER_TOP_MARGIN;
                } else {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.topMargin = 0;
                }
                fragment.playerView.requestLayout();

                LogUtils logUtils = LogUtils.getInstance();
                if (!HttpConstants.IS_RELEASE) {
                    logUtils.log(fragment.getClass(), LogUtils.LogLevel.DEBUG, "初始化播放器");
                }
                // Callbacks drive the loading header and the page's cover image: the cover hides
                // once the player is ready and shows again on error.
                ExoVideoPlayerManager manager = new ExoVideoPlayerManager(BaseAppUtils.appContext, new ExoVideoPlayerCallback() {
                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        coverView.setVisibility(View.VISIBLE);
                        fragment.showLoading(false);
                        LogUtils.getInstance().info(VideoListFragment.class, "视频加载失败");

                    }

                    @Override
                    public void onPrepared(SimpleExoPlayer player, boolean isReady) {
                        if (isReady) {
                            fragment.showLoading(false);
                            coverView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onRenderedFirstFrame() {
                        fragment.showLoading(false);
                    }

                    @Override
                    public void onBuffering() {
                        fragment.showLoading(true);
                    }

                    @Override
                    public void onComplete(SimpleExoPlayer player) {
                    }

                    @Override
                    public void onInterrupt(SimpleExoPlayer player) {
                        fragment.showLoading(false);
                    }
                });
                fragment.playerManager = manager;
                manager.autoPlay = true;

                String videoUrl = videoInfo.url;
                SimpleExoPlayerView playerView = fragment.playerView;
                // resumePosition 0 starts each page from the beginning. A player is created here
                // only when the new manager has none.
                manager.resumePosition = 0L;
                if (manager.player == null) {
                    DefaultBandwidthMeter meter = new DefaultBandwidthMeter();
                    AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(meter);
                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                    DefaultLoadControl loadControl = new DefaultLoadControl();
                    manager.player = ExoPlayerFactory.newSimpleInstance(manager.context, trackSelector, loadControl);
                }
                manager.playerView = playerView;
                playerView.setPlayer(manager.player);
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                Context context = manager.context;
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, "useExoplayer"), bandwidthMeter);
                // m3u8 地址使用 HLS，其余使用普通文件
                BaseMediaSource mediaSource = videoUrl.endsWith(".m3u8")
                        ? new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
                        : new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
                // A one-item concatenating source, not atomic and prepared lazily, starting with
                // an empty shuffle order.
                manager.player.prepare(new ConcatenatingMediaSource(false, true,
                        new ShuffleOrder.DefaultShuffleOrder(0), mediaSource));
                // The manager listens to player and video events and is marked as preparing before
                // play starts.
                manager.player.addListener(manager);
                manager.player.addVideoListener(manager);
                manager.isPreparing = true;
                manager.isCompleted = false;
                manager.play();

                // duration is in milliseconds and is divided as an integer, so 31000 gives 31 and
                // shows the bar, while 30999 gives 30 and hides it.
                boolean enableSeekBar = (videoInfo.duration / 1000) > 30;
                if (enableSeekBar) {
                    fragment.seekBar.setVisibility(View.VISIBLE);
                } else {
                    fragment.seekBar.setVisibility(View.GONE);
                }
                fragment.seekBar.setProgress(0);
                VideoSeekBar videoSeekBar = fragment.seekBar;
                int duration = videoInfo.duration;
                // The duration label is built from whole seconds, while the bar's maximum stays in
                // milliseconds.
                videoSeekBar.durationText = VideoSeekBar.formatTime(duration / 1000);
                videoSeekBar.seekBar.setMax(duration);
                videoSeekBar.updateProgressText(0);
                // The first progress update runs 500 ms after playback is requested.
                fragment.seekBar.postDelayed(fragment.progressUpdater, 500);
            }
            if (fragment.changeListener != null) {
                // model.author is used without a null check, so each playable entry needs an
                // author.
                fragment.changeListener.onChange(position, model.author.userId);
            }
        }
    }

    /**
     * Implemented by inner listeners of the two host activities; onChange gets the page position
     * and the author's user id once a page has been attached.
     */
    public interface OnVideoListChangeListener {

        void onChange(int position, long userId);

        void openPersonalPage();

        void setIsLandScape(boolean isLandScape);
    }
}
