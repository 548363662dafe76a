/*
 * Declares a click listener that carries a VideoCommentAdapter reference in a public field.
 */
package com.calnelor.video.widgets;

import android.view.View;

public class ReplyClickListener implements View.OnClickListener{

    public VideoCommentAdapter adapter;

    @Override
    public void onClick(View view) {
    }
}
