/*
 * Registers a global layout listener on the activity's decor view when constructed. On each
 * layout, compares the visible frame height with the last height kept, the baseline.
 */
package com.calnelor.video.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Watches the activity's visible height and reports the soft keyboard showing and hiding. */
public class SoftKeyBoardListener {
    public View rootView;
    public int visibleHeight;
    public OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                // The first layout only sets the baseline and sends no event.
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(visibleHeight - height);
                    }
                    // Smaller changes leave the baseline as it was, so they are measured against
                    // it again later and can add up past 200 px.
                    visibleHeight = height;
                } else if (height - visibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(height - visibleHeight);
                    }
                    visibleHeight = height;
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Layouts before a listener is set still move the baseline, but nobody is notified of them.
     */
    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        onSoftKeyBoardChangeListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
