/*
 * A sliding floating menu panel that lists configured items, shows the user's avatar and closes
 * itself on the back key, a touch outside the items or a leftward fling. refresh() must run before
 * touches, the back key or a slide-out reach it, because it loads the avatar and builds
 * itemContainer, itemList and viewList, which those paths use. Each item row gets an
 * ItemClickListener that writes selectedIndex back and calls updateItemStates. slideIn and
 * slideOut move slideView by its own width from or toward a screen edge and pass completion to
 * SlideInListener and SlideOutListener.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.UserInfoCache;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.libware.file.FileLogger;
import com.tencent.ysdk.libware.ui.res.ResUtils;
import com.tencent.ysdk.libware.util.EmptyUtil;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuView extends LinearLayout implements View.OnTouchListener {
	volatile public boolean visible = false;
	private View slideView;
	private ImageView messageIcon;
	private TextView captureButton;
	/**
	 * Null until loadItems runs, so onTouch and slideOut depend on an earlier refresh().
	 */
	LinearLayout itemContainer;
	/**
	 * Obtained on the first event of a gesture and recycled on ACTION_UP, so each gesture measures
	 * its own speed.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Horizontal speed in pixels per second, taken at the last ACTION_MOVE; negative means moving
	 * left.
	 */
	private float velocityX;
	/**
	 * The number of rows shown: the item count capped at YSDK_ICON_MAX_NUM.
	 */
	private int itemCount;

	boolean loaded = false;
	/**
	 * Holds the rows in the same order as itemList, so index i in one matches index i in the
	 * other.
	 */
	List viewList;
	List itemList;
	/**
	 * Written by ItemClickListener with the position of the clicked row.
	 */
	int selectedIndex = 0;
	/**
	 * The down point and last move x are view-local coordinates from MotionEvent.getX/getY.
	 */
	private int downX;
	private int downY;
	private int moveX;
	private Context context;
	/**
	 * While true, the back key and touch-up do not start a slide-out.
	 */
	boolean isAnimating;

	public FloatMenuView(Context context) {
		super(context);
		// Inflates into this view as root, so the findViewById calls below resolve inside the
		// inflated layout.
		LayoutInflater.from(context).inflate(ResUtils.getLayoutId("com_tencent_ysdk_icon_float_menu_view"), this);
		this.context = context;
		slideView = findViewById(ResUtils.getId("com_tencent_ysdk_icon_floatwindow"));
		messageIcon = (ImageView) findViewById(ResUtils.getId("com_tencent_ysdk_icon_xiaoxi_icon"));
		captureButton = (TextView) findViewById(ResUtils.getId("com_tencent_ysdk_icon_float_view_screen_capture"));
		// The switch defaults to on, so the capture button stays visible unless config turns it
		// off; its click listener is still attached.
		if (!Config.isSwitchEnabled("YSDK_ICON_CAPTURE_SWITCH", true)) {
			captureButton.setVisibility(GONE);
		}
		setupCaptureButton();
		Class<Fix> fixClass = Fix.class;
	}

	private void recordVelocity(MotionEvent event) {
		if (null == velocityTracker) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * Re-applies each row's checked flag and selection to its item; a row counts as selected only
	 * if it is the same object as selectedViewItem, so passing null clears all selections.
	 */
	void updateItemStates(FloatItemView selectedViewItem) {
		if (itemList == null || viewList == null) {
			return;
		}
		int maxNum = Config.readConfig("YSDK_ICON_MAX_NUM", 10);
		// Worked example with max 10: 12 items give 10, 10 items give 10 (10 > 9), 9 items give 9,
		// so the result equals the smaller of size and max.
		itemCount = (itemList.size() > maxNum - 1) ? maxNum : itemList.size();
		for (int i = 0; i < itemCount; i++) {
			FloatItem item = (FloatItem) itemList.get(i);
			FloatItemView view = (FloatItemView) viewList.get(i);
			boolean selected = selectedViewItem == view ? true : false;
			item.update(view.checked, selected);
		}
	}

	/**
	 * Receives the asynchronous user-info query from checkLoginAndLoadAvatar, caches the first
	 * person and paints their avatar into messageIcon.
	 */
	private class UserInfoListener implements UserRelationListener {

		private UserInfoListener() {
			Class<Fix> fixClass = Fix.class;
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			// Only a zero result with info_type 1 is used; anything else is only logged, and
			// exceptions while reading or caching are printed with the avatar left unchanged.
			if (0 == ret.ret && 1 == ret.info_type) {
				try {
					PersonInfo p = (PersonInfo) ret.persons.firstElement();
					UserInfoCache.getInstance().saveUserInfo(p.openId, p.nickName, p.pictureMiddle);
					UserInfoCache.getInstance().loadAvatar(messageIcon);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				FileLogger.log("query user info is bad");
			}
		}
	}

	private void setupCaptureButton() {
		captureButton.setOnClickListener(new CaptureClickListener(this));
	}

	/**
	 * Chooses the screen half the icon sits in and slides the panel one full width off that side
	 * over 400 ms, e.g. icon x 300 on a 1080-wide screen gives left (300 < 540).
	 */
	private void slideOut(boolean hideWindow) {
		boolean isLeft = IconManager.getInstance().getIconX() < IconManager.getInstance().getScreenWidth() / 2 ? true : false;

		// Turns off row clicks so no item opens while the panel is leaving.
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			View child = itemContainer.getChildAt(i);
			child.setClickable(false);
		}

		TranslateAnimation ta;
		if (isLeft) {
			ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		} else {
			ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		}
		ta.setDuration(400);
		ta.setRepeatCount(0);
		ta.setInterpolator(new AccelerateDecelerateInterpolator());
		ta.setAnimationListener(new SlideOutListener(this, hideWindow));
		slideView.startAnimation(ta);
	}

	/**
	 * Loads the avatar straight from the cache when it holds info for the logged-in open_id,
	 * otherwise queries it and lets UserInfoListener fill the cache first.
	 */
	private void checkLoginAndLoadAvatar() {
		UserLoginRet ret = UserApi.getInstance().getLoginRecord();
		if (EmptyUtil.isEmpty(UserInfoCache.getInstance().getUserInfo(ret.open_id))) {
			UserApi.getInstance().queryUserInfo(ePlatform.getEnum(ret.platform), new UserInfoListener());
		} else {
			UserInfoCache.getInstance().loadAvatar(messageIcon);
		}
	}

	/**
	 * Rebuilds every row on each refresh; removeAllViews runs first so repeated refreshes do not
	 * stack duplicate rows, and loaded becomes true only when the item list is non-null.
	 */
	private void loadItems() {
		itemContainer = (LinearLayout) findViewById(ResUtils.getId("com_tencent_ysdk_icon_float_view_vertical_Item"));
		itemContainer.removeAllViews();
		itemList = FloatItemManager.getInstance().getItems();
		viewList = new ArrayList();
		if (itemList != null) {
			int maxNum = Config.readConfig("YSDK_ICON_MAX_NUM", 10);
			itemCount = (itemList.size() > maxNum - 1) ? maxNum : itemList.size();
			loaded = true;
			for (int i = 0; i < itemCount; i++) {
				FloatItem item = (FloatItem) itemList.get(i);
				String itemName = item.getName();
				FloatItemView view = new FloatItemView(context);
				viewList.add(view);

				view.label.setText(itemName);
				// New rows start unselected; selection is applied later through updateItemStates.
				item.update(view.checked, false);

				if (item.isChecked()) {
					view.setChecked(true);
				} else {
					view.setChecked(false);
				}

				// Each listener keeps its own row index, which becomes selectedIndex on click.
				view.setOnClickListener(new ItemClickListener(this, item, view, i));
				itemContainer.addView(view, i);
			}
		}
	}

	public void refresh() {
		checkLoginAndLoadAvatar();
		loadItems();
	}

	public void slideIn(boolean isLeft) {
		// Starts one panel width off the chosen side (-1 for left, 1 for right) and ends at its
		// resting place, over 300 ms.
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, isLeft ? -1.0f : 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(300);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new SlideInListener(this));
		slideView.startAnimation(ta);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key release and only when no animation is running; the event is then
		// consumed, otherwise normal dispatch proceeds.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !isAnimating) {
			slideOut(true);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Rect hitRect = new Rect();
		// The item area's rectangle in screen coordinates, tested against the down point on
		// release.
		itemContainer.getGlobalVisibleRect(hitRect);
		recordVelocity(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) event.getX();
			// Speed is refreshed on every move, so the value at release is the one from the last
			// move.
			velocityX = computeVelocityX();
			break;
		case MotionEvent.ACTION_UP:
			if (!isAnimating) {
				// Closes on a leftward swipe longer than 10 px faster than 100 px/s (e.g. 40 px at
				// -300 px/s), or when the press began outside the item area.
				if ((Math.abs(moveX - downX) > 10 && velocityX < -100) || (!hitRect.contains(downX, downY))) {
					slideOut(true);
				}
			}
			// Runs after every ACTION_UP; recordVelocity obtains a fresh tracker on the next
			// event.
			releaseVelocityTracker();
			break;
		}
		// Returns false so the touch still reaches other handlers.
		return false;
	}

	private void releaseVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private int computeVelocityX() {
		// Units of 1000 give the speed in pixels per second.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

}
