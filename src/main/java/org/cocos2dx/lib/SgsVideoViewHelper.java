/*
 * Bridges native engine code to on-screen video player views. Native code calls the static methods
 * with an integer tag, and each call looks up the matching SgsPlayerView in a shared tag-to-view
 * map. Calls that touch views are posted to the Android UI thread, while player and chat events
 * travel the other way and are posted to the GL thread before reaching the native callbacks. One
 * helper instance must be constructed first, because every static method reads the activity,
 * layout and map that the constructor stores.
 */
package org.cocos2dx.lib;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.teltaria.zhanqiAndroid.app.ParametersException;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.SgsVideoViewEventListener;
import com.shuyu.gsyvideoplayer.video.SgsPlayerView;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SgsVideoViewHelper {
    /**
     * Log tag used by every message written by this class.
     */
    private static final String TAG = SgsVideoViewHelper.class.getSimpleName();

    private static Cocos2dxActivity sActivity = null;
    private static SgsVideoViewHelper sInstance = null;
    private static FrameLayout sLayout = null;
    /**
     * Maps each tag handed out by createVideoView to its view; entries are added and removed only
     * inside UI-thread runnables or in onDestroy.
     */
    private static SparseArray<SgsPlayerView> sVideoViews = null;
    /**
     * Next tag to hand out; it only grows, so a removed tag is never reused while the class stays
     * loaded.
     */
    private static int sNextVideoTag = 0;

    /**
     * Carries one player event from the UI side to the GL thread, where nativeExecuteVideoCallback
     * is invoked with the stored values.
     */
    private class VideoEventRunnable implements Runnable {
        private int mVideoTag;
        private int mVideoEvent;
        private int mVideoEventExtra;

        public VideoEventRunnable(int videoTag, int videoEvent, int videoEventExtra) {
            mVideoTag = videoTag;
            mVideoEvent = videoEvent;
            mVideoEventExtra = videoEventExtra;
        }

        @Override
        public void run() {
            nativeExecuteVideoCallback(mVideoTag, mVideoEvent, mVideoEventExtra);
        }
    }

    /**
     * Same hand-off as VideoEventRunnable, but for chat commands, delivered through
     * nativeExecuteChatCallback.
     */
    private class ChatEventRunnable implements Runnable {
        private int mVideoTag;
        private String mCmdId;
        private String mMessage;

        public ChatEventRunnable(int videoTag, String cmdId, String message) {
            mVideoTag = videoTag;
            mCmdId = cmdId;
            mMessage = message;
        }

        @Override
        public void run() {
            nativeExecuteChatCallback(mVideoTag, mCmdId, mMessage);
        }
    }

    /**
     * Shared listener attached to every view; it never calls native code directly and instead
     * queues a runnable on the GL thread, so callbacks run where the engine expects them.
     */
    SgsVideoViewEventListener videoEventListener = new SgsVideoViewEventListener() {
        @Override
        public void onVideoEvent(int videoTag, int videoEvent, int videoEventExtra) {
            sActivity.runOnGLThread(new VideoEventRunnable(videoTag, videoEvent, videoEventExtra));
        }

        @Override
        public void onChatCall(int videoTag, String cmdId, String message) {
            sActivity.runOnGLThread(new ChatEventRunnable(videoTag, cmdId, message));
        }
    };

    /**
     * Stores the activity and layout in static fields and starts a fresh map, so a second
     * construction drops every tag created before it while sNextVideoTag keeps counting.
     */
    public SgsVideoViewHelper(Cocos2dxActivity activity, FrameLayout layout) {
        sActivity = activity;
        sLayout = layout;
        sInstance = this;
        sVideoViews = new SparseArray<>();
    }

    /**
     * Resumes every registered view, typically alongside the activity lifecycle; null entries are
     * skipped.
     */
    public void onResume() {
        for (int i = 0; i < sVideoViews.size(); i++) {
            int index = sVideoViews.keyAt(i);
            if (sVideoViews.get(index) != null) {
                sVideoViews.get(index).onResume();
            }
        }
    }

    public void onPause() {
        for (int i = 0; i < sVideoViews.size(); i++) {
            int index = sVideoViews.keyAt(i);
            if (sVideoViews.get(index) != null) {
                sVideoViews.get(index).onPause();
            }
        }
    }

    /**
     * Resets each player before detaching it from the layout, then removes its tag, leaving the
     * map empty.
     */
    public void onDestroy() {
        // Walk backwards since entries are removed while looping
        for (int i = sVideoViews.size() - 1; i >= 0; i--) {
            int index = sVideoViews.keyAt(i);
            if (sVideoViews.get(index) != null) {
                sVideoViews.get(index).onVideoReset();
                sLayout.removeView(sVideoViews.get(index));
                sVideoViews.remove(index);
            }
        }
    }

    public static native void nativeExecuteVideoCallback(int videoTag, int videoEvent, int videoEventExtra);

    public static native void nativeExecuteChatCallback(int videoTag, String cmdId, String message);

    /**
     * The tag is returned at once, but the view is built later on the UI thread. With
     * sNextVideoTag at 0, the runnable captures 0, the call returns 0 and the counter becomes 1.
     * Until the runnable runs, lookups for that tag return null, so methods such as isPlaying
     * report false for it.
     */
    public static int createVideoView() {
        final int index = sNextVideoTag;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = new SgsPlayerView(sActivity);
                videoView.setViewTag(index);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                sLayout.addView(videoView, flp);
                // Attaches the shared listener so this view's events are forwarded with its tag.
                videoView.setOnSgsVideoViewEventListener(sInstance.videoEventListener);
                Log.i(TAG, "createVideoView index=" + index);
                sVideoViews.put(index, videoView);
                Log.i(TAG, "createVideoView now size=" + sVideoViews.size());

                // Counts the non-null entries only for the log line below.
                int count = 0;
                for (int i = 0; i < sVideoViews.size(); i++) {
                    int index = sVideoViews.keyAt(i);
                    if (sVideoViews.get(index) != null) {
                        count++;
                    }
                }
                Log.i(TAG, "createVideoView now count=" + count);
            }
        });

        return sNextVideoTag++;
    }

    /**
     * Does nothing if the tag is unknown. Otherwise the view is detached and unmapped before
     * release, so later lookups for the tag find nothing.
     */
    public static void removeVideoView(final int index) {
        Log.i(TAG, "removeVideoView index=" + index);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null) {
                    sLayout.removeView(videoView);
                    sVideoViews.remove(index);
                    videoView.release();

                    // Only logs the tags of the player views still in the layout; nothing is
                    // changed.
                    for (int i = 0; i < sLayout.getChildCount(); i++) {
                        View v = sLayout.getChildAt(i);
                        if (v instanceof SgsPlayerView) {
                            videoView = (SgsPlayerView) v;
                            Log.i(TAG, "removeVideoView getChild index=" + videoView.getViewTag());
                        }
                    }

                    Log.i(TAG, "removeVideoView getChildCount=" + sLayout.getChildCount());
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view also takes no layout space.
     */
    public static void setVisible(final int index, final boolean visible) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null) {
                    videoView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Maps an opacity of 0 to 255 onto view alpha; 255 gives 1.0 and 128 gives about 0.502.
     */
    public static void setOpacity(final int index, final int opacity) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null) {
                    videoView.setAlpha(opacity / 255.0f);
                }
            }
        });
    }

    /**
     * Forwards the bounds unchanged; how left, top, maxX and maxY are applied is up to
     * SgsPlayerView.
     */
    public static void setVideoRect(final int index, final int left, final int top, final int maxX, final int maxY) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null) {
                    videoView.setVideoRect(left, top, maxX, maxY);
                }
            }
        });
    }

    /**
     * Only logs the URL; no view is looked up or changed.
     */
    public static void setVideoUrl(final int index, int type, final String videoUrl) {
        Log.i(TAG, "videoUrl=" + videoUrl);
    }

    /**
     * Starts playback of a direct stream URL together with a danmaku source URL on the view for
     * this tag.
     */
    public static void play(final int index, final String videoUrl, final String danmuUrl) {
        Log.i(TAG, String.format("play index=%d videoUrl=%s", index, videoUrl));
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null)
                    videoView.play(videoUrl, danmuUrl);
            }
        });
    }

    /**
     * Asks the view to load a thumbnail image from the given URL.
     */
    public static void loadThumb(final int index, final String videoUrl) {
        Log.i(TAG, String.format("loadThrumb index=%d videoUrl=%s", index, videoUrl));
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null)
                    videoView.loadThumbImageView(videoUrl);
            }
        });
    }

    /**
     * Overload that plays by room id, line and rate; a ParametersException from the view is
     * printed and the call then ends with no further effect.
     */
    public static void play(final int index, final int roomid, final int roomLine, final int roomRate) {
        Log.i(TAG, String.format("play index=%d roomid=%d, line=%d, rate=%d", index, roomid, roomLine, roomRate));
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                try {
                    if (videoView != null)
                        videoView.play(roomid, roomLine, roomRate);
                } catch (ParametersException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds one danmaku comment to the view's overlay with the given size and color.
     */
    public static void addDanmaku(final int index, final String content, final float textSize, final int textColor) {
        Log.i(TAG, String.format("addDanmaku index=%d content=%s,textSize=%f,textColor=%d", index, content, textSize, textColor));
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null)
                    videoView.addDanmaku(content, textSize, textColor);
            }
        });
    }

    /**
     * Unlike most methods here, this runs on the calling thread rather than being posted, so it
     * applies only if the view already exists.
     */
    public static void setBufferSize(final int index, long size) {
        SgsPlayerView videoView = sVideoViews.get(index);
        if (videoView != null)
            videoView.setBufferSize(size);
    }

    /**
     * Returns null when the tag has no view, for example before createVideoView's runnable has
     * run.
     */
    public static String getPlaySource(final int index) {
        Log.i(TAG, String.format("getPlaySource index=%d", index));
        SgsPlayerView videoView = sVideoViews.get(index);
        if (videoView != null)
            return videoView.getPlaySource();
        else
            return null;
    }

    /**
     * Pauses a single view, whereas onPause pauses every view.
     */
    public static void pause(final int index) {
        Log.i(TAG, String.format("pause index=%d", index));
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);

                if (videoView != null)
                    videoView.onPause();
            }
        });

    }

    public static void resume(final int index) {
        Log.i(TAG, String.format("resume index=%d", index));
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null)
                    videoView.onResume();
            }
        });

    }

    /**
     * Stop is carried out through the view's onCompletion handler.
     */
    public static void stop(final int index) {
        Log.i(TAG, String.format("stop index=%d", index));
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null)
                    videoView.onCompletion();
            }
        });
    }

    /**
     * Runs on the calling thread; an unknown tag reads as not playing.
     */
    public static boolean isPlaying(int index) {
        Log.i(TAG, String.format("isPlaying index=%d", index));
        SgsPlayerView videoView = sVideoViews.get(index);
        if (videoView != null)
            return videoView.isPlaying();
        else
            return false;
    }

    /**
     * The index is not used; the duration comes from the media player held by GSYVideoManager,
     * cast to IjkMediaPlayer and narrowed to int. It returns 0 when no player exists.
     */
    public static int getDuration(int index) {
        IjkMediaPlayer mediaPlayer = (IjkMediaPlayer) GSYVideoManager.instance().getMediaPlayer();
        if (mediaPlayer != null)
            return (int) mediaPlayer.getDuration();
        else
            return 0;
    }

    /**
     * Same source as getDuration, so the position is that of the manager's current player,
     * whatever tag is passed.
     */
    public static int getCurrentPosition(int index) {
        IjkMediaPlayer mediaPlayer = (IjkMediaPlayer) GSYVideoManager.instance().getMediaPlayer();
        if (mediaPlayer != null)
            return (int) mediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    /**
     * Seeks the manager's current player; there is no tag parameter, and nothing happens when no
     * player exists.
     */
    public static void seekTo(int position) {
        IjkMediaPlayer mediaPlayer = (IjkMediaPlayer) GSYVideoManager.instance().getMediaPlayer();
        if (mediaPlayer != null)
            mediaPlayer.seekTo(position);
    }

    /**
     * Parses a JSON notice and starts the animation its type selects: 1 for a normal present, 2
     * for a special present, 3 for a red box. Any other type is ignored. For example,
     * {"type":3,"boxId":5,"downTime":10,"openTime":20} calls playRedBoxAnim(5, 10, 20). Malformed
     * JSON or a missing key throws JSONException, which is printed, and no animation starts.
     */
    public static void addVideoEventNtf(final int index, final String jsonMsg) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SgsPlayerView videoView = sVideoViews.get(index);
                if (videoView != null) {
                    try {
                        JSONObject jsonMsgObj = new JSONObject(jsonMsg);
                        int type = jsonMsgObj.getInt("type");
                        switch (type) {
                            case 1:
                                videoView.playNormalPresentAnim(jsonMsgObj.getInt("propId"), jsonMsgObj.getInt("propCount"), jsonMsgObj.getString("fromUser"));
                                break;
                            case 2:
                                videoView.playSpecialPresentAnim(jsonMsgObj.getInt("anchorId"), jsonMsgObj.getString("desc"), jsonMsgObj.getBoolean("showGoto"));
                                break;
                            case 3:
                                videoView.playRedBoxAnim(jsonMsgObj.getInt("boxId"), jsonMsgObj.getInt("downTime"), jsonMsgObj.getInt("openTime"));
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
