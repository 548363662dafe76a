/*
 * Holds shared constants and a few mutable settings as statics. ChatServiceHelper compares live
 * status against LIVING_STATUS. ZHANQI_VERSION, ZHANQI_NET and DEFAULT_ATTENTION_GAMES are not
 * final and can be reassigned at runtime. KLOG_PORT is picked at random once, when the class
 * initializes.
 */
package com.teltaria.zhanqiAndroid;

import java.util.Random;

public class Config {

	public static String ZHANQI_VERSION = "0";

	public static final int ZHANQI_ANDROID_PUBLISHER = 8;
	public static final int ZHANQI_ANDROID_OS = 3;
	public static final int ZHANQI_ANDROID_PLATFORM = 4;
	public static int ZHANQI_NET = 0;

	public static final int GAME_LIVE_ROOM = 1;
	public static final int MEIPAI_HALF_LIVE_ROOM = 2;
	public static final int MEIPAI_FULL_LIVE_ROOM = 3;
	public static final int FANS_RANK_NUM = 10;
	public static final int QUPAI_FANS_RANK_NUM = 6;

	public static final int SHOW_CHANNEL_TITLE_TYPE = 1;
	public static final int SHOW_CHANNEL_ROOM_TYPE = 2;

    public static final int KLOG_PORT_BASE = 9501;
	/**
	 * nextInt(12) yields 0 to 11, so the port is one of 9501 to 9512. It is fixed for the life of
	 * the process.
	 */
	public static final int KLOG_PORT = new Random().nextInt(12) + KLOG_PORT_BASE;
	public static final String KLOG_HOST = "k.livestream.example";
	public static final int KLOG_HEART = 30000;
	/**
	 * Derived from the heartbeat: 30000 / 2 = 15000, and the timeout below is 15000 - 5000 =
	 * 10000. Changing KLOG_HEART shifts both values.
	 */
	public static final int KLOG_RECONNECT = KLOG_HEART / 2;
	public static final int KLOG_TIMEOUT = KLOG_RECONNECT - 5000;

	public static String DEFAULT_ATTENTION_GAMES = "";

	public static final int TITLE_LINE = 4;

	public static final int NOTICE_PAGE_SIZE = 15;

	public static final int USER_ICON_SIZE = 720;
	public static final int REQUEST_CODE_LOGIN = 1;

	/**
	 * ChatServiceHelper skips a "live" message when the room's videoStatusInt already equals this
	 * value.
	 */
	public static final int LIVING_STATUS = 4;

	public static final int HOME_HOT_AD = -1;

	public static final String HOME_MEIPAI_KEY_WORD = "v2index.meipai";
    public static final String GAMER_MEIPAI_KEY_WORD = "gammer.meipai";

	public static final int VISITOR_HD_MINUTE = 5;
	public static final int DEFINITION_INDATE_HOUR = 12;

	public static final int VERIFY_CODE_SEND_CD = 60;

	public static final int AMAZING_GAMER_GAMEID = 65;
	public static final int QIMIAO_GAME_ID = 126;
	public static final int MEIPAI_CHANNELID = 116;
}
