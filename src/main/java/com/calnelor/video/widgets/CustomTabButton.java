/*
 * Builds a tab button from an inflated layout that holds an icon, a name label and a top-right
 * message badge, all set from styled attributes at construction. The name and the badge are hidden
 * when their text is empty, and text colours apply only when given. After construction, setMessage
 * toggles the badge and setTabImageResId swaps the icon.
 */
package com.calnelor.video.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.video.R;

/**
 * @Description: 自定义Tab按钮
 */
public class CustomTabButton extends RelativeLayout {

    public ImageView iconView;
    public TextView messageView;
    public TextView nameView;

    public CustomTabButton(Context context) {
        this(context, null);
    }

    public CustomTabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // attachToRoot true adds the layout's views under this RelativeLayout, so findViewById
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_tab_btn, this, true);

        iconView = findViewById(R.id.iv_tab_drawable);
        messageView = findViewById(R.id.tv_tab_message);
        // Hidden up front; the attribute check below may show it again.
        messageView.setVisibility(GONE);
        nameView = findViewById(R.id.tv_tab_name);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabButton);

        iconView.setImageDrawable(typedArray.getDrawable(R.styleable.CustomTabButton_tab_drawable));

        // The id is 0 when the attribute is absent, and setBackgroundResource(0) then clears the
        // badge background.
        int messageDrawableId = typedArray.getResourceId(R.styleable.CustomTabButton_tab_top_right_drawable, 0);
        messageView.setBackgroundResource(messageDrawableId);

        String message = typedArray.getString(R.styleable.CustomTabButton_tab_top_right_text);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        }

        String name = typedArray.getString(R.styleable.CustomTabButton_tab_text);
        if (TextUtils.isEmpty(name)) {
            nameView.setVisibility(GONE);
        } else {
            nameView.setVisibility(VISIBLE);
            nameView.setText(name);
        }

        // Colours are applied only when present; otherwise the layout's own text colours stay.
        ColorStateList nameTextColor = typedArray.getColorStateList(R.styleable.CustomTabButton_tab_text_color);
        if (nameTextColor != null) {
            nameView.setTextColor(nameTextColor);
        }

        ColorStateList messageTextColor = typedArray.getColorStateList(R.styleable.CustomTabButton_tab_msg_color);
        if (messageTextColor != null) {
            messageView.setTextColor(messageTextColor);
        }

        typedArray.recycle();
    }

    /**
     * Null or empty text hides the badge; any other text shows it.
     */
    public void setMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setText(msg);
            messageView.setVisibility(VISIBLE);
        }
    }

    public void setTabImageResId(int resId) {
        // Zero and negative ids are ignored, which keeps the current icon.
        if (resId <= 0) {
            return;
        }

        iconView.setImageResource(resId);
    }
}
