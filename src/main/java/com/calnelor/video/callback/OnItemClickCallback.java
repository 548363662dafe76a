package com.calnelor.video.callback;

import android.view.View;

public abstract class OnItemClickCallback<T> {
    /** A debounced click; goes on to click. */
    public void antiShakeClick(View view, int position, T item) {
        click(item, position);
    }

    public abstract void click(T item, int position);
}
