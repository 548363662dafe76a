/*
 * A vertical, horizontally centred error panel that inflates its layout into itself and passes
 * taps on its refresh text to a registered callback. Each constructor chains to the three-argument
 * one, which calls initView. Taps are ignored while no callback is set.
 */
package com.calnelor.video.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.video.R;
import com.calnelor.video.utils.AntiShakeClickUtils;

public class CustomErrorView extends LinearLayout {

    /**
     * Set through setonErrorViewCallback and may stay null. The click handler reads it at tap
     * time, so a callback set after construction is still used.
     */
    public onErrorViewCallback callback;
    public TextView refreshView;

    public interface onErrorViewCallback {
        void onRefresh();
    }

    public CustomErrorView(Context context) {
        this(context, null);
    }

    public CustomErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public final void initView(Context context) {
        // Because attachToRoot is true, inflate returns this view itself, with the layout's
        // children added. The lookup below therefore searches this view's own children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_error_view,this,true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        refreshView = inflate.findViewById(R.id.tv_refresh);
        // The click goes through AntiShakeClickUtils instead of a plain setOnClickListener call.
        AntiShakeClickUtils.setAntiShakeClickListener(refreshView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
    }

    public void setonErrorViewCallback(onErrorViewCallback callback) {
        this.callback = callback;
    }


}
