/*
 * Base fragment whose onCreateView always runs createView, then initView on the result, then
 * initData while holding the fragment's own lock, and returns the created view. Subclasses supply
 * the three steps.
 */
package com.calnelor.video.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createView(inflater, container);
        initView(contentView);
        synchronized (this) {
            //初始化数据
            initData();
        }
        return contentView;
    }
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    //初始化布局
    public abstract void initView(View container);

    //初始化数据
    public abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
