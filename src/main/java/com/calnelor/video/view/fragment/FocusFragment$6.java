package com.calnelor.video.view.fragment;

import com.calnelor.video.adapter.FocusAdapter;
import com.calnelor.video.event.FocusChangeEvent;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.model.FocusModel;
import com.calnelor.video.utils.RxBus;
import com.calnelor.video.utils.ToastUtils;

/**
 * Handles the follow or unfollow response for one row. It holds that row's model and the adapter
 * position captured at tap time.
 */
public class FocusFragment$6 extends HttpResultSubscriber<Void> {
    public final FocusFragment fragment;
    public final FocusModel model;
    public final int position;

    public FocusFragment$6(FocusFragment focusFragment, FocusModel model, int position) {
        this.fragment = focusFragment;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onSuccess(Void result, long requestTime) {
        this.applyFocusChange();
    }

    @Override
    public void onFailure(int errCode, Throwable throwable) {
        // On failure model.focus is left as it was, and only a toast is shown.
        ToastUtils.show(throwable.getMessage());
    }

    public void applyFocusChange() {
        // XOR with true flips the flag. The event and the row refresh both carry the new value.
        this.model.focus ^= true;
        RxBus bus = RxBus.getInstance();
        FocusChangeEvent event = new FocusChangeEvent(this.model.userId, this.model.focus);
        bus.bus.onNext(event);
        FocusAdapter focusAdapter = this.fragment.adapter;
        int itemPosition = this.position;
        focusAdapter.notifyItemChanged(itemPosition);
    }
}
