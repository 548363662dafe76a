/*
 * Shows one user's favourite or posted videos as a three-column grid of covers with like counts,
 * requested PAGE_SIZE at a time. initData reads type and user_id from the arguments set by
 * newInstance and asks for the first page. Each further page comes from the refresh layout's
 * load-more gesture. Results are appended to videos, which the adapter reads directly. offset
 * carries the server's paging cursor from one request to the next. Tapping a cover serialises the
 * whole loaded list to JSON and opens NewVideoListActivity at the tapped index.
 */
package com.calnelor.video.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.video.R;
import com.calnelor.video.http.BaseClient;
import com.calnelor.video.base.BaseFragment;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.VideoCollectListClient;
import com.calnelor.video.http.client.VideoPostListClient;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.utils.GlideUtils;
import com.calnelor.video.utils.NumFormatUtils;
import com.calnelor.video.utils.ToastUtils;
import com.calnelor.video.view.activity.NewVideoListActivity;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/** A user's favourite (type 0) or posted (type 1) videos as a grid of covers; a tap plays them. */
public class VideoCollectListFragment extends BaseFragment {
    /**
     * Items per request; with three columns, 12 fills four rows.
     */
    public static final int PAGE_SIZE = 12;

    /**
     * 0 selects the favourites client; any other value selects the posted-videos client.
     */
    public int type;
    public long userId;
    /**
     * Starts at 0; after each successful page it is replaced by the offset the server returns
     * rather than counted up locally.
     */
    public int offset;
    public List<VideoIndexListModel> videos = new ArrayList<>();
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View emptyView;

    public static Fragment newInstance(int type, long userId) {
        VideoCollectListFragment fragment = new VideoCollectListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_video_collect_list, null);
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_video);
        emptyView = view.findViewById(R.id.tv_empty);
        // Three covers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_video_collect, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                VideoIndexListModel model = videos.get(position);
                if (model.videoInfo != null) {
                    GlideUtils.loadImage(getActivity(), (ImageView) holder.itemView.findViewById(R.id.iv_bg), model.videoInfo.background, 0, 0);
                    ((TextView) holder.itemView.findViewById(R.id.tv_like_num)).setText(NumFormatUtils.formatCount(model.videoInfo.diggCount));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewVideoListActivity.class);
                        // Every video loaded so far is sent, so the player can move through all of
                        // them; tapping the fifth cover of 24 loaded sends all 24 with position 4.
                        intent.putExtra("videos", new Gson().toJson(videos));
                        // Read at click time instead of capturing position, so the index follows
                        // the item if the list shifts after binding.
                        intent.putExtra("position", holder.getAdapterPosition());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        });
        // Pull-to-refresh is off; the list only grows through load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Asks for the next page from the current offset.
                loadVideos();
            }
        });
    }

    @Override
    public void initData() {
        type = getArguments().getInt("type");
        userId = getArguments().getLong("user_id");
        // The first page, with offset still 0.
        loadVideos();
    }

    public void loadVideos() {
        // Both clients take the same user id, offset and page size and yield the same result type,
        // so the rest of the method serves both.
        BaseClient<HttpResult<ListResult<VideoIndexListModel>>> client = type == 0
                ? new VideoCollectListClient(userId, offset, PAGE_SIZE) : new VideoPostListClient(userId, offset, PAGE_SIZE);
        client.bind(this).getNetFlowable().subscribe(new HttpResultSubscriber<ListResult<VideoIndexListModel>>() {
            @Override
            public void onSuccess(ListResult<VideoIndexListModel> result, long now) {
                // The load-more indicator is stopped on success and on failure alike.
                refreshLayout.finishLoadMore();
                // A null result or list leaves videos, offset and the load-more switch as they
                // were; only the empty view is checked again.
                if (result != null && result.list != null) {
                    videos.addAll(result.list);
                    offset = result.offset;
                    // Load-more is turned off once the server reports no further pages.
                    refreshLayout.setEnableLoadMore(result.hasMore);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                // Runs on every success, so the empty text appears when the first page comes back
                // with nothing and hides once any video is loaded.
                emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                // offset is not touched here, so the next load-more asks for the same page again.
                refreshLayout.finishLoadMore();
                ToastUtils.show(throwable.getMessage());
            }
        });
    }
}
