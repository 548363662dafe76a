/*
 * Bottom-anchored comment input dialog. A text watcher updates a character counter and marks the
 * send button selected only when non-whitespace text is present. The send handler passes the
 * cleaned text to OnSendClickListener, then clears the field and dismisses. Focus gain shows the
 * keyboard after a 100 ms delay, and focus loss and dismiss hide it. When built from an Activity,
 * a SoftKeyBoardListener dismisses the dialog as soon as the keyboard closes.
 */
package com.calnelor.video.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelor.video.R;
import com.calnelor.video.utils.KeyBoardUtils;
import com.calnelor.video.utils.ScreenUtils;
import com.calnelor.video.utils.SoftKeyBoardListener;

import java.util.regex.Pattern;

/**
 * 评论输入框
 */
public class InputDialog extends Dialog implements View.OnLayoutChangeListener {
    public static final int DEFAULT_OFFSET = 0;

    public TextView sendView;
    public EditText inputEdit;
    public TextView lengthView;
    public int[] location = new int[2];
    public Context context;
    public OnSendClickListener sendListener;

    //监听键盘变化，收起键盘的时候销毁dialog
    public SoftKeyBoardListener keyBoardListener;

    public interface OnSendClickListener {
        void onSendClick(String content);
    }

    public InputDialog(Context mContext) {
        super(mContext, R.style.transparentBackgroundDiaolg);

        this.context = mContext;
        initView();

        // The keyboard watcher needs an Activity; with any other Context it stays null, so closing
        // the keyboard does not dismiss the dialog and the dismiss listener skips its cleanup.
        if (context instanceof Activity) {
            keyBoardListener = new SoftKeyBoardListener((Activity) context);
            keyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {

                }

                @Override
                public void keyBoardHide(int height) {
                    //隐藏键盘时候回调
                    dismiss();
                }
            });
        }

    }

    public final void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        lengthView = contentView.findViewById(R.id.tv_length);
        inputEdit = contentView.findViewById(R.id.et_content);
        //设置dialog一打开就弹出键盘
        inputEdit.setFocusable(true);
        inputEdit.requestFocus();
        sendView = contentView.findViewById(R.id.tv_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputEdit.getText().toString();
                String regex = "\t|\r|\n";
                // Only tabs, carriage returns and line feeds are removed here, not spaces, so text
                // of plain spaces such as "   " passes this check even though the watcher left the
                // send button unselected.
                content = TextUtils.isEmpty(content) ? "" : Pattern.compile(regex).matcher(content).replaceAll("");
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // The listener fires only when the watcher marked the button selected; otherwise
                // the text is still cleared and the dialog dismissed without sending.
                if (null != sendListener && sendView.isSelected()) {
                    sendListener.onSendClick(content);
                }
                inputEdit.setText("");
                //隐藏键盘
                KeyBoardUtils.hideKeyboard(inputEdit, context);
                dismiss();
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length including spaces and line breaks, e.g. "ab\ncd"
                // shows 5/300.
                lengthView.setText(s.toString().length() + "/300");
                String input = s.toString();
                // 去掉制表符、换行和空白后仍有内容才可发送
                String stripped = !TextUtils.isEmpty(input)
                        ? Pattern.compile("\t|\r|\n|\\s*").matcher(input).replaceAll("") : "";
                sendView.setSelected(stripped.length() > 0);
            }
        });
        setContentView(contentView);
        setCancelable(true);
        // The framework does not cancel on outside touches; onTouchEvent detects them itself and
        // dismisses.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyBoardUtils.hideKeyboard(inputEdit, context);
                if (keyBoardListener != null) {
                    // Clearing the callback and removing the global layout listener stop the
                    // keyboard watcher from calling dismiss after the dialog has closed.
                    keyBoardListener.onSoftKeyBoardChangeListener = null;
                    View rootView = keyBoardListener.rootView;
                    if (rootView != null) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardListener.onGlobalLayoutListener);
                    }
                }
            }
        });
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Pins the dialog to the bottom at full parent width; show later replaces the width
            // with the screen width in pixels.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.anim_dialog_slide_from_bottom);
        }
    }

    @Override
    public void dismiss() {
        // Send, outside touches and the keyboard watcher all call this override, so each of them
        // hides the keyboard before the window closes.
        KeyBoardUtils.hideKeyboard(inputEdit, context);
        super.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isOutOfBounds = false;
        Context context = getContext();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        Window window = getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();
            // A touch is outside when it lies more than the window touch slop beyond the decor
            // view; e.g. with a 16 px slop and a 1080 px wide decor, x = -20 or x = 1100 dismisses
            // while x = -10 stays inside.
            isOutOfBounds =
                    (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView
                            .getHeight() + slop));
        } else {
            // Without a window any touch counts as outside and dismisses the dialog.
            isOutOfBounds = true;
        }
        if (isOutOfBounds) {
            dismiss();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Removing first means only the delayed block below re-attaches the listener after a focus
        // gain; a focus loss leaves it detached.
        if (getWindow() != null) {
            //先移除布局监听
            getWindow().getDecorView().removeOnLayoutChangeListener(this);
        }
        // Losing focus, or having no window, hides the keyboard; only a focused window shows it
        // again after the delay.
        if (!hasFocus || getWindow() == null) {
            KeyBoardUtils.hideKeyboard(inputEdit, context);
        } else {
            //弹出布局后，监听布局的变化
            getWindow().getDecorView().postDelayed(()-> {
                // The window is checked again because this block runs 100 ms after the focus
                // change.
                if (getWindow() != null) {
                    View decorView = getWindow().getDecorView();
                    //获取屏幕的位置
                    decorView.getLocationOnScreen(location);
                    //监听布局的变化
                    decorView.addOnLayoutChangeListener(InputDialog.this);
                }
                // 自动弹出键盘
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }, 100);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Set after super.show so this size is the one in effect: full screen width in pixels
            // and height wrapped to the content.
            lp.width = ScreenUtils.getScreenWidth(context);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Attached to the decor view after each focus gain; the body is empty, so layout changes have
     * no effect.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

}
