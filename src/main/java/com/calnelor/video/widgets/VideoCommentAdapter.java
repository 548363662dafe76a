/*
 * A PagerAdapter for comment pages whose views serve as their own page keys and are removed from
 * the container when destroyed. notifyDataSetChanged stores the page count in refreshCount. The
 * next that many getItemPosition calls answer POSITION_NONE, so the pager discards and re-creates
 * those pages instead of reusing them; later calls fall back to the superclass.
 */
package com.calnelor.video.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calnelor.video.R;
import com.calnelor.video.model.VideoCommentModel;

public class VideoCommentAdapter extends PagerAdapter {

    /**
     * Number of getItemPosition calls that still answer POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    public int refreshCount;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, so a page object must be its own view, which destroyItem also assumes
        // when it casts the object to View.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the superclass call, because that call drives the getItemPosition queries
        // that use up the counter. With a count of 3, three queries return POSITION_NONE and the
        // fourth uses the default.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View root = LayoutInflater.from(null).inflate(R.layout.item_scene_video_comment, null);
        CircleImageView avatarView = root.findViewById(R.id.iv_avatar);
        TextView nicknameView = root.findViewById(R.id.tv_nickname);
        TextView contentView = root.findViewById(R.id.tv_content);
        TextView timeView = root.findViewById(R.id.tv_time);
        TextView replyView = root.findViewById(R.id.tv_reply);
        throw null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Callback for a reply action on one comment, given that comment's model.
     */
    public interface ClickCallback {
        void commentReply(VideoCommentModel commentModel);
    }
}
