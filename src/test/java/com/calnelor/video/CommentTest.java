/*
 * Robolectric tests of the comment sheet that a video row in the feed opens, run against the
 * shared VideoServer. Each test logs in, opens a row, opens the sheet by tapping the row's comment
 * count, and then drives the sheet with taps, long presses and the input dialog. Meanwhile,
 * publish and CommentLikeClient change the data through the module's own clients, outside the
 * sheet. Helpers idle the main looper before each gesture and use waitFor for results that arrive
 * asynchronously. Because the server is shared, the tests read counts relative to their starting
 * value and keep to separate video ids.
 */
package com.calnelor.video;

import static com.calnelor.video.globe.VideoAppUtilsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.video.adapter.VideoCommentAdapter.CommentViewHolder;
import com.calnelor.video.adapter.VideoCommentAdapter.LoadReplyHolder;
import com.calnelor.video.adapter.VideoCommentAdapter.ReplyViewHolder;
import com.calnelor.video.adapter.VideoIndexAdapter.VideoIndexHolder;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.CommentLikeClient;
import com.calnelor.video.http.client.PublishCommentClient;
import com.calnelor.video.model.VideoCommentModel;
import com.calnelor.video.model.VideoReplyModel;
import com.calnelor.video.model.event.CloseDialogEvent;
import com.calnelor.video.model.req.ReqCommentModel;
import com.calnelor.video.utils.RxBus;
import com.calnelor.video.globe.VideoAppUtilsTest;
import com.calnelor.video.view.fragment.VideoListFragment;
import com.calnelor.video.widgets.VideoMainInfoView;
import com.calnelor.video.widgets.dialog.CommentDialog;
import com.calnelor.video.widgets.dialog.InputDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.VideoServer;

/** The comment sheet of a video row in the open feed, on the video service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own driver.
     */
    private final VideoAppUtilsTest app = new VideoAppUtilsTest();
    private VideoServer server;

    @Before
    public void openTheGame() throws Exception {
        app.openTheGame();
        // shared() hands every test the same server. This is why report counts are taken at the
        // start of a test and compared from there.
        server = VideoServer.shared();
    }

    /** Lets the screen draw and the clock pass the taps' half-second guard. */
    private static void settle() {
        // 600 ms is 100 ms past the half-second guard. idleFor moves the looper's clock forward as
        // well as running the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void tap(View view) {
        settle();
        // performClick returns false when no click listener ran, so a tap that reaches nothing
        // fails the test here.
        assertTrue(view.performClick());
    }

    /** Holds a finger on the middle of the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        settle();
        long down = SystemClock.uptimeMillis();
        // Presses at the view's centre. The down time is also the event time of the press.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Idling past the long-press timeout lets the view's pending long-press check fire while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        settle();
        // A press that fell through as a click would open the InputDialog, as a plain tap on a
        // reply row does. This assertion rules that out.
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);
    }

    /** Publishes through the module's own client, as the signed-in user on another device would. */
    private VideoReplyModel publish(long videoId, String text, long replyId) throws InterruptedException {
        ReqCommentModel request = new ReqCommentModel();
        request.videoId = videoId;
        request.replyId = replyId;
        request.text = text;
        // A one-element array lets the anonymous subscriber hand back its result, since it can
        // only capture effectively final locals.
        VideoReplyModel[] answer = new VideoReplyModel[1];
        new PublishCommentClient(request).getNetFlowable().subscribe(new HttpResultSubscriber<VideoReplyModel>() {
            @Override
            public void onSuccess(VideoReplyModel model, long now) {
                answer[0] = model;
            }

            @Override
            public void onFailure(int code, Throwable e) {
            }
        });
        // Blocks until the subscriber has stored the published model.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Writes into the input dialog that is open and sends it. */
    private static void send(String text) {
        settle();
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        // Types the text, then clicks the send view as the user would.
        input.inputEdit.setText(text);
        input.sendView.performClick();
        // The dialog has closed right after the click, before any answer from the server.
        assertFalse(input.isShowing());
    }

    private void login(String account) throws InterruptedException {
        assertNotNull(app.login(account));
    }

    /** Opens the feed at the video as the game does and gives the row on screen. */
    private VideoMainInfoView openRow(String videoId) throws InterruptedException {
        return VideoListFragment.getCurrentHolder(app.openFeed(videoId)).mainInfoView;
    }

    /** Taps the row's comment count and waits for the sheet's first page. */
    private CommentDialog openComments(VideoMainInfoView row) throws InterruptedException {
        row.commentNumView.performClick();
        // The sheet counts as loaded once its title has any text. Both "全部评论" and "暂无评论" qualify,
        // so this works for videos with and without comments.
        waitFor(() -> row.commentDialog != null && row.commentDialog.titleText != null && row.commentDialog.titleText.getText().length() > 0);
        return row.commentDialog;
    }

    /** The sheet's row at the position, scrolled into view. */
    @SuppressWarnings("unchecked")
    private static <T extends RecyclerView.ViewHolder> T rowAt(CommentDialog sheet, int position) {
        // RecyclerView only keeps holders for rows that are laid out, so without scrolling and
        // settling, findViewHolderForAdapterPosition could return null.
        sheet.recyclerView.scrollToPosition(position);
        settle();
        // The caller's declared type picks the holder class. A mismatch only throws where the
        // caller assigns the result.
        return (T) sheet.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static String text(CommentDialog sheet, int position) {
        RecyclerView.ViewHolder row = rowAt(sheet, position);
        if (row instanceof CommentViewHolder) {
            return ((CommentViewHolder) row).content.getText().toString();
        } else if (row instanceof ReplyViewHolder) {
            return ((ReplyViewHolder) row).content.getText().toString();
        }
        // Any other holder is taken to be the load row, whose text reads "查看更多回复" or "收起更多回复".
        return ((LoadReplyHolder) row).text.getText().toString();
    }

    /** Picks the reason at the position in the open report dialog and taps its button. */
    private static AlertDialog pickReasonAndSend(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.rv_report);
        settle();
        // A negative position sends without picking a reason. Tests use this to check that nothing
        // reaches the server then.
        if (position >= 0) {
            tap(reasons.findViewHolderForAdapterPosition(position).itemView);
        }
        tap(dialog.findViewById(R.id.tv_sure));
        return dialog;
    }

    // Each test keeps to its own videos: 1 and 3 are only read, 2, 5, 6 and 7 get comments.

    @Test
    public void theSheetListsTheCommentsAndTheRowFollowsItsCount() throws Exception {
        login("sgs_1001");
        VideoMainInfoView row = openRow("1");
        assertEquals("3", row.commentNumView.getText().toString());
        CommentDialog sheet = openComments(row);
        assertTrue(sheet.getDialog().isShowing());
        // The size counts the load row as well as the two comments.
        assertEquals(3, sheet.comments.size());
        CommentViewHolder first = rowAt(sheet, 0);
        assertEquals("学到了", first.content.getText().toString());
        assertEquals("小乔", first.nickname.getText().toString());
        assertEquals("1小时前", first.time.getText().toString());
        // A comment with no likes shows no count at all, rather than "0".
        assertEquals(View.GONE, first.likeCount.getVisibility());
        // The avatar image loads asynchronously.
        waitFor(() -> first.avatar.getDrawable() != null);
        assertEquals("这波操作太秀了", text(sheet, 1));
        // Position 2 is the load row under the second comment, not a comment itself.
        assertEquals("查看更多回复", text(sheet, 2));
        assertEquals("全部评论", sheet.titleText.getText().toString());
        assertEquals(View.GONE, sheet.emptyText.getVisibility());
        // The row counted the reply too; it takes the sheet's count of comments.
        assertEquals("2", row.commentNumView.getText().toString());

        // Video 3 has no comments: the title changes and the empty text shows.
        CommentDialog none = openComments(openRow("3"));
        assertEquals("暂无评论", none.titleText.getText().toString());
        assertEquals(View.VISIBLE, none.emptyText.getVisibility());
    }

    @Test
    public void theEndOfTheSheetLoadsTheNextPage() throws Exception {
        login("sgs_1002");
        // Eleven comments are one more than a first page of ten, which leaves exactly one for the
        // next page.
        for (int i = 1; i <= 11; i++) {
            publish(7, "第" + i + "条", 0);
        }
        CommentDialog sheet = openComments(openRow("7"));
        assertEquals(10, sheet.comments.size());
        // Newest first: "第11条" sits at 0 and "第2条" at 9, and "第1条" comes with page two.
        assertEquals("第11条", text(sheet, 0));
        assertEquals("第2条", text(sheet, 9));
        // autoLoadMore starts the next-page load just as reaching the end of the list would.
        sheet.refreshLayout.autoLoadMore();
        waitFor(() -> sheet.comments.size() == 11);
        assertEquals("第1条", text(sheet, 10));
        // Once all 11 are loaded, the sheet reports no further page.
        assertFalse(sheet.hasMore);
    }

    @Test
    public void repliesOpenPageByPageAndFoldAgain() throws Exception {
        login("sgs_1003");
        long parent = publish(6, "楼主", 0).commentId;
        // Twelve replies: the first expand shows ten, and two remain behind a load row.
        for (int i = 1; i <= 12; i++) {
            publish(6, "回复" + i, parent);
        }
        CommentDialog sheet = openComments(openRow("6"));
        // The parent and its load row.
        assertEquals(2, sheet.comments.size());
        tap(rowAt(sheet, 1).itemView);
        // 12 = the parent, 10 replies and the load row.
        waitFor(() -> sheet.comments.size() == 12);
        assertEquals("回复12", text(sheet, 1));
        // Replies come newest first, so "回复12" through "回复3" fill positions 1 to 10.
        assertEquals("回复3", text(sheet, 10));
        assertEquals("查看更多回复", text(sheet, 11));
        tap(rowAt(sheet, 11).itemView);
        // 14 = the parent, 12 replies and the fold row.
        waitFor(() -> sheet.comments.size() == 14);
        assertEquals("回复1", text(sheet, 12));
        assertEquals("收起更多回复", text(sheet, 13));

        // Folding is immediate and sends no request: the list drops back to the parent and its
        // load row at once.
        tap(rowAt(sheet, 13).itemView);
        assertEquals(2, sheet.comments.size());
        assertEquals("楼主", text(sheet, 0));
        assertEquals("查看更多回复", text(sheet, 1));
        // Expanding again fetches the first page afresh, starting from the newest reply.
        tap(rowAt(sheet, 1).itemView);
        waitFor(() -> sheet.comments.size() == 12);
        assertEquals("回复12", text(sheet, 1));
    }

    @Test
    public void commentsAndRepliesAreLikedOnlyWhenTheServerAccepts() throws Exception {
        login("sgs_1004");
        long parent = publish(5, "求带", 0).commentId;
        long reply = publish(5, "带你", parent).commentId;
        CommentDialog sheet = openComments(openRow("5"));
        tap(rowAt(sheet, 1).itemView);
        // 3 = the parent, its one reply and the fold row.
        waitFor(() -> sheet.comments.size() == 3);

        CommentViewHolder comment = rowAt(sheet, 0);
        tap(comment.likeIcon);
        // The like is not applied locally: right after the tap, the model is still unliked until
        // the server accepts.
        assertFalse(((VideoCommentModel) sheet.comments.get(0)).userDigged);
        waitFor(() -> ((VideoCommentModel) sheet.comments.get(0)).userDigged);
        CommentViewHolder liked = rowAt(sheet, 0);
        assertTrue(liked.likeIcon.isSelected());
        assertEquals("1", liked.likeCount.getText().toString());
        // Tapping the count also toggles the like. Here it takes the like back, and the count
        // hides again at zero.
        tap(liked.likeCount);
        waitFor(() -> !((VideoCommentModel) sheet.comments.get(0)).userDigged);
        assertEquals(View.GONE, CommentTest.<CommentViewHolder>rowAt(sheet, 0).likeCount.getVisibility());

        tap(CommentTest.<ReplyViewHolder>rowAt(sheet, 1).likeIcon);
        waitFor(() -> ((VideoReplyModel) sheet.comments.get(1)).userDigged);
        ReplyViewHolder likedReply = rowAt(sheet, 1);
        assertTrue(likedReply.likeIcon.isSelected());
        assertEquals("1", likedReply.likeCount.getText().toString());

        // Taken back on another device: the service refuses a second take-back.
        boolean[] done = new boolean[1];
        new CommentLikeClient(reply, false).getNetFlowable().subscribe(new HttpResultSubscriber<Void>() {
            @Override
            public void onSuccess(Void data, long now) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, Throwable e) {
            }
        });
        waitFor(() -> done[0]);
        // The server has already lost this like, so the take-back is refused. The toast shows, and
        // both the model and the icon stay liked.
        tap(likedReply.likeIcon);
        waitFor(() -> "还没有赞过".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((VideoReplyModel) sheet.comments.get(1)).userDigged);
        assertTrue(CommentTest.<ReplyViewHolder>rowAt(sheet, 1).likeIcon.isSelected());
    }

    @Test
    public void theInputDialogWritesACommentAReplyAndAReplyToAReply() throws Exception {
        login("sgs_1001");
        VideoMainInfoView row = openRow("2");
        CommentDialog sheet = openComments(row);
        // The row's count before posting, used for the +1 and +3 checks below.
        int count = Integer.parseInt(row.commentNumView.getText().toString());
        tap(sheet.commentInput);
        assertEquals("点击发表评论", ((InputDialog) ShadowDialog.getLatestDialog()).inputEdit.getHint().toString());
        send("首评");
        waitFor(() -> "首评".equals(text(sheet, 0)));
        CommentViewHolder comment = rowAt(sheet, 0);
        assertEquals("山海行者", comment.nickname.getText().toString());
        assertEquals("刚刚", comment.time.getText().toString());
        // A new comment raises the row's count by one.
        assertEquals(String.valueOf(count + 1), row.commentNumView.getText().toString());

        tap(comment.replyButton);
        // The hint names the author of the comment being replied to.
        assertEquals("回复@山海行者", ((InputDialog) ShadowDialog.getLatestDialog()).inputEdit.getHint().toString());
        send("补充一下");
        waitFor(() -> sheet.comments.get(1) instanceof VideoReplyModel);
        assertEquals("补充一下", text(sheet, 1));
        // The new reply sits under its comment, followed by the fold row, since that comment's
        // replies are now open.
        assertEquals("收起更多回复", text(sheet, 2));

        // Tapping a reply row opens a reply to that reply.
        tap(CommentTest.<ReplyViewHolder>rowAt(sheet, 1).itemView);
        send("同意");
        waitFor(() -> "同意".equals(text(sheet, 1)));
        // A reply to a reply shows "replier▶target". Both are the same user here.
        assertEquals("山海行者▶山海行者", CommentTest.<ReplyViewHolder>rowAt(sheet, 1).nickname.getText().toString());
        assertEquals("补充一下", text(sheet, 2));
        // A reply to a reply is still filed under the top comment's id. It goes above the earlier
        // reply.
        assertEquals(sheet.comments.get(0).commentId, ((VideoReplyModel) sheet.comments.get(1)).replyId);
        // +3: the comment and both replies each add one.
        assertEquals(String.valueOf(count + 3), row.commentNumView.getText().toString());
    }

    @Test
    public void aNewCommentWithRepliesGetsItsLoadRowBeneathIt() throws Exception {
        login("sgs_1002");
        // A reply that reaches the service under the id the next comment gets, before that comment.
        long next = publish(2, "早先的评论", 0).commentId + 2;
        publish(2, "抢先回复", next);
        CommentDialog sheet = openComments(openRow("2"));
        assertEquals("早先的评论", text(sheet, 0));
        tap(sheet.commentInput);
        send("新评论");
        waitFor(() -> "新评论".equals(text(sheet, 0)));
        assertEquals(next, sheet.comments.get(0).commentId);
        // The load row carries its comment's id, so both positions report next.
        assertEquals(next, sheet.comments.get(1).commentId);
        assertEquals("查看更多回复", text(sheet, 1));
        // Opening the load row fetches the reply that was filed before its comment existed.
        tap(rowAt(sheet, 1).itemView);
        waitFor(() -> "抢先回复".equals(text(sheet, 1)));
    }

    @Test
    public void commentsRepliesAndTheVideoAreReportedWithAReason() throws Exception {
        login("sgs_1003");
        VideoMainInfoView row = openRow("1");
        CommentDialog sheet = openComments(row);
        // Reports already on the shared server, used as the baseline for the size checks.
        int reports = server.reports.size();
        // The long press opens the row's menu, and its tv_report entry opens the report dialog.
        longPress(rowAt(sheet, 0).itemView);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report));
        // The dialog is ready once its three reasons are listed.
        waitFor(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).<RecyclerView>findViewById(R.id.rv_report).getAdapter().getItemCount() == 3);
        assertEquals("评论举报", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // With no reason picked, sending posts nothing and the dialog stays open.
        AlertDialog reportDialog = pickReasonAndSend(-1);
        settle();
        assertEquals(reports, server.reports.size());
        assertTrue(reportDialog.isShowing());
        pickReasonAndSend(1);
        waitFor(() -> server.reports.size() == reports + 1);
        // List positions are not reason ids: position 1 sends reasonId 12 here, and position 2
        // sends 3 for the video. objectId 2 is the first comment's id.
        assertEquals("{\"type\":\"comment\",\"objectId\":\"2\",\"reasonId\":12,\"userId\":1003}", server.reports.get(reports).toString());
        waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reportDialog.isShowing());

        // Opening the load row puts the reply at position 2.
        tap(rowAt(sheet, 2).itemView);
        waitFor(() -> sheet.comments.get(2) instanceof VideoReplyModel);
        longPress(rowAt(sheet, 2).itemView);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report));
        waitFor(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).<RecyclerView>findViewById(R.id.rv_report).getAdapter().getItemCount() == 3);
        pickReasonAndSend(0);
        waitFor(() -> server.reports.size() == reports + 2);
        // The reply is reported under its own id, 3.
        assertEquals("3", server.reports.get(reports + 1).get("objectId").getAsString());

        sheet.dismiss();
        // With the sheet closed, the row's own report view reports the video itself.
        tap(row.reportView);
        waitFor(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).<RecyclerView>findViewById(R.id.rv_report).getAdapter().getItemCount() == 3);
        assertEquals("视频举报", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        pickReasonAndSend(2);
        waitFor(() -> server.reports.size() == reports + 3);
        // For a video report, objectId is the video id, 1.
        assertEquals("{\"type\":\"video\",\"objectId\":\"1\",\"reasonId\":3,\"userId\":1003}", server.reports.get(reports + 2).toString());
    }

    @Test
    public void aRowShowingAnotherVideoOpensThatVideosComments() throws Exception {
        login("sgs_1002");
        VideoListFragment feed = app.openFeed("1");
        VideoIndexHolder holder = VideoListFragment.getCurrentHolder(feed);
        CommentDialog first = openComments(holder.mainInfoView);
        // The sheet records the video it was opened for.
        assertEquals(1, first.videoId);
        first.dismiss();
        settle();
        // The list binds the row to another video, as it does when it reuses the row.
        feed.adapter.onBindViewHolder(holder, 2);
        assertEquals(3, holder.mainInfoView.videoModel.videoInfo.videoId);
        CommentDialog sheet = openComments(holder.mainInfoView);
        assertEquals(3, sheet.videoId);
        assertEquals("暂无评论", sheet.titleText.getText().toString());
        // The row's count follows the sheet's count, which is 0 here.
        assertEquals("0", holder.mainInfoView.commentNumView.getText().toString());
    }

    @Test
    public void theKeyboardStaysDownOnceTheInputDialogLosesFocus() throws Exception {
        login("sgs_1003");
        CommentDialog sheet = openComments(openRow("3"));
        tap(sheet.commentInput);
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        settle();
        List<Boolean> shown = new ArrayList<>();
        // Records every request to show (true) or hide (false) the soft keyboard from this point
        // on.
        shadowOf(input.getContext().getSystemService(InputMethodManager.class)).setSoftInputVisibilityHandler(shown::add);
        // The system takes the window's focus, as it does when the dialog goes.
        input.onWindowFocusChanged(false);
        settle();
        // Losing focus may hide the keyboard but must never show it.
        assertFalse(shown.contains(true));
    }

    @Test
    public void aCloseDialogsEventClosesTheSheetAndTheDialogOnIt() throws Exception {
        login("sgs_1004");
        CommentDialog sheet = openComments(openRow("1"));
        // performLongClick skips the touch events and opens the same menu that longPress reaches.
        rowAt(sheet, 0).itemView.performLongClick();
        settle();
        AlertDialog reportMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reportMenu.isShowing());
        // One CloseDialogEvent on the bus must close both the menu and the sheet beneath it.
        RxBus.getInstance().bus.onNext(new CloseDialogEvent());
        settle();
        assertFalse(reportMenu.isShowing());
        // The check also passes when the sheet's dialog is null after dismissal.
        assertFalse(sheet.getDialog() != null && sheet.getDialog().isShowing());
    }
}
