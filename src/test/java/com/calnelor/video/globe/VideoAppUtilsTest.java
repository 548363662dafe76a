package com.calnelor.video.globe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.calnelor.video.R;
import com.calnelor.video.adapter.VideoIndexAdapter.VideoIndexHolder;
import com.calnelor.video.utils.DataStorageUtils;
import com.calnelor.video.view.activity.VideoMainActivity;
import com.calnelor.video.view.fragment.VideoListFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.VideoServer;

/** The module's calls made as the game makes them, with the game screen open, on the video service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoAppUtilsTest {
    private AppActivity game;
    private VideoServer server;
    private String json;
    private String failure;

    @Before
    public void openTheGame() throws Exception {
        server = VideoServer.shared();
        System.setProperty("video.url", server.url());
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A device has an Android id, which the requests carry.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d7e04b68");
        Settings.System.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d7e04b68");
        VideoAppUtils.init(game);
        VideoAppUtils.setIsOnline(false);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public void login(String account) throws InterruptedException {
        json = failure = null;
        VideoAppUtils.login(account, new ILoginListener() {
            @Override
            public void onFailed(int code, String msg) {
                failure = code + " " + msg;
            }

            @Override
            public void onsuccess(String result) {
                json = result;
            }
        });
        waitFor(() -> json != null || failure != null);
    }

    /** Opens the feed as the game does and waits for its first page. */
    public VideoListFragment openFeed(String videoId) throws InterruptedException {
        VideoAppUtils.startVideoActivity(game, videoId);
        Intent intent = shadowOf(game).getNextStartedActivity();
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class, intent).setup().get();
        VideoListFragment feed = activity.mainFragment.videoHomeFragment.listFragment;
        waitFor(() -> feed.playerManager != null && feed.playerManager.isPlaying());
        return feed;
    }

    @Test
    public void loginStoresTheUserAndAnswersJsonARefusedOneFails() throws Exception {
        login("sgs_1002");
        JSONObject user = new JSONObject(json);
        assertEquals(1002, user.getLong("userId"));
        assertEquals("卧龙", user.getString("nick"));
        assertEquals(1002, DataStorageUtils.storage.preferences.getLong("video_user_id", 0));
        assertEquals(user.getString("accessToken"), DataStorageUtils.storage.preferences.getString("video_user_token", ""));
        assertTrue(DataStorageUtils.storage.preferences.getString("video_user_info", "").contains("\"userId\":1002"));

        login("nobody");
        assertNull(json);
        assertEquals("2001005 账号不存在", failure);
    }

    @Test
    public void sendCodeLogsInWithThePhoneAndOpensTheFeedAWrongCodeShowsTheMessage() throws Exception {
        VideoAppUtils.sendCode(game, "13800000003", "0000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());

        VideoAppUtils.sendCode(game, "13800000003", "8642");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(VideoMainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1003, DataStorageUtils.storage.preferences.getLong("video_user_id", 0));
    }

    @Test
    public void theFeedOpensAtTheVideoAndShowsItsRows() throws Exception {
        login("sgs_1001");
        VideoListFragment feed = openFeed("4");
        assertTrue(feed.getParentFragment().getParentFragment() != null);
        assertEquals(VideoServer.FEED_PAGE, feed.videoList.size());
        assertEquals(4, feed.videoList.get(0).videoInfo.videoId);
        VideoIndexHolder row = VideoListFragment.getCurrentHolder(feed);
        assertEquals(0, row.getAdapterPosition());
        assertEquals("#教学#八阵图的正确用法", row.mainInfoView.contentView.getText().toString());
        assertEquals("@ 卧龙", row.mainInfoView.nicknameView.getText().toString());
        assertEquals("420", row.mainInfoView.likeNumView.getText().toString());
        assertEquals("0", row.mainInfoView.commentNumView.getText().toString());
        assertTrue(((VideoMainActivity) feed.getActivity()).mainFragment.homeTab.isSelected());
        waitFor(() -> row.coverImage.getDrawable() != null);
    }
}
