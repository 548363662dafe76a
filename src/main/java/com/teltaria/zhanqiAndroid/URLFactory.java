/*
 * Builds the request URLs the app sends to its backend. Each public static method takes one
 * endpoint constant, fills in any path segments or {placeholder} templates from its arguments, and
 * passes the result through build or buildWithToken. build appends the shared query parameters,
 * starting them with ? or & depending on whether the URL already has a query, and puts the current
 * time in milliseconds after a trailing _rand=. buildWithToken runs build first and then adds sid
 * with the token SettingHelper holds at that moment. A few methods return fixed strings or skip
 * both helpers, so their URLs carry none of the shared parameters.
 */
package com.teltaria.zhanqiAndroid;

public class URLFactory {

    /**
     * Most endpoints below are formed from this by concatenation. Constants that
     * spell out the full host themselves do not follow a change here, for example
     * HOME_PAGE_REPLACE_URL, ANCHOR_BUSINESS_CARD, WEEKLY_RANK_URL, ACTIVES_LISTS_URL and
     * GAME_CENTER_TIPS. The setting live.api.url replaces it.
     */
    private static final String BASE_URL = System.getProperty("live.api.url", "https://apis.livestream.example");

    private static final String THEME_URL = BASE_URL + "/static/v2.1/theme/32.json";
    /**
     * Constants that end in _rand= get the current time in milliseconds from build. Constants with
     * no ? get a new query started by build. Constants with a ? elsewhere get the shared
     * parameters joined with &.
     */
    private static final String LOGIN_URL = BASE_URL + "/auth/user.login?_rand=";
    private static final String LOGINOUT_URL = BASE_URL + "/auth/user.logout?_rand=";
    private static final String GEETEST_URL = BASE_URL + "/auth/user.geetest_str";
    private static final String CODE_URL = BASE_URL + "/auth/user.captcha";
    private static final String REG_URL = BASE_URL + "/auth/user.register?_rand=";
    private static final String REG_MOBILE_URL = BASE_URL + "/auth/user.mobile_register";
    private static final String REG_CODE_URL = BASE_URL + "/auth/user.send_code";
    private static final String RETRIEVE_URL = BASE_URL + "/public/user.findpwd";
    private static final String VERIFY_URL = BASE_URL + "/public/user.verify_code";
    private static final String PASSWORD_URL = BASE_URL + "/user/user.bb_set_password";
    private static final String SET_PASSWORD_URL = BASE_URL + "/public/user.resetpwd";
    private static final String FOLLOW_URL = BASE_URL + "/user/follow";
    private static final String UNFOLLOW_URL = BASE_URL + "/user/follow.unfollow";
    private static final String CHECK_FOLLOW_URL = BASE_URL + "/user/follow.check";
    /**
     * FANSRANK_URL and DEFEND_URL end with a slash, so the callers add roomId/page.json directly
     * after it.
     */
    private static final String FANSRANK_URL = BASE_URL + "/static/v2.1/room/fansweekrank/";
    private static final String DEFEND_URL = BASE_URL + "/static/v2.1/room/guardlist/";
    private static final String RICH_URL = BASE_URL + "/user/rich.get?_rand=";
    private static final String NOTICE_URL = BASE_URL + "/static/v2.1/news/list/";
    private static final String DETAIL_URL = BASE_URL + "/static/v2.1/news/detail/";

    private static final String LOGIN_VCHAT_USER = BASE_URL + "/anchor/data.vchatConfig";

    private static final String USER_EDIT_URL = BASE_URL + "/user/user.edit?_rand=";
    private static final String USER_ACCOUNT_BIND_URL = BASE_URL + "/auth/user.mobile_bind";
    private static final String QQLOGIN_URL = BASE_URL + "/auth/openid.qq_login_by_token?_rand=";
    private static final String WEIXINLOGIN_URL = BASE_URL + "/auth/openid.wx_login_by_token?_rand=";
    private static final String SINALOGIN_URL = BASE_URL + "/auth/openid.wb_login_by_token?_rand=";
    private static final String BIND_PHONE_URL = BASE_URL + "/user/user.bind_mobile?_rand=";
    private static final String BIND_MAIL_URL = BASE_URL + "/user/user.bind_email?_rand=";
    private static final String CHECK_MAIL_URL = BASE_URL + "/user/user.check_bind_email?_rand=";
    private static final String CHECK_BIND_PHONE_URL = BASE_URL + "/user/user.check_bind_mobile?_rand=";
    private static final String PASSWORD_CHECK_BIND_PHONE_URL = BASE_URL + "/user/user.bb_check_bind_mobile?_rand=";
    private static final String VOICE_CKECK_URL = BASE_URL + "/user/user.mobile_voice?_rand=";
    private static final String SUGGEST_URL = BASE_URL + "/public/suggest.save";
    private static final String MISSION_URL = BASE_URL + "/user/task.get";
    private static final String MISSION_COMPLETE_URL = BASE_URL + "/user/task.complete";
    private static final String MISSION_SHARE_URL = BASE_URL + "/actives/chance/send.share";
    /**
     * HISTORY_URL already carries nums=20 and ends in _rand=. build therefore fills in the
     * timestamp and joins the shared parameters with &, leaving nums unchanged.
     */
    private static final String HISTORY_URL = BASE_URL + "/user/record.watch_list?nums=20&_rand=";
    private static final String HISTORY_DELETE_URL = BASE_URL + "/user/record.watch_clean";

    private static final String LETTER_INBOX_URL = BASE_URL + "/user/letter.inbox";
    private static final String LETTER_OUTBOX_URL = BASE_URL + "/user/letter.outbox";
    private static final String LETTER_DETAIL_URL = BASE_URL + "/user/letter.detail";
    private static final String LETTER_REPLY_URL = BASE_URL + "/user/letter.reply";
    private static final String LETTER_USERCHECK_URL = BASE_URL + "/user/letter.user_check";
    private static final String LETTER_SEND_URL = BASE_URL + "/user/letter.write";
    private static final String LETTER_DELETE_URL = BASE_URL + "/user/letter.delete";
    private static final String LETTER_SET_URL = BASE_URL + "/user/letter.set";
    /**
     * This ends in ids=, so the letter id passed to getLetterGetAttachment becomes that
     * parameter's value, and the shared parameters follow with &.
     */
    private static final String LETTER_GET_ATTACHMENT_URL = BASE_URL + "/user/letter.get_attachment?ids=";

    private static final String UPLOAD_AVATAR_URL = BASE_URL + "/user/upload.avatar_file";
    private static final String LIVE_ROOM_URL = BASE_URL + "/static/v2.1/room/";
    private static final String LIVE_ROOM_GITFS = BASE_URL + "/static/v2.2/gifts/";
    private static final String LIVE_ROOM_SET_FANS_STATE = BASE_URL + "/actives/signin/fans.sign";
    private static final String LIVE_ROOM_GET_FANS_STATE = BASE_URL + "/actives/signin/fans.status";
    private static final String LIVE_ROOM_GIFT_SGS_SERVER = BASE_URL + "/actives/sgsonlinetm/sgs.serverList";
    private static final String USER_NET_LOCATION = BASE_URL + "/public/isp.info";
    /**
     * HOME_RECOMMEND_URL points at the v2.2 path and HOME_RECOMMEND_NEW_URL at the v2.1 path.
     * getRecommendURL and getRecommendNewURL therefore fetch different files.
     */
    private static final String HOME_RECOMMEND_URL = BASE_URL + "/static/v2.2/live/index/recommend.json";
    private static final String HOME_RECOMMEND_NEW_URL = BASE_URL + "/static/v2.1/live/index/recommend.json";
    private static final String HOME_BANNER_URL = BASE_URL + "/static/v2.1/index/banner/android.json";
    private static final String HOME_PAGE_REPLACE_URL = "https://apis.livestream.example/touch/v2.1/index/hot.json";
    private static final String SELF_LIVE_ROOM_INFO = BASE_URL + "/public/room.viewer";
    /**
     * Templates with {name} markers are filled with String.replace, which swaps every literal
     * occurrence. {page} and {pageSize} differ before the closing brace, so replacing one never
     * touches the other.
     */
    private static final String VIDEO_LIST_BY_NEW = BASE_URL + "/static/v2.2/video/{uid}/{nums}/{page}/new.json";
    private static final String VIDEO_LIST_BY_HOT = BASE_URL + "/static/v2.2/video/{uid}/{nums}/{page}/hot.json";
    private static final String GAME_PAGE_INFO = BASE_URL + "/static/v2.2/game/lists/{platform}/app.json";
    private static final String LIVE_PAGE_INFO = BASE_URL + "/static/v2.1/live/list/";
    private static final String GAME_LIVE_PAGE_INFO = BASE_URL + "/static/v2.1/game/live/";
    private static final String CHANNEL_INFO = BASE_URL + "/static/v2.1/chan/live/";
    private static final String BUILD_ORDER_URL = BASE_URL + "/user/charge.alipay.order?_rand=";
    private static final String WX_RECHARGE_BUILD_ORDER = BASE_URL + "/user/charge.weichat.app";
    private static final String RECHARGE_RECORD = BASE_URL + "/user/log.charge";
    private static final String SPENDRECORD_STRING = BASE_URL + "/user/log.giftuse";
    private static final String BULLET_RECORD_STRING = BASE_URL + "/user/log.bullet";
    private static final String PROPS_LIST = BASE_URL + "/user/prop.propList";
    private static final String BAG_PROPS_LIST = BASE_URL + "/user/prop.packageList";
    private static final String USE_PROPS_GIFT = BASE_URL + "/user/prop.useGift";
    private static final String USE_PROPS_PACKAGE = BASE_URL + "/user/prop.openPackage";
    private static final String USE_PROPS_CURRENCY = BASE_URL + "/user/prop.useCurrency";
    private static final String USE_PROPS_EXP = BASE_URL + "/user/prop.useExpcard";
    private static final String USE_PROPS_FRAGMENT = BASE_URL + "/user/prop.comb";
    private static final String USE_PROPS_EXCHANGE = BASE_URL + "/user/prop.exchange";
    private static final String PROPS_EXCHANGE = BASE_URL + "/user/prop.useExchange";
    private static final String BLOCK_LIST_URL = BASE_URL + "/user/block.list/";
    private static final String LAUNCH_ADS_URL = BASE_URL + "/public/app/loadingadnew/";
    private static final String QN_SWITCH = BASE_URL + "/touch/apps.currency_switch";
    private static final String KEEPCARD_SUCCESS = BASE_URL + "/actives/ticket/index.keepCard";
    private static final String SEARCH_RESULT = BASE_URL + "/touch/search";
    private static final String GET_USER_INFO = BASE_URL + "/user/user.info";
    /**
     * TIGER_LOTTERY and GET_TIGER_INFO end with roomId=, so the room id string is appended as that
     * parameter's value before build adds & and the shared parameters.
     */
    private static final String TIGER_LOTTERY = BASE_URL + "/actives/lottery/lottery.6?roomId=";
    private static final String GET_TIGER_INFO = BASE_URL + "/actives/lottery/info.6?roomId=";
    private static final String CHECK_VERSION = BASE_URL + "/touch/apps.version";
    private static final String CHECK_PATCH_VERSION = BASE_URL + "/static/v2.1/apps/version/patch";
    /**
     * ANDFIX_URL is not derived from BASE_URL, and getAndFixURL returns paths under it without
     * calling build.
     */
    private static final String ANDFIX_URL = "https://static.livestream.example/assets/appstatic/ad/";
    /**
     * AMAZING_BEAUTY_LIVE_URL and GAMER_AREA hold the same address, so getBeautyLiveURL and
     * getGamerArea return equal strings.
     */
    private static final String AMAZING_BEAUTY_LIVE_URL = BASE_URL + "/static/v2.1/live/gamer/recommend.json";
    private static final String GAMER_AREA = BASE_URL + "/static/v2.1/live/gamer/recommend.json";
    private static final String GAMER_HOT_LIVE = BASE_URL + "/static/v2.1/gamer/banner.json";
    /**
     * ADS_URL and ACTIVITY_CENTER are the same string, so getAdsURL and getActivityCenterList
     * produce identical URLs.
     */
    private static final String ADS_URL = BASE_URL + "/actives/task/info.promote";
    private static final String LIVE_HISTORY_URL = BASE_URL + "/user/record.watch";
    private static final String JPUSH_BIND_ID = BASE_URL + "/public/push.jpush.register";
    private static final String USER_SUBSCRIPTION = BASE_URL + "/user/follow.listall";
    private static final String GAME_CENTER_LIST = BASE_URL + "/actives/appgamepro/index.list";
    private static final String GAME_CENTER_INFO = BASE_URL + "/actives/appgamepro/index.appdetail";
    private static final String GAME_CENTER_DOWNLOAD = BASE_URL + "/actives/appgamepro/index.download";

    private static final String SEARCH_HOTWORDS_LIST_URL = BASE_URL + "/touch/search/v2.1/hotwords.json";
    private static final String SEARCH_RECOMMEND_URL = BASE_URL + "/touch/v2.1/search.tags_recommend";

    private static final String GET_SEARCH_TAG_LIST = BASE_URL + "/user/searchtag.list";
    private static final String SAVE_SEARCH_TAG_LIST = BASE_URL + "/user/searchtag.save";
    private static final String GET_ALL_SEARCH_TAG_LIST = BASE_URL + "/touch/search/v2.1/taglist.json";
    private static final String GET_TRY_LIVE_ROOMID = BASE_URL + "/static/v2.1/room/try/";
    private static final String START_TRY_LIVE = BASE_URL + "/anchor/live_user.starttrylive";
    private static final String STOP_TRY_LIVE = BASE_URL + "/anchor/live_user.stoptrylive";
    private static final String GET_TRY_ROOM_INFO = BASE_URL + "/anchor/live_user.pretrylive";

    private static final String START_LIVE = BASE_URL + "/anchor/live_user.startlive";
    private static final String STOP_LIVE = BASE_URL + "/anchor/live_user.stoplive";
    private static final String USER_FOLLOW_URL = BASE_URL + "/user/profile/follow";
    private static final String USER_FRIENDS_URL = BASE_URL + "/user/profile/friend";
    private static final String USER_FANS_URL = BASE_URL + "/user/profile/fans";
    private static final String HOMEPAGE_DIALOG_INFO = BASE_URL + "/user/profile/mini";
    private static final String USER_PROFILE = BASE_URL + "/user/profile";

    private static final String HOME_HOT_AD = BASE_URL + "/static/v2.1/ads/hotad/2/0/0.json";
    private static final String HOME_GAME_RECOMMEND = BASE_URL + "/static/v2.1/recommend/game.json";
    private static final String INFORMATION_HOME = BASE_URL + "/static/v2.2/information/app/{num}.json";

    private static final String ROOM_ACTIVITY_BAR_URL = BASE_URL + "/static/v2.1/ads/new/mobile.room.top/4/";

    /**
     * ANCHOR_UPLOAD serves both getAnchorUploadURL and upLoadIdCard, which return the same
     * tokenised URL.
     */
    private static final String ANCHOR_UPLOAD = BASE_URL + "/anchor/anchor.upload";
    private static final String ANCHOR_APPLY = BASE_URL + "/anchor/anchor.apply";
    private static final String ANCHOR_EDIT = BASE_URL + "/anchor/anchor.edit";

    private static final String SET_ROOM_TITLE = BASE_URL + "/anchor/live_user.editinfo";

    private static final String GET_CDN_LINES_URL = BASE_URL + "/static/v2.1/line/1.json";

    private static final String GET_ANCHOR_APPLY_STATUS_URL = BASE_URL + "/anchor/anchor.applyStatus";

    /**
     * This constant uses its own host with an explicit port. getSgsOnlineExchangePack returns it
     * without build, so it carries no shared parameters or sid.
     */
    private static final String SGS_ONLINE_EXCHANGE_PACK = "http://v.cardgame.example:8086/partner_list.php";
    private static final String SGS_ONLINE_GIFT_EXCHANGE_LIST = BASE_URL + "/actives/sgs/info.sgsres";
    private static final String SGS_BIND_ONLINE_COUNT_AND_SERVER = BASE_URL + "/actives/sgs/info.sgsbind";
    private static final String SGS_ONLINE_CURRENT_CLUE = BASE_URL + "/actives/sgs/info.sgstask";
    private static final String SGS_ONLINE_CLUE_GET = BASE_URL + "/actives/sgs/info.sgsreward";
    private static final String SGS_ONLINE_GIFT_EXCHANGE = BASE_URL + "/actives/sgs/info.sgsgetreward";

    private static final String INFORMATION_LIST = BASE_URL + "/static/v2.2/information/{os}/{gameId}/{page}/{pageSize}.json";
    private static final String INFORMATION_DETAIL =  BASE_URL + "/static/v2.1/information/{informationId}/detail.json";
    private static final String INFORMATION_COMMENT_LIST = BASE_URL + "/touch/v2.1/information/{informationId}/comment/{page}/{pageSize}.json";
    private static final String INFORMATION_NEW_COMMENT = BASE_URL + "/user/information.comment";
    private static final String INFORMATION_ZAN_COMMENT = BASE_URL + "/user/information.commentAwesome";
    /**
     * INFORMATION_LOG carries a complete query of its own. getInformationLogUrl only replaces
     * {etype} and returns it without build.
     */
    private static final String INFORMATION_LOG = "https://tj.livestream.example/?c=api&a=appLog&etype={etype}&content=mobile&roomid=0&uid=0&gid=0";

    /**
     * ANCHOR_BUSINESS_CARD has a single {roomId} marker, which getAnchorBusinessCardUrl replaces
     * before calling build.
     */
    private static final String ANCHOR_BUSINESS_CARD = "https://apis.livestream.example/static/anchor/{roomId}/cardinfo.json";
    private static final String UPLOAD_CURRENT_LOCATION_URL = BASE_URL + "/anchor/data.location";

    private static final String ANCHOR_TASK_STATS = BASE_URL + "/actives/anchortask/stats";

    private static final String WEEKLY_RANK_URL = "https://apis.livestream.example/static/apps/rank.json";
    private static final String GET_FLOAT_AD = BASE_URL + "/static/v2.1/ads/new/float/4/0/0.json";
    private static final String GET_POPUP_AD = BASE_URL + "/static/v2.1/ads/new/app.active/4/0/0.json";

    private static final String GET_TIGER_AD = BASE_URL + "/static/v2.1/ads/new/tiger.android/4/0/0.json";

    private static final String ACTIVITY_CENTER = BASE_URL + "/actives/task/info.promote";
    private static final String FACE_APPLY_URL = BASE_URL + "/anchor/anchor.faceApply";
    private static final String FACE_CHECK_URL = BASE_URL + "/anchor/anchor.faceCheck";
    private static final String POLL_FACE_CHECK_URL = BASE_URL + "/anchor/anchor.faceDeal";

    /**
     * Both rob URLs end with a dot, so the id passed in finishes the last path segment rather than
     * starting a new one.
     */
    private static final String GOLDEN_EGG_ROB_URL = BASE_URL + "/actives/sword/getgold.";
    private static final String RED_ENVELOPE_ROB_URL = BASE_URL + "/actives/bonus/getgold.";

    private static final String FEEDBACK_UPLOAD_IMG = BASE_URL + "/user/widget.upload?identity=suggest";

    private static final String BOOKING_LIST_URL = BASE_URL + "/static/v2.1/program/app.json";
    private static final String BOOKING_SUBSCRIBE_URL = BASE_URL + "/public/program/subscribe";
    private static final String NEW_GAME_LIST_URL = BASE_URL + "/public/app.redpoint";

    private static final String VIDEO_SUMMARY_URL = BASE_URL + "/user/v2.2/myvideo/mbstat";
    private static final String VIDEO_LIST_URL = BASE_URL + "/user/v2.2/myvideo/mb";
    private static final String VIDEO_DELETE_URL = BASE_URL + "/user/v2.2/myvideo/delete";
    private static final String VIDEO_HOT_WORDS = BASE_URL + "/static/v2.2/video/hotwords.json";
    /**
     * USER_VIDEO_LIST_URL and VIDEO_COMMENT_LIST_URL already contain ?. After their markers are
     * replaced, build joins the shared parameters with &.
     */
    private static final String USER_VIDEO_LIST_URL = BASE_URL + "/touch/v2.2/video/{userId}/list.json?page={page}&pageSize={pageSize}";
    private static final String VIDEO_ALBUM_LIST_URL = BASE_URL + "/static/v2.2/album/list/{catid}/{type}/{page}/{nums}.json";

    private static final String VIDEO_CATEGORY_URL = BASE_URL + "/static/v2.2/video/cat.json";
    private static final String VIDEO_SQUARE_RECOMMEND_LIST_URL = BASE_URL + "/static/v2.2/video/recommend/videoindex.recommend.android.json";
    private static final String VIDEO_SQUARE_LIST_URL = BASE_URL + "/touch/v2.2/video/square/list/{page}/{nums}.json";
    private static final String VIDEO_ALBUM_RECOMMEND_LIST_URL = BASE_URL + "/static/v2.2/album/recommend/videoindex.xiaobian.android.json";
    private static final String VIDEO_CATEGORY_LIST_URL = BASE_URL + "/static/v2.2/video/list/{catid}/normal/{page}/{nums}.json";
    private static final String VIDEO_INFO_URL = BASE_URL + "/static/v2.2/video/{videoId}.json";
    private static final String PUBLISH_SHORT_VIDEO_URL = BASE_URL + "/shortvideo/onceshareend";
    /**
     * This template already has ?id= with a {videoId} marker, so the filled-in id stays the first
     * query parameter.
     */
    private static final String VIDEO_ADD_PLAY_COUNT_URL = BASE_URL + "/public/video/watch.playcnt?id={videoId}";
    private static final String ALBUM_INFO_URL = BASE_URL + "/static/v2.2/album/{albumId}.json";
    private static final String ALBUM_LISTS_URL = "https://apis.livestream.example/static/video.news/album/";
    private static final String ALBUM_VIDEO_LIST_URL = BASE_URL + "/static/v2.2/album/{albumId}/{page}/{pageSize}/0/0/id.desc/videos.json";
    private static final String ALBUM_UPDATE_STATE_URL = BASE_URL + "/static/v2.2/album/{albumId}/updatestat.json";
    private static final String ALBUM_RELATED_AUTHOR_LIST_URL = BASE_URL + "/static/v2.2/album/{albumId}/anchor.json";
    private static final String USER_VIDEO_ZAN_URL = BASE_URL + "/touch/v2.2/video/{videoId}/zan.json";
    private static final String VIDEO_ZAN_URL = BASE_URL + "/user/v2.2/video/zan";
    private static final String VIDEO_COMMENT_LIST_URL = BASE_URL + "/touch/v2.2/video/{videoId}/comment.json?page={page}&pageSize={pageSize}";
    private static final String USER_COMMENT_ZAN_LIST_URL = BASE_URL + "/user/v2.2/video/comment/zanlist";
    private static final String COMMENT_ZAN_URL = BASE_URL + "/user/v2.2/video/comment/zan";
    private static final String VIDEO_COMMENT_URL = BASE_URL + "/user/v2.2/video/comment/reply";

    /**
     * ACTIVES_LISTS_URL, MATCH_RECOMMEND_URL and GAME_CENTER_TIPS name the host directly. They
     * still pass through build, so they gain the shared parameters.
     */
    private static final String ACTIVES_LISTS_URL = "https://apis.livestream.example/static/v2.1/actives.lists/4/";

    private static final String MATCH_RECOMMEND_URL = "https://apis.livestream.example/static/v2.1/index/matches.json";

    private static final String CHECK_COLORFUL_URL = BASE_URL + "/user/prop.getXcdmNum";

    private static final String LIVE_HOT_WORDS = BASE_URL + "/static/v2.1/hotwords/";

    private static final String GAME_CENTER_TIPS = "https://apis.livestream.example/static/v2.1/app/gc.json";

    private static final String MIGU_VIP_BAG = BASE_URL + "/actives/migu/buy";

    private static final String REPORT_ROOM_REASONS = BASE_URL + "/public/room/report/config";
    private static final String REPORT_ROOM_UPLOAD_SCREENSHOT = BASE_URL + "/user/widget.upload";
    private static final String REPORT_ROOM_SUBMIT = BASE_URL + "/user/widget/report/room";
    private static final String REPORT_VIDEO_SUBMIT = BASE_URL + "/user/widget/report/video";

    private static final String ANCHOR_RECRUIT_UPLOAD_URL = BASE_URL + "/user/widget.upload?identity=anchorRecruit";

    private static final String GET_GUESS_LIST = BASE_URL + "/anchor/guess.list";

    private static final String USER_BETTING_URL = BASE_URL + "/anchor/guess.betting";

    private static final String USER_BETTING_RECORD = BASE_URL + "/anchor/guess.userList";

    /**
     * GET_MEIPAI_SHOWE_URL is returned exactly as written by getMeipaiShowURL.
     */
    private static final String GET_MEIPAI_SHOWE_URL = "https://static.livestream.example/assets/appstatic/ad/meipai.txt";

    /**
     * This ends in q=, so getSearchSuggestList puts the keyword straight after it.
     */
    private static final String GET_SEARCH_SUGGEST_LIST = BASE_URL + "/zsearch/suggest?q=";
    /**
     * GET_SEARCH_RESULT_LIST ends with a slash. getSearchResultList adds the type as the last path
     * segment, and getSearchUnionResultList adds the word union.
     */
    private static final String GET_SEARCH_RESULT_LIST = BASE_URL + "/zsearch/";

    private static final String GUARD_PERMISSION_CONFIG_URL = BASE_URL + "/static/v2.1/guard/gradelist";

    private static final String SCAN_LOGIN = BASE_URL + "/auth/qrcode/post";
    private static final String SCAN_LOGIN_CANCEL = BASE_URL + "/auth/qrcode/cancel_login";
    private static final String SCAN_LOGIN_DOING = BASE_URL + "/auth/qrcode/doing";

    /**
     * NEW_RECOMMEND_URL is only used by getQiniangRecommendUrl, which returns it without build.
     */
    private static final String NEW_RECOMMEND_URL = "http://www.livestream.example/recommend/rooms/";

    private static final String GAME_CATEGORY_URL = "https://apis.livestream.example/static/game.lists/1000-1.json";

    private static final String AK2_URL = "https://apis.livestream.example/static/v2.1/aks/2.json";

    private static final String GAMEPRO_RECORD_URL = BASE_URL + "/actives/gamepro/index.record";
    private static final String ACTIVITY_STATE_URL = BASE_URL + "/static/v2.1/switch.json";
    private static final String GETUI_UPLOAD_URL = BASE_URL + "/user/push.switch";
    private static final String LIVE_REMIND_LIST_URL = BASE_URL + "/user/follow.listsbypage";
    /**
     * SEND_BIND_MOBILE_CODE has the same path as CHECK_BIND_PHONE_URL but no _rand=.
     * getSendCodeURL therefore starts its own query and carries no timestamp, while
     * getCheckBindPhoneURL does.
     */
    private static final String SEND_BIND_MOBILE_CODE = BASE_URL + "/user/user.check_bind_mobile";
    private static final String SAFE_CHACK = BASE_URL + "/user/user.safe_check";
    private static final String GET_VIDEO_INFO = BASE_URL + "/static/v2.1/video/";
    private static final String GET_CURRENT_GUARD_URL = BASE_URL + "/user/guard.status";
    private static final String PURCHASE_GUARD_URL = BASE_URL + "/user/guard.purchase";
    private static final String GOOGLE_AD_CONFIG_URL = BASE_URL + "/mobile/googlead/list";
    private static final String REQUEST_RECORD_VIDEO = BASE_URL + "/shortvideo/onceshare";
    private static final String CANCEL_RECORD_VIDEO = BASE_URL + "/shortvideo/oncesharecancel";
    private static final String USER_GUARD_LIST = BASE_URL + "/user/guard.list";
    private static final String GET_ANCHOR_TASK = BASE_URL + "/actives/anchortask/get";
    private static final String SYSTEM_MESSAGE_SKIN_URL = BASE_URL + "/static/v2.1/sysmsgskin/4.json";

    private static final String IM_USER_INFO = BASE_URL + "/im/v2.1/user/info";
    private static final String IM_CONTACT_URL = BASE_URL + "/im/v2.1/user/relation";
    private static final String IM_GET_FRIENDS = BASE_URL + "/im/v2.1/user/friends";
    private static final String IM_GET_FOLLOWS = BASE_URL + "/im/v2.1/user/follows";
    /**
     * IM_GET_BLACK_LIST and IM_CHANGE_BLACK_LIST are identical strings, so getIMBlackListUrl and
     * getChangeBlackListUrl return the same URL.
     */
    private static final String IM_GET_BLACK_LIST = BASE_URL + "/im/v2.1/user/blacks";
    private static final String IM_SEND_CHAT_MSG = BASE_URL + "/im/v2.1/msg/custom";
    private static final String IM_CHANGE_BLACK_LIST = BASE_URL + "/im/v2.1/user/blacks";
    private static final String IM_GET_FANS = BASE_URL + "/im/v2.1/user/fans";
    private static final String IM_CLEAR_FRIEND_REQUEST = BASE_URL + "/im/v2.1/user/read";
    /**
     * IM_GET_SETTING and IM_SET_SETTING are also identical, so getIMSettingUrl and setIMSettingUrl
     * return the same URL.
     */
    private static final String IM_GET_SETTING = BASE_URL + "/im/v2.1/user/config";
    private static final String IM_SET_SETTING = BASE_URL + "/im/v2.1/user/config";
    private static final String ZHANQI_ID_TO_IM_ID = BASE_URL + "/im/v2.1/user/get";
    private static final String IM_GET_IS_FANS = BASE_URL + "/im/v2.1/user/isfans";
    private static final String IM_QN_MESSAGE_UNREAD = BASE_URL + "/user/im/qnbroadcast/unread";
    private static final String IM_QN_MESSAGE = BASE_URL + "/user/im/qnbroadcast";
    private static final String IM_INTERCTIVE_MESSAGE_UNREAD = BASE_URL + "/user/im/interaction/unread";
    private static final String IM_INTERCTIVE_MESSAGE = BASE_URL + "/user/im/interaction";

    // request params add to every request url
    private static String build(String url) {

        // build works purely by concatenation on its argument and the Config values. It never
        // decodes or checks the URL it is given.
        String version = Config.ZHANQI_VERSION;

        // A ? already in the URL means a query exists, so the shared parameters must start with &.
        // For example, THEME_URL has no ? and gains ?ver=..., while LOGIN_URL ends in ?_rand= and
        // keeps its ?.
        if (url.contains("?")) {
            // Only a trailing _rand= is filled in, using System.currentTimeMillis(). At 1500 ms,
            // LOGIN_URL becomes ...user.login?_rand=1500&ver=..., so calls in different
            // milliseconds give different strings.
            if (url.endsWith("_rand=")) {
                url+= System.currentTimeMillis();
            }
            // The shared parameters always come in the same order: ver, then the fixed os,
            // platform and publisher values, then 4G from Config.ZHANQI_NET.
            url += "&ver=" + version + "&os=3&platform=4&publisher=8" +
                    "&4G="+Config.ZHANQI_NET;
        } else {
            url += "?ver=" + version + "&os=3&platform=4&publisher=8" +
                    "&4G=" +Config.ZHANQI_NET;
        }

        // Every returned URL contains a query. buildWithToken depends on this when it begins sid
        // with & instead of ?.
        return url;
    }

    // request params add to some request url
    private static String buildWithToken(String url) {
        // build runs first, so sid always follows the shared parameters and any timestamp.
        String req = build(url);
        // The token is read from SettingHelper on each call, so a login or logout shows up in the
        // next URL built. If the token is null, Java string concatenation appends the text null.
        return req + "&sid=" + SettingHelper.getInstance().getUserToken();
    }

    public static String getThemeUrl() {
        // THEME_URL has no query, so the result is THEME_URL?ver=... with no timestamp and no sid.
        return build(THEME_URL);
    }

    public static String getLoginURL() {
        // The login URL gets a fresh timestamp from its trailing _rand= but no sid, since it goes
        // through build only.
        return build(LOGIN_URL);
    }

    public static String getLoginoutURL() {
        // The logout URL carries both the timestamp and the current sid, in that order after the
        // shared parameters.
        return buildWithToken(LOGINOUT_URL);
    }

    public static String getGeetestURL() {
        return build(GEETEST_URL);
    }

    public static String getVerifyCodeURL() {
        // CODE_URL has no query, so each captcha URL is the same apart from the Config values;
        // nothing here adds a timestamp.
        return build(CODE_URL);
    }

    public static String getRegistryURL() {
        // REG_URL ends in _rand=, so each registration URL differs by the millisecond timestamp.
        return build(REG_URL);
    }

    public static String getMobileRegistryURL() {
        return build(REG_MOBILE_URL);
    }

    public static String getRegistryCodeURL() {
        return build(REG_CODE_URL);
    }

    public static String getRetrieveURL() {
        return build(RETRIEVE_URL);
    }

    public static String getAccountVerifyURL() {
        return build(VERIFY_URL);
    }

    public static String getSetupPasswordURL() {
        return build(PASSWORD_URL);
    }

    public static String getSetNewPasswordURL() {
        return build(SET_PASSWORD_URL);
    }

    public static String getFollowURL() {
        // The follow, unfollow and check-follow URLs all go through buildWithToken, so each
        // carries the sid of the user signed in when it is built.
        return buildWithToken(FOLLOW_URL);
    }

    public static String getUnfollowURL() {
        return buildWithToken(UNFOLLOW_URL);
    }

    public static String getCheckFollowUrl() {
        return buildWithToken(CHECK_FOLLOW_URL);
    }

    public static String getFansRankURL(String roomId, int page) {
        // The path becomes roomId/page.json after FANSRANK_URL. Room 100 and page 2 give
        // .../fansweekrank/100/2.json?ver=... with no sid.
        return build(FANSRANK_URL + roomId + "/" + page + ".json");
    }

    public static String getFansDefendURL(String roomId, int page) {
        // Same layout as getFansRankURL but under DEFEND_URL. Room 100 and page 2 give
        // .../guardlist/100/2.json?ver=....
        return build(DEFEND_URL + roomId + "/" + page + ".json");
    }

    public static String getRichURL() {
        return buildWithToken(RICH_URL);
    }

    public static String getNoticeURL(String category, int page, int pageSize) {
        // The suffix .json?_rand= makes build fill in the timestamp. Category a, page 1 and size
        // 20 give .../news/list/a/1/20.json?_rand=<millis>&ver=....
        return build(NOTICE_URL + category + "/" + page + "/" + pageSize + ".json?_rand=");
    }

    public static String getNoticeDetailURL(int newsId) {
        // The news id forms the file name, and the added ?_rand= makes build attach the current
        // time, so repeated detail requests differ.
        return build(DETAIL_URL + newsId + ".json?_rand=");
    }

    public static String getUserEditURL() {
        return buildWithToken(USER_EDIT_URL);
    }

    public static String getUserAccountBindUrl() {
        return buildWithToken(USER_ACCOUNT_BIND_URL);
    }

    public static String getQQLoginURL() {
        // QQ, WeChat and Weibo login URLs all end in _rand= and go through build, so they get a
        // timestamp but no sid.
        return build(QQLOGIN_URL);
    }

    public static String getWeixinLoginURL() {
        return build(WEIXINLOGIN_URL);
    }

    public static String getSinaLoginURL() {
        return build(SINALOGIN_URL);
    }

    public static String getBindPhoneURL() {
        return buildWithToken(BIND_PHONE_URL);
    }

    public static String getBindMailURL() {
        return buildWithToken(BIND_MAIL_URL);
    }

    public static String getCheckMailURL() {
        return buildWithToken(CHECK_MAIL_URL);
    }

    public static String getCheckBindPhoneURL() {
        // CHECK_BIND_PHONE_URL ends in _rand=, so this URL gets both the timestamp and sid.
        return buildWithToken(CHECK_BIND_PHONE_URL);
    }

    public static String getPasswordCheckBindPhoneURL() {
        return buildWithToken(PASSWORD_CHECK_BIND_PHONE_URL);
    }

    public static String getVoiceCheckURL() {
        return buildWithToken(VOICE_CKECK_URL);
    }

    public static String getSuggestURL() {
        return build(SUGGEST_URL);
    }

    public static String getMissionURL() {
        return buildWithToken(MISSION_URL);
    }

    public static String getMissionCompleteURL() {
        return buildWithToken(MISSION_COMPLETE_URL);
    }

    public static String getMissionShareURL() {
        return buildWithToken(MISSION_SHARE_URL);
    }

    public static String getHistoryURL() {
        // Built with token on top of HISTORY_URL, so the result reads
        // ...watch_list?nums=20&_rand=<millis>&ver=...&sid=<token>.
        return buildWithToken(HISTORY_URL);
    }

    public static String getHistoryDeleteURL() {
        return buildWithToken(HISTORY_DELETE_URL);
    }

    public static String getLetterInboxURL() {
        return buildWithToken(LETTER_INBOX_URL);
    }

    public static String getLetterOutboxURL() {
        return buildWithToken(LETTER_OUTBOX_URL);
    }

    public static String getLetterDetailURL() {
        return buildWithToken(LETTER_DETAIL_URL);
    }

    public static String getLetterReplyURL() {
        return buildWithToken(LETTER_REPLY_URL);
    }

    public static String getLetterUserCheckURL() {
        return buildWithToken(LETTER_USERCHECK_URL);
    }

    public static String getLetterSendURL() {
        return buildWithToken(LETTER_SEND_URL);
    }

    public static String getLetterDeleteURL() {
        return buildWithToken(LETTER_DELETE_URL);
    }

    public static String getLetterSetURL() {
        return buildWithToken(LETTER_SET_URL);
    }

    public static String getLetterGetAttachment(int letterId) {
        // letterId 7 gives ...letter.get_attachment?ids=7&ver=...&sid=<token>.
        return buildWithToken(LETTER_GET_ATTACHMENT_URL + letterId);
    }

    public static String getUploadAvatarURL(String type) {
        // The type parameter is added after buildWithToken returns, so it comes last, after sid,
        // and goes in exactly as passed.
        String url = buildWithToken(UPLOAD_AVATAR_URL);
        url += "&type=" + type;
        return url;
    }

    public static String getLiveRoomURL(int roomId) {
        // A new Random is created on each call and nextFloat returns a value in [0, 1), so
        // repeated calls for one room produce different strings.
        float ram = new java.util.Random().nextFloat();
        // Room 123 with a draw of 0.5 gives .../room/123.json?time=0.5&ver=.... Because the URL
        // already has ?, build joins with &.
        String req = build(LIVE_ROOM_URL + roomId + ".json?time=" + ram);
        return req;
    }

    public static String getLiveRoomGiftSgsServer(String gameId) {
        // gameId is appended as the first query parameter, so build joins the shared parameters
        // with &.
        return build(LIVE_ROOM_GIFT_SGS_SERVER + "?gameId=" + gameId);
    }

    public static String getUserNetURL() {
        return build(USER_NET_LOCATION);
    }

    public static String getRecommendURL() {
        return build(HOME_RECOMMEND_URL);
    }

    public static String getRecommendNewURL() {
        return build(HOME_RECOMMEND_NEW_URL);
    }

    public static String getBannerURL() {
        return build(HOME_BANNER_URL);
    }

    public static String getHotLiveList(String roomIds) {
        // roomIds goes into the query exactly as passed; no encoding or joining happens here.
        return build(HOME_PAGE_REPLACE_URL + "?roomIds=" + roomIds);
    }

    public static String getSelfLiveInfo() {
        return buildWithToken(SELF_LIVE_ROOM_INFO);
    }

    public static String getVideoListHot(String uid, int nums, int page) {
        // uid replaces {uid}, and nums and page are turned into strings for their markers. uid u1,
        // nums 10 and page 2 give .../video/u1/10/2/hot.json?ver=....
        String url = VIDEO_LIST_BY_HOT.replace("{uid}", uid);
        url = url.replace("{nums}", Integer.toString(nums));
        url = url.replace("{page}", Integer.toString(page));
        return build(url);
    }

    public static String getVideoListNew(String uid, int nums, int page) {
        // Identical to getVideoListHot except that the template ends in new.json.
        String url = VIDEO_LIST_BY_NEW.replace("{uid}", uid);
        url = url.replace("{nums}", Integer.toString(nums));
        url = url.replace("{page}", Integer.toString(page));
        return build(url);
    }

    public static String getGameList() {
        // The {platform} marker is always filled with 4 here; no argument can change it.
        String platform = String.valueOf(4);
        String url = GAME_PAGE_INFO.replace("{platform}", platform);
        return build(url);
    }

    public static String getLiveList(int page, int pageSize) {
        // Page 3 with size 20 gives .../live/list/3/20.json?ver=....
        return build(LIVE_PAGE_INFO + page + "/" + pageSize + ".json");
    }

    public static String getGameLiveList(int gameId, int page, int pageSize) {
        // The path order is gameId, then page, then pageSize. Game 5, page 1 and size 20 give
        // .../game/live/5/1/20.json.
        return build(GAME_LIVE_PAGE_INFO + gameId + "/" + page + "/" + pageSize + ".json");
    }

    public static String getChannelList(int categoryId, int page, int pageSize) {
        // Same layout as getGameLiveList, with the category id in the first slot under
        // CHANNEL_INFO.
        return build(CHANNEL_INFO + categoryId + "/" + page + "/" + pageSize + ".json");
    }

    public static String getBuildOrder() {
        // BUILD_ORDER_URL ends in _rand=, so the order URL carries a timestamp and sid. The WeChat
        // order URL below carries only sid.
        return buildWithToken(BUILD_ORDER_URL);
    }

    public static String getWeChatOrder() {
        return buildWithToken(WX_RECHARGE_BUILD_ORDER);
    }

    public static String getRechargeRecord() {
        return buildWithToken(RECHARGE_RECORD);
    }

    public static String getSpendRecord() {
        return buildWithToken(SPENDRECORD_STRING);
    }

    public static String getBulletRecord() {
        return buildWithToken(BULLET_RECORD_STRING);
    }

    public static String getRoomGifts(String id) {
        // The id forms the file name under the v2.2 gifts path, with no sid.
        return build(LIVE_ROOM_GITFS + id + ".json");
    }

    public static String getPropsList() {
        // The props list goes through build only, while the bag and prop-use URLs that follow add
        // sid.
        return build(PROPS_LIST);
    }

    public static String getBagPropsList() {
        return buildWithToken(BAG_PROPS_LIST);
    }

    public static String getUsePropsGift() {
        return buildWithToken(USE_PROPS_GIFT);
    }

    public static String getUsePropsPackage() {
        return buildWithToken(USE_PROPS_PACKAGE);
    }

    public static String getUsePropsCurrency() {
        return buildWithToken(USE_PROPS_CURRENCY);
    }

    public static String getUsePropsExp() {
        return buildWithToken(USE_PROPS_EXP);
    }

    public static String getUsePropsFragment() {
        return buildWithToken(USE_PROPS_FRAGMENT);
    }

    public static String getUsePropsExchange() {
        return buildWithToken(USE_PROPS_EXCHANGE);
    }

    public static String getPropsExchange() {
        return buildWithToken(PROPS_EXCHANGE);
    }

    public static String getBlockList(String uid, int page, int pageSize) {
        // uid u, page 1 and size 20 give
        // .../block.list/u/1-20.json?_rand=<millis>&ver=...&sid=<token>. Note that page and size
        // are joined by a dash, not a slash.
        return buildWithToken(BLOCK_LIST_URL + uid + "/" + page + "-" + pageSize + ".json?_rand=");
    }

    public static String getLaunchAds(int adId) {
        // The ad id becomes the final path segment with no file extension, followed by ?ver=....
        return build(LAUNCH_ADS_URL + adId);
    }

    public static String QNSwitch() {
        return build(QN_SWITCH);
    }

    public static String KeepCardSuccess() {
        return buildWithToken(KEEPCARD_SUCCESS);
    }

    public static String getFansState() {
        return buildWithToken(LIVE_ROOM_GET_FANS_STATE);
    }

    public static String setFansState() {
        return buildWithToken(LIVE_ROOM_SET_FANS_STATE);
    }

    public static String getSearchResult(String type, String keyword, int page, int nums) {
        // t, q, page and nums come before the shared parameters. The keyword is inserted exactly
        // as given.
        return build(SEARCH_RESULT + "?t=" + type + "&q=" + keyword + "&page=" + page + "&nums="
                + nums);
    }

    public static String getUserInfo() {
        return buildWithToken(GET_USER_INFO);
    }

    public static String getTigerInfo(String roomId) {
        // roomId completes the roomId= value in GET_TIGER_INFO. sid is added after the shared
        // parameters.
        return buildWithToken(GET_TIGER_INFO + roomId);
    }

    public static String getTigerLottery(String roomId) {
        // Same as getTigerInfo, but under the lottery path.
        return buildWithToken(TIGER_LOTTERY + roomId);
    }

    public static String getGameProRecordURL() {
        // This record URL goes through build only, so it carries no sid.
        return build(GAMEPRO_RECORD_URL);
    }

    public static String checkVersion() {
        return build(CHECK_VERSION);
    }

    public static String checkPatchVersion() {
        return build(CHECK_PATCH_VERSION);
    }

    public static String getSubscription() {
        return buildWithToken(USER_SUBSCRIPTION);
    }

    public static String getGamerHotLive() {
        return build(GAMER_HOT_LIVE);
    }

    public static String getGamerArea() {
        return build(GAMER_AREA);
    }

    public static String getAdsURL() {
        return build(ADS_URL);
    }

    public static String getLiveHistory() {
        // LIVE_HISTORY_URL is under /user yet is built without sid here; it is the only
        // watch-history URL in this class that lacks it.
        return build(LIVE_HISTORY_URL);
    }

    public static String getJpushBindIDURL() {
        return buildWithToken(JPUSH_BIND_ID);
    }

    public static String getActivityStateURL() {
        // The query holds the version twice, first as version=... and then as ver=... added by
        // build.
        return build(ACTIVITY_STATE_URL + "?version=" + Config.ZHANQI_VERSION);
    }

    public static String getGameRecommendURL() {
        return build(HOME_GAME_RECOMMEND);
    }

    public static String getRoomActivityBarUrl(String id, String version) {
        // The path puts the version before the id. Version 2 and id 9 give
        // .../mobile.room.top/4/2/9.json.
        return build(ROOM_ACTIVITY_BAR_URL + version + "/" + id + ".json");
    }

    public static String getBeautyLiveURL() {
        return build(AMAZING_BEAUTY_LIVE_URL);
    }

    public static String getStartLiveURL() {
        return buildWithToken(START_LIVE);
    }

    public static String getStopLiveURL() {
        return buildWithToken(STOP_LIVE);
    }

    public static String getLiveRemindURL() {
        // This URL is written out in full rather than built on BASE_URL, so changing live.api.url
        // does not affect it.
        return buildWithToken("https://apis.livestream.example/user/subcribe_new");
    }
    public static String bindGeTuiURL() {
        return buildWithToken(GETUI_UPLOAD_URL);
    }

    public static String getRemindListURL() {
        return buildWithToken(LIVE_REMIND_LIST_URL);
    }

    public static String getSendCodeURL() {
        return buildWithToken(SEND_BIND_MOBILE_CODE);
    }

    public static String getSafeChackURL() {
        return buildWithToken(SAFE_CHACK);
    }

    public static String getAnchorUploadURL() {
        return buildWithToken(ANCHOR_UPLOAD);
    }

    public static String getAnchorApplyURL() {
        return buildWithToken(ANCHOR_APPLY);
    }

    public static String getAnchorEditURL() {
        return buildWithToken(ANCHOR_EDIT);
    }

    public static String startTryLive() {
        return buildWithToken(START_TRY_LIVE);
    }


    public static String stopTryLive() {
        return buildWithToken(STOP_TRY_LIVE);
    }

    public static String getTryLiveRoomInfo() {
        return buildWithToken(GET_TRY_ROOM_INFO);
    }

    public static String getTryLiveRoomId(int roomId) {
        float ram = new java.util.Random().nextFloat();
        // A fresh random float follows time in the query, so successive calls for the same room
        // give different strings. The result also carries sid.
        String req = buildWithToken(GET_TRY_LIVE_ROOMID + roomId + ".json?time" + ram);
        return req;
    }

    public static String getSetRoomTitle() {
        return buildWithToken(SET_ROOM_TITLE);
    }

    public static String getActivityCenterList() {
        return build(ACTIVITY_CENTER);
    }

    public static String getAndFixURL(String id, int version) {
        // The result gets no shared parameters and no sid. Id abc with version 3 gives ANDFIX_URL
        // + abc-3/out.apatch.
        return ANDFIX_URL + id + "-" + version + "/out.apatch";
    }

    public static String getAK2URL() {
        // AK2_URL names its host in full, so build only adds the shared parameters; it does not
        // follow BASE_URL.
        return build(AK2_URL);
    }

    public static String getCdnLinesURL() {
        return build(GET_CDN_LINES_URL);
    }

    public static String getAnchorApplyStatus() {
        return buildWithToken(GET_ANCHOR_APPLY_STATUS_URL);
    }

    public static String getSgsOnlineGiftExchangeList() {
        return build(SGS_ONLINE_GIFT_EXCHANGE_LIST);
    }

    public static String getBindSgsOnlineCountAndServer() {
        // Of the SGS endpoints, only the exchange list is built without sid. Binding, clue and
        // exchange calls all carry it.
        return buildWithToken(SGS_BIND_ONLINE_COUNT_AND_SERVER);
    }

    public static String getCheckSgsOnlineCountBinded() {
        return "";
    }

    public static String getSgsOnlineCurrentClueCount() {
        return buildWithToken(SGS_ONLINE_CURRENT_CLUE);
    }

    public static String getSgsOnlineClue() {
        return buildWithToken(SGS_ONLINE_CLUE_GET);
    }

    public static String getSgsOnlineGiftExchange() {
        return buildWithToken(SGS_ONLINE_GIFT_EXCHANGE);
    }

    public static String getSgsOnlineGift() {
        return "";
    }

    public static String upLoadIdCard() {
        // This is the same URL getAnchorUploadURL returns, since both use ANCHOR_UPLOAD.
        return buildWithToken(ANCHOR_UPLOAD);
    }

    public static String getWeeklyRankUrl() {
        // WEEKLY_RANK_URL has a fixed host, but still gains the shared parameters.
        return build(WEEKLY_RANK_URL);
    }

    public static String getQiniangRecommendUrl(int page, String category) {
        // The result is not passed through build. Page 2 with category c gives
        // ...recommend/rooms/2-c-index.qiniang-0.json.
        return NEW_RECOMMEND_URL + page + "-"+ category +"-index.qiniang-0.json";
    }

    public static String getVideoInfo(int videoId) {
        // This uses the v2.1 video path, whereas getVideoInfoUrl fills the v2.2 template, so the
        // two return different addresses for the same id.
        String req = build(GET_VIDEO_INFO + videoId + ".json");
        return req;
    }

    public static String getGameCategoryUrl() {
        return build(GAME_CATEGORY_URL);
    }

    public static String getFloatAd() {
        return build(GET_FLOAT_AD);
    }

    public static String getPopupAd() {
        return build(GET_POPUP_AD);
    }

    public static String getTigerAd() {
        return build(GET_TIGER_AD);
    }

    public static String getFaceApplyUrl() {
        return buildWithToken(FACE_APPLY_URL);
    }

    public static String getFaceCheckUrl() {
        return buildWithToken(FACE_CHECK_URL);
    }

    public static String getPollFaceCheckUrl() {
        return buildWithToken(POLL_FACE_CHECK_URL);
    }

    public static String getGolenEggRobUrl(String id) {
        // The id completes the final path segment after getgold., then build and sid follow. Id 42
        // gives .../sword/getgold.42?ver=...&sid=<token>.
        return buildWithToken(GOLDEN_EGG_ROB_URL+id);
    }

    public static String getRedEnvelopeRobUrl(String id) {
        // Same as getGolenEggRobUrl, but under the bonus path.
        return buildWithToken(RED_ENVELOPE_ROB_URL+id);
    }

    public static String getCurrentGuardStatus() {
        return buildWithToken(GET_CURRENT_GUARD_URL);
    }

    public static String getGuardPurchaseResult() {
        return buildWithToken(PURCHASE_GUARD_URL);
    }

    public static String getGoogleAdConfig() {
        return build(GOOGLE_AD_CONFIG_URL);
    }

    public static String getGuardPermissionConfig() {
        return build(GUARD_PERMISSION_CONFIG_URL);
    }

    public static String getGuessList() {
        return buildWithToken(GET_GUESS_LIST);
    }

    public static String getUserBettingUrl() {
        return buildWithToken(USER_BETTING_URL);
    }

    public static String getGuessRecord() {
        return buildWithToken(USER_BETTING_RECORD);
    }

    public static String getGameCenterList() {
        return build(GAME_CENTER_LIST);
    }

    public static String getGameCenterInfo() {
        return build(GAME_CENTER_INFO);
    }
    public static String getGameCenterDownload() {
        return build(GAME_CENTER_DOWNLOAD);
    }

    public static String getSearchHotwordList() {
        return build(SEARCH_HOTWORDS_LIST_URL);
    }

    public static String getSearchRecommend() {
        return buildWithToken(SEARCH_RECOMMEND_URL);
    }

    public static String getUserSearchTag() {
        return buildWithToken(GET_SEARCH_TAG_LIST);
    }

    public static String saveUserSearchTag() {
        return buildWithToken(SAVE_SEARCH_TAG_LIST);
    }

    public static String getAllSearchTag() {
        return build(GET_ALL_SEARCH_TAG_LIST);
    }

    public static String getSearchSuggestList(String keyword) {
        // The keyword is appended directly after q= with no encoding, then build adds & and the
        // shared parameters.
        return build(GET_SEARCH_SUGGEST_LIST + keyword);
    }

    public static String getSearchResultList(String type, String keyword, int num, int page) {
        // Note the argument order (num before page) against the query order (page before num).
        // Type video, keyword k, num 10 and page 2 give
        // .../zsearch/video?q=k&page=2&num=10&ver=....
        return build(GET_SEARCH_RESULT_LIST + type + "?q=" + keyword + "&page=" + page +"&num=" + num);
    }

    public static String getSearchUnionResultList(String keyword) {
        // The literal union takes the type's place, so the result is
        // .../zsearch/union?q=<keyword>&ver=....
        return build(GET_SEARCH_RESULT_LIST + "union?q=" + keyword);
    }

    public static String getFeedbackUploadImgUrl() {
        // FEEDBACK_UPLOAD_IMG already has identity=suggest, so the shared parameters and sid
        // follow with &.
        return buildWithToken(FEEDBACK_UPLOAD_IMG);
    }

    public static String updateCurrentLocation() {
        return buildWithToken(UPLOAD_CURRENT_LOCATION_URL);
    }

    public static String getBookingListUrl() {
        return build(BOOKING_LIST_URL);
    }

    public static String getBookingSubscribeUrl() {
        return build(BOOKING_SUBSCRIBE_URL);
    }

    public static String getVideoSummaryUrl() {
        return buildWithToken(VIDEO_SUMMARY_URL);
    }

    public static String getVideoListUrl(int status, int page, int pageSize) {
        // status, page and pageSize are added after buildWithToken returns, so they follow sid.
        // For example: ...mb?ver=...&sid=<token>&status=1&page=1&pageSize=20.
        return buildWithToken(VIDEO_LIST_URL) + "&status=" + status + "&page=" + page + "&pageSize=" + pageSize;
    }

    public static String getVideoDeleteUrl() {
        return buildWithToken(VIDEO_DELETE_URL);
    }

    public static String getVideoCategoryUrl() {
        return build(VIDEO_CATEGORY_URL);
    }

    public static String getVideoSquareRecommendListUrl() {
        return build(VIDEO_SQUARE_RECOMMEND_LIST_URL);
    }

    public static String getVideoSquareListUrl(int page, int nums) {
        String url = VIDEO_SQUARE_LIST_URL;
        // Each marker appears once and the replacements are independent, so their order does not
        // affect the result.
        url = url.replace("{nums}", String.valueOf(nums));
        url = url.replace("{page}", String.valueOf(page));
        return build(url);
    }

    public static String getVideoAlbumRecommendListUrl() {
        return build(VIDEO_ALBUM_RECOMMEND_LIST_URL);
    }

    public static String getVideoHotAlbumListUrl(int catId, int page, int nums) {
        String url = VIDEO_ALBUM_LIST_URL;
        // The {type} marker is fixed to hot. catId 3, page 1 and nums 10 give
        // .../album/list/3/hot/1/10.json.
        url = url.replace("{type}", "hot");
        url = url.replace("{catid}", String.valueOf(catId));
        url = url.replace("{nums}", String.valueOf(nums));
        url = url.replace("{page}", String.valueOf(page));
        return build(url);
    }

    public static String getVideoNewAlbumListUrl(int catId, int page, int nums) {
        String url = VIDEO_ALBUM_LIST_URL;
        // Same as getVideoHotAlbumListUrl, except that {type} becomes new.
        url = url.replace("{type}", "new");
        url = url.replace("{catid}", String.valueOf(catId));
        url = url.replace("{nums}", String.valueOf(nums));
        url = url.replace("{page}", String.valueOf(page));
        return build(url);
    }


    public static String getVideoCategoryListUrl(int catId, int page, int nums) {
        // This template fixes the type segment to normal, so only catid, page and nums vary.
        String url = VIDEO_CATEGORY_LIST_URL;
        url = url.replace("{catid}", String.valueOf(catId));
        url = url.replace("{nums}", String.valueOf(nums));
        url = url.replace("{page}", String.valueOf(page));
        return build(url);

    }

    public static String getVideoInfoUrl(int videoId) {
        String url = VIDEO_INFO_URL;
        url = url.replace("{videoId}", String.valueOf(videoId));
        return build(url);
    }

    public static String getPublishShortVideoUrl() {
        return buildWithToken(PUBLISH_SHORT_VIDEO_URL);
    }

    public static String getVideoAddPlayCountUrl(int videoId) {
        // The filled-in id stays in the template's own query, and build adds the shared parameters
        // after it with &.
        String url = VIDEO_ADD_PLAY_COUNT_URL;
        url = url.replace("{videoId}", String.valueOf(videoId));
        return build(url);
    }

    public static String getAlbumInfoUrl(int albumId) {
        String url = ALBUM_INFO_URL;
        url = url.replace("{albumId}", String.valueOf(albumId));
        return build(url);
    }

    public static String getUserVideoListUrl(int userId, int page, int pageSize) {
        // userId 8, page 1 and size 20 give .../video/8/list.json?page=1&pageSize=20&ver=....
        String url = USER_VIDEO_LIST_URL;
        url = url.replace("{userId}", String.valueOf(userId));
        url = url.replace("{page}", String.valueOf(page));
        url = url.replace("{pageSize}", String.valueOf(pageSize));
        return build(url);
    }

    public static String getAlbumVideoListUrl(int albumId, int page, int pageSize) {
        // The template fixes the 0/0/id.desc segments, so only the album id, page and page size
        // vary.
        String url = ALBUM_VIDEO_LIST_URL;
        url = url.replace("{albumId}", String.valueOf(albumId));
        url = url.replace("{page}", String.valueOf(page));
        url = url.replace("{pageSize}", String.valueOf(pageSize));
        return build(url);
    }

    public static String getAlbumUpdateStateUrl(int albumId) {
        String url = ALBUM_UPDATE_STATE_URL;
        url = url.replace("{albumId}", String.valueOf(albumId));
        return build(url);
    }

    public static String getAlbumRelatedAuthorListUrl(int albumId) {
        String url = ALBUM_RELATED_AUTHOR_LIST_URL;
        url = url.replace("{albumId}", String.valueOf(albumId));
        return build(url);
    }

    public static String getUserVideoZanUrl(int videoId) {
        // Unlike getVideoZanUrl, which has a fixed path, this fills the video id into the path and
        // also carries sid.
        String url = USER_VIDEO_ZAN_URL;
        url = url.replace("{videoId}", String.valueOf(videoId));
        return buildWithToken(url);
    }

    public static String getVideoZanUrl() {
        return buildWithToken(VIDEO_ZAN_URL);
    }

    public static String getVideoCommentListUrl(int videoId, int page, int pageSize) {
        // The comment list is built without sid, while posting, replying and zan URLs further down
        // carry it.
        String url = VIDEO_COMMENT_LIST_URL;
        url = url.replace("{videoId}", String.valueOf(videoId));
        url = url.replace("{page}", String.valueOf(page));
        url = url.replace("{pageSize}", String.valueOf(pageSize));
        return build(url);
    }

    public static String getUserCommentZanListUrl() {
        return buildWithToken(USER_COMMENT_ZAN_LIST_URL);
    }

    public static String getCommentZanUrl() {
        return buildWithToken(COMMENT_ZAN_URL);
    }

    public static String getVideoCommentUrl() {
        return buildWithToken(VIDEO_COMMENT_URL);
    }

    public static String getActivesListUrl(int id, int pageSize, int page) {
        // The arguments come in as id, pageSize, page, but the path is id/page/pageSize. id 5,
        // pageSize 10 and page 2 give .../actives.lists/4/5/2/10.json.
        return build(ACTIVES_LISTS_URL+id +"/"+page+"/"+pageSize+".json");
    }

    public static String getAlbumListUrl(int catId, int type, int page) {
        // The three values are joined by dashes into one file name. catId 1, type 2 and page 3
        // give .../album/1-2-3.json.
        return build(ALBUM_LISTS_URL + catId + "-" + type + "-"+ page+".json");
    }

    public static String getHomeMatchRecommendUrl(){
        return build(MATCH_RECOMMEND_URL);
    }

    public static String getCheckColorfulUrl() {
        return buildWithToken(CHECK_COLORFUL_URL);
    }

    public static String getLiveHotWords(String id, String type) {
        // The path puts type before id. Id 7 and type room give .../hotwords/room/7.json.
        return build(LIVE_HOT_WORDS + type +"/"+ id +".json");
    }

    public static String getHomeHotAd() {
        return build(HOME_HOT_AD);
    }

    public static String getBaseURL() {
        // BASE_URL is a static final field, so the live.api.url property is read once when the
        // class initialises; setting it later changes nothing here.
        return BASE_URL;
    }

    public static String getLmStatuesUrl() {
        // This URL is tokenised even though the constant's path is under /anchor rather than
        // /user.
        return buildWithToken(LOGIN_VCHAT_USER);
    }

    public static String getGameCenterState() {
        return build(GAME_CENTER_TIPS);
    }

    public static String getMeipaiShowURL() {
        // The constant is returned as is, with no shared parameters and no sid.
        return GET_MEIPAI_SHOWE_URL;
    }

    public static String getSgsOnlineExchangePack() {
        // This is returned raw, so nothing from Config or SettingHelper is added.
        return SGS_ONLINE_EXCHANGE_PACK;
    }

    public static String getMiguBag(){
        return buildWithToken(MIGU_VIP_BAG);
    }

    public static String getAnchorRecruitUploadUrl() {
        return buildWithToken(ANCHOR_RECRUIT_UPLOAD_URL);
    }

    public static String getRecordUrl() {
        // The record and record-cancel URLs use build only, while the publish URL for the same
        // feature uses buildWithToken.
        return build(REQUEST_RECORD_VIDEO);
    }

    public static String getRecordCancelUrl() {
        return build(CANCEL_RECORD_VIDEO);
    }

    public static String getScanLoginUrl() {
        // All three scan-login URLs are built without sid.
        return build(SCAN_LOGIN);
    }

    public static String getScanLoginCancelUrl() {
        return build(SCAN_LOGIN_CANCEL);
    }

    public static String getScanLoginDoingUrl() {
        return build(SCAN_LOGIN_DOING);
    }

    public static String getReportRoomReasonUrl() {
        // Each report URL carries sid, including the one that fetches the reason list.
        return buildWithToken(REPORT_ROOM_REASONS);
    }

    public static String getReportRoomUploadScreenshotUrl() {
        return buildWithToken(REPORT_ROOM_UPLOAD_SCREENSHOT);
    }

    public static String getReportRoomSubmitUrl() {
        return buildWithToken(REPORT_ROOM_SUBMIT);
    }

    public static String getReportVideoSubmitUrl() {
        return buildWithToken(REPORT_VIDEO_SUBMIT);
    }

    public static String getInformationListUrl(int gameId, int page, int pageSize) {
        String url = INFORMATION_LIST;
        // {os} is always filled with 4, and the other three markers come from the arguments. Game
        // 2, page 1 and size 10 give .../information/4/2/1/10.json.
        url = url.replace("{os}", "4");
        url = url.replace("{gameId}", String.valueOf(gameId));
        url = url.replace("{page}", String.valueOf(page));
        url = url.replace("{pageSize}", String.valueOf(pageSize));
        return build(url);
    }

    public static String getInformationDetailUrl(int informationId) {
        String url = INFORMATION_DETAIL;
        url = url.replace("{informationId}", String.valueOf(informationId));
        return build(url);
    }

    public static String getInformationCommentListUrl(int informationId, int page, int pageSize) {
        String url = INFORMATION_COMMENT_LIST;
        // The id goes into the path, while page and pageSize form the last two segments before
        // .json.
        url = url.replace("{informationId}", String.valueOf(informationId));
        url = url.replace("{page}", String.valueOf(page));
        url = url.replace("{pageSize}", String.valueOf(pageSize));
        return build(url);
    }

    public static String getInformationNewCommentUrl() {
        return buildWithToken(INFORMATION_NEW_COMMENT);
    }

    public static String getInformationZanComment() {
        return buildWithToken(INFORMATION_ZAN_COMMENT);
    }

    public static String getInformationHomeUrl(int num) {
        String url = INFORMATION_HOME;
        // num 5 gives .../information/app/5.json?ver=....
        url = url.replace("{num}", String.valueOf(num));
        return build(url);
    }

    public static String getInformationLogUrl(String etype) {
        String url = INFORMATION_LOG;
        // Only {etype} is replaced and build is skipped, so the result keeps the template's fixed
        // query and no shared parameters.
        url = url.replace("{etype}", etype);
        return url;
    }

    public static String getAnchorBusinessCardUrl(String roomId) {
        String url = ANCHOR_BUSINESS_CARD;
        // The room id string replaces {roomId} as passed, and build then starts a new query.
        url = url.replace("{roomId}", roomId);
        return build(url);
    }

    public static String getNewGameListUrl() {
        return buildWithToken(NEW_GAME_LIST_URL);
    }

    public static String getIMUserUrl() {
        return buildWithToken(IM_USER_INFO);
    }

    public static String getIMContactUrl() {
        return buildWithToken(IM_CONTACT_URL);
    }

    public static String getIMFriendsUrl() {
        return buildWithToken(IM_GET_FRIENDS);
    }

    public static String getIMFollowsUrl() {
        return buildWithToken(IM_GET_FOLLOWS);
    }

    public static String getIMBlackListUrl() {
        return buildWithToken(IM_GET_BLACK_LIST);
    }

    public static String getSendChatMsgUrl() {
        return buildWithToken(IM_SEND_CHAT_MSG);
    }

    public static String getChangeBlackListUrl() {
        return buildWithToken(IM_CHANGE_BLACK_LIST);
    }

    public static String getIMFansUrl() {
        return buildWithToken(IM_GET_FANS);
    }

    public static String getClearFriendRequestUrl() {
        return buildWithToken(IM_CLEAR_FRIEND_REQUEST);
    }

    public static String getIMSettingUrl() {
        return buildWithToken(IM_GET_SETTING);
    }

    public static String setIMSettingUrl() {
        return buildWithToken(IM_SET_SETTING);
    }

    public static String getZhanqiIDToIMIDUrl() {
        return buildWithToken(ZHANQI_ID_TO_IM_ID);
    }

    public static String getCheckIsFansUrl() {
        return buildWithToken(IM_GET_IS_FANS);
    }

    public static String getIMQiniangUnReadMessageUrl() {
        return buildWithToken(IM_QN_MESSAGE_UNREAD);
    }

    public static String getIMQiniangMessageUrl(int page, int pageSize) {
        // The page parameters start the query with ?, so build and sid follow with &. Page 1 and
        // size 20 give ...qnbroadcast?page=1&pageSize=20&ver=...&sid=<token>.
        return buildWithToken(IM_QN_MESSAGE + "?page=" + page + "&pageSize=" + pageSize);
    }

    public static String getLatestInteractiveMessageUrl() {
        return buildWithToken(IM_INTERCTIVE_MESSAGE_UNREAD);
    }

    public static String getInteractiveMessageUrl(int page, int pageSize) {
        // Same layout as getIMQiniangMessageUrl, under the interaction path.
        return buildWithToken(IM_INTERCTIVE_MESSAGE + "?page=" + page + "&pageSize=" + pageSize);
    }

    public static String getUserProfileUrl() {
        return buildWithToken(USER_PROFILE);
    }

    public static String getUserGuardListUrl() {
        return buildWithToken(USER_GUARD_LIST);
    }

    public static String getHomepageDialogInfo() {
        // The mini-profile URL goes through build only, unlike the friends, follow and fans URLs
        // below.
        return build(HOMEPAGE_DIALOG_INFO);
    }

    public static String getUserFriendsUrl() {
        return buildWithToken(USER_FRIENDS_URL);
    }

    public static String getUserFollowUrl() {
        return buildWithToken(USER_FOLLOW_URL);
    }

    public static String getUserFansUrl() {
        return buildWithToken(USER_FANS_URL);
    }

    public static String getAnchorTaskUrl() {
        // Both anchor-task URLs are built without sid.
        return build(GET_ANCHOR_TASK);
    }

    public static String getAnchorTaskStatsUrl() {
        return build(ANCHOR_TASK_STATS);
    }

    public static String getUserInfoByToken(String token) {
        // This skips build and uses the token argument instead of the stored one. Token t gives
        // BASE_URL + /user/user.info?sid=t, with nothing else in the query.
        return getBaseURL() + "/user/user.info?sid=" + token;
    }

    public static String getSystemMessageSkinUrl(){
        // SYSTEM_MESSAGE_SKIN_URL has no query, so the result is the skin file path followed by
        // ?ver=... and no sid.
        return build(SYSTEM_MESSAGE_SKIN_URL);
    }
}
