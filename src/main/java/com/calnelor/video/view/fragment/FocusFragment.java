/*
 * Shows a paged list of followed users with pull-to-refresh and load-more, and lets each row open
 * that user's homepage or toggle following. loadFocusList fetches 20 items starting at the shared
 * offset field. A refresh resets offset to 0, so the response replaces focusList, while load-more
 * keeps offset, so the response is appended. focusList is shared with the adapter, so each change
 * to it is followed by a notify call. A follow toggle goes through FollowSubscriber, which flips
 * the model's focus flag only after the request succeeds and broadcasts the change on RxBus.
 */
package com.calnelor.video.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calnelor.video.R;
import com.calnelor.video.adapter.FocusAdapter;
import com.calnelor.video.base.BaseFragment;
import com.calnelor.video.event.FocusChangeEvent;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.FocusListClient;
import com.calnelor.video.http.client.FollowClient;
import com.calnelor.video.model.FocusModel;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.utils.DimenUtils;
import com.calnelor.video.utils.RxBus;
import com.calnelor.video.utils.ToastUtils;
import com.calnelor.video.view.activity.PersonalHomepageActivity;
import com.calnelor.video.widgets.SJCustomRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FocusFragment extends BaseFragment {
    public SmartRefreshLayout refreshLayout;
    public SJCustomRecyclerView recyclerView;
    public LinearLayout emptyView;

    public FocusAdapter adapter;
    /**
     * Shared with FocusAdapter and read by the item decoration; it is cleared only when a
     * successful response arrives for offset 0.
     */
    public List<FocusModel> focusList = new ArrayList<>();

    /**
     * Paging cursor sent to FocusListClient. It moves to the server-given result.offset only while
     * hasMore is true, and a failed request leaves it unchanged, so the next attempt asks for the
     * same page.
     */
    public int offset = 0;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_focus, null);
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_focus);
        emptyView = view.findViewById(R.id.ll_no_data);

        ClassicsHeader header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // Show a random last-update time within the past week
        Random random = new Random();
        // This local is unrelated to the paging field offset; nextInt bounds it below 604,800,000
        // ms, which is one week.
        long offset = random.nextInt(7 * 24 * 60 * 60 * 1000);
        header.setLastUpdateTime(new Date(System.currentTimeMillis() -  offset));
        header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        header.setSpinnerStyle(SpinnerStyle.Translate);

        adapter = new FocusAdapter(getActivity(), focusList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FocusAdapter(getActivity(), focusList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // Every row gets 16dp side insets. The first row gets 24dp above it instead of the
                // 28dp other rows get, and the row at focusList's last index also gets 24dp below
                // it.
                outRect.left = DimenUtils.dp2px(16);
                outRect.right = DimenUtils.dp2px(16);

                if (position == 0) {
                    outRect.top = DimenUtils.dp2px(24);
                } else {
                    outRect.top =  DimenUtils.dp2px(28);
                }

                if (position == focusList.size() - 1) {
                    outRect.bottom = DimenUtils.dp2px(24);
                }
            }
        });
        adapter.onItemClickListener = new FocusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, FocusModel model) {
                if (model != null) {
                    Context activity = getActivity();
                    Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                    intent.putExtra("user_id", model.userId);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onFocus(int position, FocusModel model) {
                if (model != null) {
                    // Sends 2 when the user is already followed and 1 otherwise; the list itself
                    // is not touched here, because the subscriber updates it on success.
                    FollowClient client = new FollowClient(model.userId, model.focus ? 2 : 1);
                    client.bind(FocusFragment.this).getNetFlowable().subscribe(new FollowSubscriber(FocusFragment.this, model, position));
                }
            }
        };

        refreshLayout.setFooterHeight(0.0f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes onSuccess clear focusList before adding the first page
                // again.
                FocusFragment.this.offset = 0;
                loadFocusList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadFocusList();
            }
        });
    }

    @Override
    public void initData() {
        loadFocusList();
    }

    public final void loadFocusList() {
        // Requests 20 items from the current offset. Example: the first call sends offset 0; if
        // the response has hasMore true and result.offset 20, the next load-more sends 20 and its
        // rows are appended after the first 20.
        FocusListClient client = new FocusListClient(offset, 20);
        client.bind(this).getNetFlowable().subscribe(new HttpResultSubscriber<ListResult<FocusModel>>() {
            @Override
            public void onSuccess(ListResult<FocusModel> result, long requestTime) {
                // Both are finished because this one callback serves refresh and load-more alike;
                // a null result still stops the spinners but changes nothing else.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                if (result != null) {
                    if (offset == 0) {
                        focusList.clear();
                    }

                    if (result.list != null && !result.list.isEmpty()) {
                        focusList.addAll(result.list);
                    }
                    if (result.hasMore) {
                        offset = result.offset;
                    }
                    // When hasMore is false, load-more is switched off and offset stays at its
                    // last value until a refresh resets it.
                    refreshLayout.setEnableLoadMore(result.hasMore);
                    adapter.notifyDataSetChanged();
                    // Visibility follows the accumulated focusList, so an empty last page keeps the rows shown.
                    emptyView.setVisibility(focusList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(int errCode, Throwable throwable) {
                // Only the spinners stop; focusList, offset and the load-more setting all keep
                // their values.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Holds the fragment, the row's model and the adapter position captured when the follow button
     * was tapped.
     */
    public static class FollowSubscriber extends HttpResultSubscriber<Void> {
        public final FocusFragment fragment;
        public final FocusModel model;
        public final int position;

        public FollowSubscriber(FocusFragment focusFragment, FocusModel model, int position) {
            this.fragment = focusFragment;
            this.model = model;
            this.position = position;
        }

        @Override
        public void onSuccess(Void result, long requestTime) {
            applyFocusChange();
        }

        @Override
        public void onFailure(int errCode, Throwable throwable) {
            // The model is left unchanged on failure, so the row keeps showing its previous follow
            // state.
            ToastUtils.show(throwable.getMessage());
        }

        public void applyFocusChange() {
            // XOR with true flips the flag. The new state is then published as a FocusChangeEvent,
            // after which the row at the captured position is redrawn.
            model.focus ^= true;
            RxBus.getInstance().bus.onNext(new FocusChangeEvent(model.userId, model.focus));
            fragment.adapter.notifyItemChanged(position);
        }
    }
}
