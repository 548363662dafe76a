package com.calnelor.video.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class GlideUtils {
    /** Loads url into the view; a resource id of 0 means no placeholder or error image. */
    public static void loadImage(Context context, ImageView view, String url, int placeholderRes, int errorRes) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            request = request.error(errorRes);
        }
        request.into(view);
    }
}
