/*
 * A base bottom-sheet fragment that wraps each subclass's layout in a shared rounded frame and
 * shows it as a transparent, undimmed, full-width sheet at the bottom of the screen. Subclasses
 * supply getLayoutId and initView. onCreateView builds the view once and caches it in contentView,
 * so later calls return the same view. show registers the fragment on RxBus for CloseDialogEvent,
 * so any such event dismisses a showing dialog. onDismiss removes that registration. Showing and
 * dismissing both use the state-loss-tolerant transaction paths.
 */
package com.calnelor.video.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calnelor.video.R;
import com.calnelor.video.base.ActivityQueueManager;
import com.calnelor.video.model.event.CloseDialogEvent;
import com.calnelor.video.utils.RxBus;
import com.calnelor.video.widgets.RoundRectFrameLayout;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;

public abstract class BaseBottomDialog extends BottomSheetDialogFragment {

    /**
     * The frame from the shared base layout that holds the subclass layout; valid after the first
     * onCreateView.
     */
    public RoundRectFrameLayout roundRectLayout;
    /**
     * Cached root view. It is kept across view re-creation so initView runs only once per fragment
     * instance.
     */
    public ViewGroup contentView;

    @Override
    public void dismiss() {
        // Does nothing when the fragment is not attached to a fragment manager.
        if (getFragmentManager() == null) {
            return;
        }
        // Dismisses even after state has been saved, where a plain dismiss would throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public Context getContext() {
        // When detached, falls back to the activity at index 0 of ActivityQueueManager, so
        // subclasses using getContext keep a context.
        if (getActivity() == null) {
            return ActivityQueueManager.getInstance().getActivity(0);
        }
        return super.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = (ViewGroup) inflater.inflate(R.layout.dailog_bottom_base, container, false);
            roundRectLayout = contentView.findViewById(R.id.root);
            // The child is inflated against contentView for layout params but added to
            // roundRectLayout.
            ViewGroup childView = (ViewGroup) inflater.inflate(getLayoutId(), contentView, false);
            getDialog().setCanceledOnTouchOutside(true);
            roundRectLayout.addView(childView);
            // Runs after the child is attached, so subclasses can look up their views through
            // contentView.
            initView();
        } else {
            // A reused view may still be attached to the previous container, and a view can have
            // only one parent, so it is detached first.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the register call in show; without it the bus would keep a reference to this
        // fragment.
        RxBus.getInstance().unregister(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window eventsDialogWindow = dialog.getWindow();
        if (eventsDialogWindow != null) {
            eventsDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // design_bottom_sheet is the Material bottom sheet container; clearing its background
            // lets the rounded frame show through.
            View bottomSheet = eventsDialogWindow.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
            // Errors while clearing the frame's parent background are printed and ignored so the
            // rest of the window setup still runs.
            try {
                ViewGroup parentView = (ViewGroup) roundRectLayout.getParent();
                parentView.setBackgroundResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removes the dim behind the sheet.
            eventsDialogWindow.setDimAmount(0f);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // When detached from its activity, the method returns here, before gravity and width
            // are applied.
            if (getActivity() == null) {
                return;
            }
            WindowManager windowManager = getActivity().getWindowManager();
            if (windowManager == null) {
                return;
            }
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = eventsDialogWindow.getAttributes();
            // Pins the window to the bottom edge at full screen width.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            eventsDialogWindow.setAttributes(layoutParams);
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Overridden without calling super, so this fragment writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public void show(FragmentManager fm, String tag) {
        // An already-added fragment returns here, so the bus registration and transaction are not
        // repeated.
        if (isAdded()) {
            return;
        }
        // Any CloseDialogEvent posted on RxBus dismisses this dialog, but only while it is
        // currently showing.
        RxBus.getInstance().register(this, CloseDialogEvent.class, new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                closeIfShowing();
            }

            public void closeIfShowing() throws Exception {
                if (getDialog() != null && getDialog().isShowing()) {
                    BaseBottomDialog.this.dismiss();
                }
            }
        });
        try {
            // Sets DialogFragment's private mDismissed and mShownByMe fields to false through
            // reflection before the fragment is added with a plain transaction; failures are
            // printed and ignored.
            Class<?> dialogFragmentClass = Class.forName("androidx.fragment.app.DialogFragment");
            Field mDismissed = dialogFragmentClass.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = dialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fragment is added with its own transaction and commitAllowingStateLoss, so showing
        // after state has been saved does not throw.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
