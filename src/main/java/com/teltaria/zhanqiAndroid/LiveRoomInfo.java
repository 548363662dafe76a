/*
 * Holds one live room's state and turns server JSON into a playable stream URL. updateChannel
 * copies room fields and the chat server address. parsecdns then Base64-decodes the "cdns" value
 * into either a lines table or "|"-separated line and rate lists. getVideoID1 and the two
 * getVideoID overloads pick a line code and fill a template from ZhanqiApplication.mDictObject
 * with the stream name and a resolution suffix; getIpVideoUrl may then swap the host for an IP
 * from a dispatcher or from cdnIpInfo. LineNum1, LineNum2, DefinReference, dlIP and
 * cdsnStreamName_4_md5 are written along this path, so updateChannel must run before any URL is
 * built.
 */
package com.teltaria.zhanqiAndroid;

import android.text.TextUtils;
import android.util.Log;

import com.teltaria.zhanqiAndroid.app.ZhanqiApplication;
import com.teltaria.zhanqiAndroid.common.cdnDictionary;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are normally reached through getInstance, which creates one shared object lazily; the
 * public constructor still allows separate objects. The four nested classes are inner classes, so
 * each holds a reference to this object and reads its fields. For example, UserLevelData reads
 * type, vlevel, slevel and slevelpos when it builds messages.
 */
public class LiveRoomInfo implements Serializable {
    private static final long serialVersionUID = 2963645642757402138L;
    public String roomID;
    public String gameID;
    public String gameName;
    public String AnchorID;
    public String channelStatus;
    public int onlineCount;
    public int followsCount;
    public String roomPic;
    public String avatarPic;
    public String channelID;
    public String channelTitle;
    public int Gender;
    public String roomAnnounce;
    public String videoID;

    public String vdesc;
    public int vlevel;
    public int slevel;
    public int slevelpos;
    public int stype = 1;
    public String slevelname;
    public String nextname;
    public int curexp;
    public int levelexp;
    public int leftexp;
    public int nextexp;
    /**
     * Filled by setSlevel from the room's slevel object, together with slevelpos and the exp
     * fields above. type goes out as "stype" and slevelpos as "pos" in the chat and gift messages
     * built by UserLevelData.
     */
    public int type;
    public int etime;
    public int level;
    public int opp;

    public String P2PLinnum;
    public String baseUrl;
    public String letvP;
    public int lmStatus;
    public int pos;
    public int lineIndex = 0;

    public String videoURL;
    public String originalLine;
    /**
     * videoStatusInt and videoStatus are set together from the top-level "status"; the flashvars
     * "Status" overrides them only while videoStatusInt is still 0.
     */
    public int videoStatusInt;
    public String videoStatus;
    /**
     * getVideoID1 and both getVideoID overloads reset videoFromDL to false and DLStreamName to ""
     * before choosing a line. Only the getVideoID overloads set videoFromDL back to true, for line
     * codes whose leading part is 1 or 2.
     */
    public boolean videoFromDL = false;
    public String DLStreamName = null;
    public String videoResolution;
    /**
     * DefinReference is the chosen definition: a column index of lines in the lines format, and a
     * position counted from 1 in the legacy rate format. DefinCount is how many definitions are
     * offered; parsecdns and each getVideoID overload recompute it.
     */
    public int DefinReference;
    public int DefinCount = 0;
    public String videoBitRate;
    public String nickName;
    public String chatRoomID;
    public UserLevelData userLevelData = null;
    public VODParseObject vODParseObject = null;
    public CdnIPInfo cdnIpInfo = null;
    public String videoType;
    public int DlLogo, WsLogo, YfLogo;
    public int LogoPos;
    public int code = 0;
    /**
     * Firework stays null until a "permission" object is seen. The permission callback passes
     * Boolean.TRUE.equals(Firework), so null reaches listeners as false.
     */
    public Boolean Firework;

    /**
     * Rewritten on every updateChannel call; it falls back to 6 when "Silence" is absent.
     */
    private int mSilence;
    public boolean shouldShowGoogleAd = true;

    public long liveTime;
    public JSONObject roomData;

    public boolean openQNactivity;

    public boolean isFollow;

    public int fansSigninStatus = 100;
    public String fansSigninSM = null;
    public int anchorLevel;

    /**
     * Caches the SettingHelper singleton when this object is created; autoDefinition and
     * autoDefinition1 read the saved definition through it.
     */
    private SettingHelper dao = SettingHelper.getInstance();

    public String chatIP;
    public int chatPort;

    public String Domain;
    public String Url;
    public String fansTitle;

    /**
     * Cleared by every getIpVideoUrl call. It then holds the IP that the chosen line's host was
     * replaced with, or stays empty when the URL kept its host name; getRoomInfo displays it.
     */
    public String dlIP = "";
    /**
     * LineNum1 and LineNum2 split a line code into its number without the last digit and its last
     * digit, e.g. "172" gives 17 and 2. They index ZhanqiApplication.mDictObject and decide which
     * IP rewriter getIpVideoUrl calls.
     */
    public int LineNum1;
    public int LineNum2;
    /**
     * Filled from the response's "timestamp" through optInt, so it holds at most an int value and
     * is 0 when the key is absent.
     */
    public long timestamp = 0;

    /**
     * Counts consecutive random picks in getNextChatAddressPort that returned the current chat IP;
     * it resets to 0 when a different server is taken.
     */
    private int mConnectCount = 0;

    /**
     * The callback is invoked from UserLevelData.setLoginInfo once a "loginresp" message has been
     * parsed. It must be set before chat login replies arrive in order to be told the permission.
     */
    public void setOnPermissionCallback(OnPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public OnPermissionCallback permissionCallback = null;

    /**
     * Set by Checkemot each time a chat message is built: true when the message uses an emote
     * whose bit is not in the user's allowed mask.
     */
    public boolean iscannotuse = false;


    /**
     * Carries the "acc" settings from the decoded cdns JSON. parsecdns sets cdn, platform and ast,
     * setUserType sets usertype, and isOpenp2p combines platform, ast and usertype.
     */
    public class p2pBean {
        private int cdn;
        private int platform;
        private long time;
        private long adt;
        private int ast;
        private long lastgifttime;
        public long lastchattime;
        private long usertype;
        private long systemtime;

        public int getCdn() {
            return cdn;
        }

        public void setCdn(int cdn) {
            this.cdn = cdn;
        }

        public int getPlatform() {
            return platform;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }


        public long getAdt() {
            return adt;
        }

        public void setAdt(long adt) {
            this.adt = adt;
        }

        public int getAst() {
            return ast;
        }

        public void setAst(int ast) {
            this.ast = ast;
        }

        public long getLastgifttime() {
            return lastgifttime;
        }

        public void setLastgifttime(long lastgifttime) {
            this.lastgifttime = lastgifttime;
        }

        public long getLastchattime() {
            return lastchattime;
        }

        public void setLastchattime(long lastchattime) {
            this.lastchattime = lastchattime;
        }

        public long getUsertype() {
            return usertype;
        }

        public void setUsertype(long usertype) {
            this.usertype = usertype;
        }

    }

    /**
     * Caches one dispatcher IP per line. cdnKey is compared with originalLine, the two line parts
     * joined as text such as "172". cdnIp is reused by getRecommendIP and getWSIP until isTimeOut
     * reports expiry. killips lists IPs the rewriters refuse to use; when a picked IP is found
     * there, they return the URL with its host name.
     */
    public class CdnIPInfo {
        private int fromType;
        private long createTime; //设置创建时间
        private ArrayList<String> toips = new ArrayList<String>();
        private ArrayList<String> killips = new ArrayList<String>();//不能用的ip
        private String cdnKey = "";
        private String cdnIp = "";
        private long expire;

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public String getCdnIp() {
            return cdnIp;
        }

        public void setCdnIp(String cdnIp) {
            this.cdnIp = cdnIp;
        }

        public int getFromType() {
            return fromType;
        }

        public void setFromType(int fromType) {
            this.fromType = fromType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public ArrayList<String> getToips() {
            return toips;
        }

        public void setToips(ArrayList<String> toips) {
            this.toips = toips;
        }

        public ArrayList<String> getKillips() {
            return killips;
        }

        public void setKillips(ArrayList<String> killips) {
            this.killips = killips;
        }

        public String getCdnKey() {
            return cdnKey;
        }

        public void setCdnKey(String cdnKey) {
            this.cdnKey = cdnKey;
        }

        /**
         * createTime is in milliseconds and expire in seconds. Example: 1 000 000 and 30 time out
         * after 1 030 000. A zero creation time counts as timed out.
         */
        public boolean isTimeOut() {
            if (createTime != 0) {
                return System.currentTimeMillis() > createTime + expire * 1000;
            } else {
                return true;
            }
        }

        /**
         * Empties the existing lists in place, so a list reference obtained earlier from
         * getKillips or getToips is emptied too. With cdnIp empty afterwards, callers go on to
         * query the dispatcher.
         */
        public void clearCdnIpInfo() {
            fromType = 0;
            createTime = 0;
            toips.clear();
            killips.clear();
            cdnKey = "";
            cdnIp = "";
            expire = 0;
        }

    }

    /**
     * Created once with this object. parsecdns overwrites its fields only when "acc" is present,
     * so otherwise values from an earlier room remain.
     */
    public p2pBean mp2pBean = new p2pBean();
    /**
     * Function replaced cdn lines.
     */
    private String[] replacecdns = null;

    /**
     * URL templates indexed by line type (row) and by the last digit of the line code (column).
     * {0} is replaced by the stream name, and a braced group such as {_700|_400} lists suffixes
     * chosen by definition. Rows of empty strings have no template in any column.
     */
    private final String[][] mDictObject1 = {
            {"", "", "", ""},
            {"", "rtmp://dlrtmp.cdn.streamsite.example/zqlive/{0}", "http://dlhdl.cdn.streamsite.example/zqlive/{0}{_700|_400}", "http://dlhls.cdn.streamsite.example/zqlive/{0}{_700|_400}/index.m3u8"},
            {"", "rtmp://dlrtmp.load.cdn.streamsite.example/zqlive/{0}", "http://dlhdl.load.cdn.streamsite.example/zqlive/{0}{_1024|_400}", "http://dlhls.load.cdn.streamsite.example/zqlive/{0}{_700|_400}/index.m3u8"},
            {"", "rtmp://wsrtmp.cdn.streamsite.example/zqlive/{0}", "http://wshdl.cdn.streamsite.example/zqlive/{0}{_800|_400}.flv", "http://wshls.cdn.streamsite.example/zqlive/{0}{_800|_400}/playlist.m3u8"},
            {"", "rtmp://wsrtmp.load.cdn.streamsite.example/zqlive/{0}", "http://wshdl.load.cdn.streamsite.example/zqlive/{0}{_800|_400}.flv", "http://wshls.load.cdn.streamsite.example/zqlive/{0}{_800|_400}/playlist.m3u8"},
            {"", "rtmp://dlrtmp.cdn.streamsite.example/zqlive/{0}", "http://dlhdl.cdn.streamsite.example/zqlive/{0}{_700|_400}", "http://dlhls.cdn.streamsite.example/zqlive/{0}{_1024|_400}.m3u8"},
            {"", "rtmp://dlrtmp.load.cdn.streamsite.example/zqlive/{0}", "http://dlhdl.load.cdn.streamsite.example/zqlive/{0}{_1024|_400}", "http://dlhls.load.cdn.streamsite.example/zqlive/{0}.m3u8"},
            {"", "{0}", "http://yfhdl.p2p.cdn.streamsite.example/zqlive/{0}{_720p|_480p}.flv", "{0}"},
            {"", "http://p2pcoop.coop.cloudacc-inc.com//p2pcoop/live.php?cid={0}", "http://p2pcoop.coop.cloudacc-inc.com//p2pcoop/live.php?cid={0}", "http://p2pcoop.coop.cloudacc-inc.com//p2pcoop/live.php?cid={0}"},
            {"", "rtmp://ddrtmp.cdn.streamsite.example/zqlive/{0}", "", ""},
            {"", "", "", ""},
            {"", "rtmp://lsrtmp.cdn.streamsite.example/zqlive/{0}", "", ""},
            {"", "rtmp://kwrtmp.cdn.streamsite.example/zqlive/{0}", "", ""},
            {"", "rtmp://ckrtmp.cdn.streamsite.example/zqlive/{0}", "", ""},
            {"", "rtmp://strtmp.cdn.streamsite.example/zqlive/{0}", "", ""},
            {"", "", "http://ebithdl.cdn.streamsite.example/zqlive/{0}.flv", ""},
            {"", "rtmp://gsrtmp.cdn.streamsite.example/zqlive/{0}", "http://gsrtmp.cdn.streamsite.example:8090/zqlive/{0}", ""},
            {"", "rtmp://yfrtmp.cdn.streamsite.example/zqlive/{0}{_720p|_480p}", "http://yfhdl.cdn.streamsite.example/zqlive/{0}{_720p|_480p}.flv", ""},
    };

    /**
     * Copies the room JSON into fields, reading most keys only when present so that absent keys
     * keep values from an earlier call; roomAnnounce, mSilence and fansTitle are instead reset or
     * defaulted each time. The whole body is one try block, so the first exception, such as an
     * unparsable anchorNotice or a bad cdns payload, silently skips every field after it. vodFlag
     * reaches the definition helpers as the offline-player flag, which forces definition 1.
     */
    public void updateChannel(JSONObject jsonObject, boolean vodFlag) {
        // The three helpers are created lazily and then reused across calls, so cached CDN IPs and
        // login data survive a room refresh.
        if (userLevelData == null) {
            userLevelData = new UserLevelData();
        }
        if (vODParseObject == null) {
            vODParseObject = new VODParseObject();
        }

        if (cdnIpInfo == null) {
            cdnIpInfo = new CdnIPInfo();
        }

        try {
            mSilence = jsonObject.optInt("Silence", 6);
            if (jsonObject.has("id")) {
                channelID = jsonObject.optString("id");
            }

            if (jsonObject.has("title")) {
                channelTitle = jsonObject.optString("title");
            }

            if (jsonObject.has("avatar")) {
                // The "-big" suffix is appended to the avatar value as given, e.g. "a/b" becomes
                // "a/b-big".
                avatarPic = jsonObject.optString("avatar") + "-big";
            }
            if (jsonObject.has("nickname")) {
                nickName = jsonObject.optString("nickname");
            }
            if(jsonObject.has("share")) {
                shareJsonObject = jsonObject.optJSONObject("share");
            }
            if (jsonObject.has("gender")) {
                Gender = jsonObject.optInt("gender");
            }

            // gameId is read as a number and turned into text, so a non-numeric value becomes "0".
            if (jsonObject.has("gameId")) {
                gameID = jsonObject.optInt("gameId") + "";
            }

            // bpic takes precedence over spic; with neither key present, roomPic keeps its
            // previous value.
            if (jsonObject.has("bpic")) {
                roomPic = jsonObject.optString("bpic");
            } else if (jsonObject.has("spic")) {
                roomPic = jsonObject.optString("spic");
            }

            // fatherGameName takes precedence over gameName; with neither key present, gameName
            // keeps its previous value.
            if (jsonObject.has("fatherGameName")) {
                gameName = jsonObject.optString("fatherGameName");
            } else if (jsonObject.has("gameName")) {
                gameName = jsonObject.optString("gameName");
            }

            // status fills channelStatus, videoStatusInt and videoStatus at once; a non-numeric
            // value yields 0 and "0".
            if (jsonObject.has("status")) {
                channelStatus = jsonObject.optInt("status") + "";
                videoStatusInt = jsonObject.optInt("status");
                videoStatus = videoStatusInt + "";
            }

            if (jsonObject.has("online")) {
                onlineCount = jsonObject.optInt("online");
            }

            if (jsonObject.has("uid")) {
                AnchorID = jsonObject.optString("uid");
            }

            if (jsonObject.has("follows")) {
                followsCount = jsonObject.optInt("follows");
            }

            // Unlike the keys above, a missing fansTitle resets the field to a fixed placeholder
            // text instead of keeping the old value.
            if(jsonObject.has("fansTitle")) {
                fansTitle = jsonObject.optString("fansTitle");
            } else {
                fansTitle = "未知";
            }

            if(jsonObject.has("domain")) {
                Domain = jsonObject.optString("domain");
            }

            if(jsonObject.has("url")) {
                Url = jsonObject.optString("url");
            }

            // optJSONObject returns null when "anchorAttr" or "hots" is missing; the level is then
            // left as it was.
            JSONObject anchorAttr = jsonObject.optJSONObject("anchorAttr");
            if (anchorAttr != null && anchorAttr.optJSONObject("hots") != null) {
                anchorLevel = anchorAttr.optJSONObject("hots").optInt("level");
            }

            if (jsonObject.has("code")) {
                code = jsonObject.optInt("code");
            }
            if(jsonObject.has("liveTime")) {
                liveTime = jsonObject.optLong("liveTime");
            }

            // anchorNotice is a JSON array encoded as a string. optString gives "" for a missing
            // key, and the text "null" is skipped as well. A string that is not an array throws
            // JSONException here, which ends the outer try and leaves permission, flashvars and
            // cdns unparsed.
            roomAnnounce = "";
            String anchorNotice = jsonObject.optString("anchorNotice");
            if(!TextUtils.isEmpty(anchorNotice) && !anchorNotice.equals("null")) {
                JSONArray jsonArray = new JSONArray(anchorNotice);
                StringBuilder sb = new StringBuilder();
                for(int i=0; i<jsonArray.length(); i++)
                {
                    sb.append(jsonArray.optString(i));
                    sb.append("\n");
                }
                // Removes the trailing newline, so ["a","b"] becomes "a\nb". An empty array
                // appends no newline and leaves roomAnnounce "".
                roomAnnounce = sb.substring(0, Math.max(0, sb.lastIndexOf("\n")));
            }

            // The nested try keeps a malformed "permission" from aborting the rest of the parse. A
            // permission object without "firework" sets Firework to false, while a missing
            // permission object leaves it unchanged.
            try {
                if(jsonObject.has("permission")) {
                    JSONObject permissionObject = jsonObject.getJSONObject("permission");
                    if(permissionObject.has("firework")) {
                        Firework= permissionObject.optBoolean("firework");
                    }else {
                        Firework = false;
                    }
                }
            }catch (Exception e) {}

            // RecUrl takes precedence. VideoUrl is used only when RecUrl is absent and VideoUrl is
            // not the text "null" in any letter case.
            if (jsonObject.has("flashvars")) {
                JSONObject flash_vars = jsonObject.getJSONObject("flashvars");
                if (flash_vars.has("RecUrl")) {
                    videoURL = flash_vars.optString("RecUrl");
                } else if (flash_vars.has("VideoUrl") && !flash_vars.optString("VideoUrl").equalsIgnoreCase("null")) {
                    videoURL = flash_vars.optString("VideoUrl");
                }

                if (flash_vars.has("VideoID")) {
                    videoID = flash_vars.optString("VideoID");
                }

                if (flash_vars.has("DlLogo")) {
                    DlLogo = flash_vars.optInt("DlLogo");
                }

                if (flash_vars.has("WsLogo")) {
                    WsLogo = flash_vars.optInt("WsLogo");
                }

                if (flash_vars.has("YfLogo")) {
                    YfLogo = flash_vars.optInt("YfLogo");
                }

                if (flash_vars.has("Status") && videoStatusInt == 0) {
                    videoStatusInt = flash_vars.optInt("Status");
                    videoStatus = videoStatusInt + "";
                }

                // Falls back to channelID, which reflects this object only if "id" was present in
                // it.
                if (flash_vars.has("RoomId")) {
                    roomID = flash_vars.optInt("RoomId") + "";
                } else {
                    roomID = channelID;
                }

                if (flash_vars.has("VideoType")) {
                    videoType = flash_vars.optString("VideoType");
                }

                // LogoPos defaults to 1 when the key is absent.
                LogoPos = flash_vars.optInt("LogoPos", 1);

                // InnerTest is a final field set to false, so the else branch runs and the fixed
                // test chat address is not used.
                if (InnerTest) {
                    chatIP = InnerTestChatIP;
                    chatPort = InnerTestChatPort;
                    chatRoomID = InnerTestChatRoomID;
                    roomID = InnerTestRoomID;
                } else {
                    // Servers is Base64 text holding JSON with a "list" of chat servers, from
                    // which getRandomChatAddressPort picks one at random. Without Servers, the
                    // individual ServerIp, ServerPort and ChatRoomId keys are read, and each keeps
                    // its old value when absent.
                    if (flash_vars.has("Servers")) {
                        String servers = new String(Base64.decode(flash_vars.optString("Servers").toCharArray()));
                        JSONObject serversJsonObject = new JSONObject(servers);
                        if (serversJsonObject.has("list")) {
                            chatList = serversJsonObject.getJSONArray("list");
                            getRandomChatAddressPort();
                        }

                    } else {
                        if (flash_vars.has("ServerIp")) {
                            chatIP = flash_vars.optString("ServerIp");
                        }
                        if (flash_vars.has("ServerPort")) {
                            chatPort = flash_vars.optInt("ServerPort");
                        }
                        if (flash_vars.has("ChatRoomId")) {
                            chatRoomID = flash_vars.optInt("ChatRoomId") + "";
                        }
                    }
                }

                // Exceptions from parsecdns, such as bad Base64 or JSON, reach the outer catch and
                // are dropped, leaving line data from any earlier parse in place.
                if (flash_vars.has("cdns")) {
                    parsecdns(flash_vars, vodFlag);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the Base64 cdns JSON into VideoLevelsObject and prepares line selection. When the
     * JSON has a "lines" table, the method fills lines, picks DefinReference, builds videoID
     * through getVideoID1 and returns. Otherwise it reads the "|"-separated cdns, rate, aidcdns
     * and outcdns strings, counts definitions and stores line counts in SettingHelper. flag is the
     * offline-player flag passed to the definition helpers.
     */
    private void parsecdns(JSONObject json, boolean flag) throws JSONException {
        //set cdns
        String originJsonKey = "cdns";
        String tmpjsonstr = new String(Base64.decode(json.optString(originJsonKey).toCharArray()));
        Logger.v("cdns" + tmpjsonstr);
        VideoLevelsObject = new JSONObject(tmpjsonstr);
        // usertype is refreshed before "acc" is read, so isOpenp2p sees values from the same
        // parse.
        setUserType();
        if (VideoLevelsObject.has("acc")) {
            JSONObject acc = VideoLevelsObject.optJSONObject("acc");
            mp2pBean.setCdn(acc.optInt("cdn"));
            mp2pBean.setPlatform(acc.optInt("platform"));
            mp2pBean.setAst(acc.optInt("ast"));
        }
        // A "trule" entry matches when the user's network string contains its "isp" and the area
        // test passes. The area passes if it ends with "*" and contains the user's location, or if
        // its similarity ratio to the location is above 0.65. Each match overwrites replacecdns,
        // so the last matching rule wins. An empty "isp" is contained in any string and always
        // passes. Example: area "abc" against location "abd" has edit distance 1, giving a ratio
        // of 1 - 1/3 = 0.67, a match.
        if (VideoLevelsObject.has("trule")) {
            JSONArray trule = VideoLevelsObject.optJSONArray("trule");
            for (int j = 0; j < trule.length(); j++) {
                boolean isAreaInclude = false;
                String tempLine = trule.getJSONObject(j).optString("linest");
                String jsonArea = trule.getJSONObject(j).optString("area");
                String jsonIsp = trule.getJSONObject(j).optString("isp");
                if(jsonArea != null && jsonArea.endsWith("*")) {
                    isAreaInclude = jsonArea.contains(SettingHelper.getInstance().getUserLocation());
                }
                float isAreasimilarity = getSimilarityRatio(jsonArea, SettingHelper.getInstance().getUserLocation());
                boolean isIspInclude = SettingHelper.getInstance().getUserLocNet().contains(jsonIsp) ? true : false;
                if (isAreaInclude && isIspInclude) {
                    if (tempLine != null && !tempLine.isEmpty()) {
                        replacecdns = tempLine.split("-");
                    }
                } else if (isAreasimilarity > 0.65 && isIspInclude) {
                    if (tempLine != null && !tempLine.isEmpty()) {
                        replacecdns = tempLine.split("-");
                    }
                }

            }
        }
        // rateNames and lineNames are rebuilt from scratch, or set to null when their key is
        // absent. Each line name goes through checkCdn, so trule replacements apply to names as
        // well.
        if (VideoLevelsObject.has("rateNames")) {
            rateNames = new ArrayList<String>();
            JSONArray rateNamesArray = VideoLevelsObject.optJSONArray("rateNames");
            for (int i = 0; i < rateNamesArray.length(); i++) {
                rateNames.add(rateNamesArray.optString(i));
            }
        } else {
            rateNames = null;
        }

        if (VideoLevelsObject.has("lineNames")) {
            lineNames = new ArrayList<String>();
            JSONArray lineNamesArrary = VideoLevelsObject.optJSONArray("lineNames");
            for (int i = 0; i < lineNamesArrary.length(); i++) {
                String line = lineNamesArrary.optString(i);
                lineNames.add(checkCdn(line));
            }
        } else {
            lineNames = null;
        }

        // Fills lines row by row from the nested arrays. Cells not covered by this payload keep
        // whatever an earlier parse or the initial null left there.
        if (VideoLevelsObject.has("lines")) {
            JSONArray lineArray = VideoLevelsObject.optJSONArray("lines");
            for (int m = 0; m < lineArray.length(); m++) {
                JSONArray tempArrary = lineArray.optJSONArray(m);
                for (int n = 0; n < tempArrary.length(); n++) {

                    lines[m][n] = tempArrary.optString(n);
                }

            }
            DefinReference = autoDefinition1(flag);
            defaultLine = 0;
            if (lines[defaultLine][DefinReference].equals("0") || lines[defaultLine][DefinReference].isEmpty()) {
                DefinReference = 1;
            }

            if (VideoLevelsObject.has("vid")) {
                cdsnStreamName = VideoLevelsObject.optString("vid");

            }
            // Counts usable cells over the first lineNames.size() rows and over columns 2 up to
            // rateNames.size() - 1; columns 0 and 1 are not counted. Example: two lines and four
            // rate names, with row 0 holding "172" and "173" and row 1 holding "32" and "0" in
            // columns 2 and 3, give DefinCount 3.
            DefinCount = 0;
            for (int i = 0; i < lineNames.size(); i++) {
                for (int j = 2; j < rateNames.size(); j++) {
                    if (!lines[i][j].isEmpty() && !lines[i][j].equals("0")) {
                        Log.v("devuser", "lines" + i + "sssjsss" + lines[i][j]);
                        DefinCount++;
                    }
                }
            }

            ak2 = ZhanqiApplication.AK2;
            videoID = getVideoID1(cdsnStreamName, defaultLine, DefinReference);
            return;
        }
        //Setting the paramiters
        if (VideoLevelsObject.has("vid")) {
            cdsnStreamName = VideoLevelsObject.optString("vid");
            ak2 = ZhanqiApplication.AK2;
            boolean isbrocast = VideoLevelsObject.has("brocast");
            //Setting the line names
            if (VideoLevelsObject.has("cdns")) {
                // Legacy format: a list of line codes, where each entry may be a "-"-separated set
                // of alternatives resolved by getNetLoc and then passed through checkCdn. Example:
                // cdns "32-152|172" with network location 1 becomes ["152", "172"].
                video_live = VideoLevelsObject.optString("cdns");
                if (video_live.isEmpty()) {
                    cdsn = null;
                } else {
                    cdsn = video_live.split("\\|");
                    if (cdsn != null) {
                        for (int i = 0; i < cdsn.length; i++) {
                            if (cdsn[i].indexOf("-") != -1) {
                                String[] dspArray = cdsn[i].split("-");
                                cdsn[i] = getNetLoc(dspArray);
                            }
                            cdsn[i] = checkCdn(cdsn[i]);
                        }
                        // Each non-empty code marks its line type (code / 10) as a bit in
                        // cdsnLineBit, when the type indexes mDictObject and is below 32 so that
                        // the shift fits an int. For example, "152" sets bit 15, adding 32768.
                        int lineType = 0;
                        for (int i = 0; i < cdsn.length; i++) {
                            if (cdsn[i].length() > 0) {
                                lineType = Integer.parseInt(cdsn[i]) / 10;
                                if ((lineType >= 0) && (lineType < ZhanqiApplication.mDictObject.length) && (lineType < 32)) {
                                    addLineToLineBit(lineType);
                                }
                            }
                        }

                    }

                }
            }
            //Setting the definitions
            if (VideoLevelsObject.has("rate")) {
                // rate lists the codes for extra definitions, in the same format as cdns; an empty
                // string sets rate to null.
                video_hxx = VideoLevelsObject.optString("rate");
                if (video_hxx.isEmpty()) {
                    rate = null;
                } else {
                    rate = video_hxx.split("\\|");
                    for (int i = 0; i < rate.length; i++) {
                        if (rate[i].indexOf("-") != -1) {
                            String[] dspArray = rate[i].split("-");
                            rate[i] = getNetLoc(dspArray);
                        }
                        rate[i] = checkCdn(rate[i]);
                    }
                }
            }

            boolean isreview = VideoLevelsObject.has("review");

            // aidcdns holds alternative line codes, resolved like cdns. An empty value sets it to
            // null, while a missing key leaves the previous array.
            if (VideoLevelsObject.has("aidcdns")) {
                String tmpStr = VideoLevelsObject.optString("aidcdns");
                if (tmpStr.isEmpty()) {
                    aidcdns = null;
                } else {
                    aidcdns = tmpStr.split("\\|");
                    for (int i = 0; i < aidcdns.length; i++) {
                        if (aidcdns[i].indexOf("-") != -1) {
                            String[] dspArray = aidcdns[i].split("-");
                            aidcdns[i] = getNetLoc(dspArray);
                        }
                        aidcdns[i] = checkCdn(aidcdns[i]);
                    }
                }
            }

            // outcdns entries are resolved the same way and appended after aidcdns, and their
            // count goes to SettingHelper.setHaveSea. Example: two aidcdns and one outcdns give an
            // array of three and a line count of four.
            int outcdns_size = 0;
            if (VideoLevelsObject.has("outcdns")) {
                String tmpStr = VideoLevelsObject.optString("outcdns");
                if (!tmpStr.isEmpty()) {
                    String[] tmparr = tmpStr.split("\\|");
                    for (int i = 0; i < tmparr.length; i++) {
                        if (tmparr[i].indexOf("-") != -1) {
                            String[] dspArray = tmparr[i].split("-");
                            tmparr[i] = getNetLoc(dspArray);
                        }
                        tmparr[i] = checkCdn(tmparr[i]);
                    }
                    if (tmparr.length > 0) {
                        outcdns_size = tmparr.length;
                        String[] str = new String[aidcdns.length + tmparr.length];
                        System.arraycopy(aidcdns, 0, str, 0, aidcdns.length);
                        System.arraycopy(tmparr, 0, str, aidcdns.length, tmparr.length);
                        aidcdns = str;
                    }
                }
            }


            // DefinCount is 1 for the base line plus one per non-empty rate entry; rate entries
            // are counted only when the first cdns entry is non-empty. Example: cdsn ["32"] and
            // rate ["33", "", "34"] give 3.
            DefinCount = 0;
            if ((null != cdsn) && (cdsn.length > 0)) {
                DefinCount++;
                if ((null != rate) && (rate.length > 0) && (cdsn[0].length() > 0)) {
                    for (int i = 0; i < rate.length; i++) {
                        if (rate[i].length() > 0) {
                            DefinCount++;
                        }
                    }
                }
            }
            // autoDefinition gives 1 offline, the saved definition if it is valid, otherwise 1
            // because isWifiActive returns true. Without a rate list, DefinReference is forced to
            // 1.
            DefinReference = autoDefinition(flag);

            if (rate == null) {
                DefinReference = 1;
            }

            // SettingHelper receives four values: the line count (alternatives plus the base line,
            // or 1 without alternatives), the appended outcdns count, DefinCount, and the number
            // of rate entries (0 when rate is null).
            if (tmpjsonstr != null) {
                if (aidcdns != null) {
                    SettingHelper.getInstance().setLineConst(aidcdns.length + 1);
                    SettingHelper.getInstance().setHaveSea(outcdns_size);
                } else {
                    SettingHelper.getInstance().setLineConst(1);
                    SettingHelper.getInstance().setHaveSea(0);
                }
                SettingHelper.getInstance().setLineDefinConst(DefinCount);
                if (rate != null) {
                    SettingHelper.getInstance().setRateConst(rate.length);
                } else {
                    SettingHelper.getInstance().setRateConst(0);
                }
            } else {
                SettingHelper.getInstance().setLineConst(0);
                SettingHelper.getInstance().setHaveSea(0);
                SettingHelper.getInstance().setLineDefinConst(0);
            }
        }

    }

    /**
     * Returns the code unchanged unless replacecdns exists and its first element equals the code
     * exactly; in that case the second element is returned.
     */
    private String checkCdn(String cdns) {
        if (replacecdns != null && cdns.equals(replacecdns[0])) {
            cdns = replacecdns[1];
        }
        return cdns;
    }

    /**
     * Chat server entries, each with "ip", "port" and "chatroom_id", decoded from flashvars
     * Servers.
     */
    private JSONArray chatList;

    public LiveRoomInfo() {
    }

    private static LiveRoomInfo instance;

    /**
     * Creates the shared instance lazily, checking a second time inside the class lock before
     * constructing it.
     */
    public static LiveRoomInfo getInstance() {
        if (instance == null) {
            synchronized (LiveRoomInfo.class) {
                if (instance == null)
                    instance = new LiveRoomInfo();
            }
        }
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance call creates a fresh one. It returns null
     * so callers can clear their own reference with the result.
     */
    public static LiveRoomInfo clearInstance() {
        if (instance != null) {
            instance = null;
        }
        return null;
    }

    /**
     * Resolves VOD play URLs. The constructor parses the embedded cdnUrls map (group name to
     * protocol to base URL) and sets valid on success. initVOD_Channel loads a "mulrate" array of
     * [group, protocol, file] triples, and the three getters turn entries 0, 1 and 2 into full
     * URLs.
     */
    public class VODParseObject {
        private boolean valid = false;
        private String cdnUrls = "{\"cdnUrls\":{\"zq_review\":{\"hls\":\"http://vod.cdn.streamsite.example/hls/review\"},\"zq_vod\":{\"hls\":\"http://vod.cdn.streamsite.example\"},\"ws_live\":{\"rtmp\":\"rtmp://wsrtmp.cdn.streamsite.example/zqlive\",\"hdl\":\"http://wshdl.cdn.streamsite.example/zqlive\",\"hls\":\"http://wshls.cdn.streamsite.example/zqlive\"},\"ws_vod\":{\"hdl\":\"http://wsvod.cdn.streamsite.example/zqlive\"},\"ws_review\":{\"rtmp\":\"rtmp://wspb.cdn.streamsite.example/zqlive\",\"hdl\":\"http://wspb.cdn.streamsite.example/zqlive\",\"hls\":\"http://wspb.cdn.streamsite.example/zqlive\"},\"dl_live\":{\"rtmp\":\"rtmp://dlrtmp.cdn.streamsite.example/zqlive\",\"hdl\":\"http://dlhdl.cdn.streamsite.example/zqlive\",\"hls\":\"http://dlhls.cdn.streamsite.example/zqlive\"},\"dl_vod\":{\"hls\":\"http://dlvod.cdn.streamsite.example\"},\"dl_review\":{\"hls\":\"http://dlhls.cdn.streamsite.example/zqlive\"},\"lx_live\":{\"rtmp\":\"rtmp://lxrtmp.load.cdn.streamsite.example/zqlive\",\"hdl\":\"http://lxhdl.cdn.streamsite.example/zqlive\",\"hls\":\"http://lxhls.cdn.streamsite.example/zqlive\"},\"lx_vod\":{\"hls\":\"http://wshls.cdn.streamsite.example/zqlive\"},\"lx_review\":{\"hls\":\"http://wshls.cdn.streamsite.example/zqlive\"}}}";
        private JSONObject jsonurl = null;
        private int lineType = 0;
        private JSONArray videoParam = null;

        public VODParseObject() {
            if (cdnUrls != null) {
                try {
                    JSONObject jurl = new JSONObject(cdnUrls);
                    if (jurl.has("cdnUrls")) {
                        jsonurl = jurl.getJSONObject("cdnUrls");
                        if (jsonurl != null) {
                            valid = true;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        public boolean isValid() {
            return valid;
        }

        public void inValid() {
            valid = false;
        }

        /**
         * Returns null when the map is invalid or lacks the group; a missing protocol key makes
         * getString throw, which also yields null.
         */
        private String getVOD_GroupID(String group, String type) {
            String rs = null;
            if (valid) {
                if (jsonurl.has(group)) {
                    try {
                        rs = jsonurl.getJSONObject(group).getString(type);
                    } catch (JSONException e) {
                        rs = null;
                    }
                }
            }
            return rs;
        }

        /**
         * Joins base and file, adding one slash unless the file already starts with "/"; a null or
         * empty file leaves the base URL alone. Example: group "zq_vod", protocol "hls" and file
         * "a/b.m3u8" give the zq_vod hls base followed by "/a/b.m3u8".
         */
        private String getVOD_PlayURL(String group, String type, String file) {
            String playURL = null;
            playURL = getVOD_GroupID(group, type);
            if ((playURL != null) && (file != null) && (file.length() > 0)) {
                if (file.charAt(0) == '/') {
                    playURL += file;
                } else {
                    playURL = playURL + "/" + file;
                }
            }
            return playURL;
        }

        /**
         * Returns this when str has "mulrate", else null. When "mulrate" is absent or str is not
         * JSON, videoParam and lineType keep their earlier values.
         */
        public VODParseObject initVOD_Channel(String str) {
            VODParseObject vo = null;
            try {
                JSONObject objjson = new JSONObject(str);
                if (objjson.has("mulrate")) {
                    videoParam = objjson.getJSONArray("mulrate");
                    lineType = videoParam.length();
                    vo = this;
                }
            } catch (Exception e) {
            }
            return vo;
        }

        /**
         * lineType equals the mulrate length, so this needs at least one triple. A missing element
         * in the triple makes getString throw and the method return null.
         */
        public String getVOD_SuperHD() {
            if (lineType >= 1 && videoParam != null && videoParam.length() >= 1) {
                try {
                    JSONArray jarr = videoParam.getJSONArray(0);
                    return getVOD_PlayURL(jarr.getString(0), jarr.getString(1), jarr.getString(2));
                } catch (JSONException e) {
                }
            }
            return null;
        }

        /**
         * Uses the second triple and so needs at least two.
         */
        public String getVOD_HighHD() {
            if (lineType >= 2 && videoParam != null && videoParam.length() >= 2) {
                try {
                    JSONArray jarr = videoParam.getJSONArray(1);
                    return getVOD_PlayURL(jarr.getString(0), jarr.getString(1), jarr.getString(2));
                } catch (JSONException e) {
                }
            }
            return null;
        }

        /**
         * Uses the third triple and so needs at least three.
         */
        public String getVOD_GenerHD() {

            if (lineType >= 3 && videoParam != null && videoParam.length() >= 3) {
                try {
                    JSONArray jarr = videoParam.getJSONArray(2);
                    return getVOD_PlayURL(jarr.getString(0), jarr.getString(1), jarr.getString(2));
                } catch (JSONException e) {

                }
            }
            return null;
        }

    }

    /**
     * Fixed chat address, used only while InnerTest is true.
     */
    final Boolean InnerTest = false;
    final String InnerTestChatIP = "192.168.163.230";
    final int InnerTestChatPort = 15010;
    final String InnerTestChatRoomID = "607";
    final String InnerTestRoomID = "607";

    /**
     * Collects the user's chat identity and level from two server messages and builds outgoing
     * chat and gift JSON. Valid turns true only after both a "loginresp" and a "Level.Fans"
     * message have gone through setData; until then both builders return null. Its curexp,
     * leftexp, nextexp and level hide the outer fields of the same names, while type, vlevel,
     * slevel and slevelpos come from the room object.
     */
    public class UserLevelData {

        private int curexp;
        private int leftexp;
        private int nextexp;
        public int permission;
        private int level;
        private String fromname;
        public int fromuid;
        private int fromid;
        public String ip;
        private String rank;
        private int show;
        public boolean haveQN;
        public int emot;
        private JSONObject giftJSONObject = null;
        private JSONObject chatJSONObject = null;

        private boolean LevelInfo_OK = false;
        private boolean LoginInf_OK = false;
        private boolean Valid = false;

        /**
         * Valid is only ever set to true here; nothing in this class sets it back to false.
         */
        private void checkValid() {
            if (LoginInf_OK && LevelInfo_OK) {
                Valid = true;
            }
        }

        /**
         * Uses the first element of the "data" array. "emot" is a ";"-separated list, and the
         * entry containing "1#" gives the emote mask: "1#12;2#3" sets emot to 12, while an empty
         * value sets haveQN false and leaves emot unchanged. After the login data is stored, Valid
         * is rechecked and the callback receives the permission and the Firework flag.
         */
        private void setLoginInfo(JSONObject obj) throws JSONException {
            if (obj.has("data")) {
                JSONArray jsonArray = obj.getJSONArray("data");
                if (jsonArray != null) {
                    JSONObject json = jsonArray.getJSONObject(0);
                    if (json != null) {
                        fromid = json.optInt("gid");
                        fromname = json.optString("nickname");
                        ip = json.optString("ip");
                        fromuid = json.optInt("uid");
                        permission = json.optInt("permission");
                        String tempEmot = "" + json.optString("emot");
                        if (tempEmot.equals("")) {
                            haveQN = false;
                        } else {
                            haveQN = true;
                        }

                        if (haveQN) {
                            String[] data = tempEmot.split(";");
                            for (int i = 0; i < data.length; i++) {
                                if (data[i].contains("1#")) {
                                    emot = Integer.valueOf(data[i].replace("1#", ""));
                                }
                            }
                        }
                        LoginInf_OK = true;
                        checkValid();
                        if(null!=permissionCallback)
                        {
                            permissionCallback.onGetPermission(permission, Boolean.TRUE.equals(Firework));
                        }
                    }
                }
            }
        }

        /**
         * Stores level and experience values from a "Level.Fans" message. It needs "cmdid", which
         * setData has already checked, and missing numbers become 0.
         */
        private void setLevelInfo(JSONObject obj) throws JSONException {
            if (obj.has("cmdid")) {
                level = obj.optInt("level");
                leftexp = obj.optInt("leftexp");
                nextexp = obj.optInt("nextexp");
                curexp = obj.optInt("curexp");
                show = obj.optInt("show");
                rank = obj.optString("rank");
                LevelInfo_OK = true;
                checkValid();
            }
        }

        public int getFromUID() {
            return fromuid;
        }

        public String getFromname() {
            return fromname;
        }


        public boolean DataValid() {
            return Valid;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Dispatches on "cmdid", ignoring case: "loginresp" and "Level.Fans" are handled and any
         * other value is ignored. A JSONException leaves whatever was stored before the failure in
         * place.
         */
        public void setData(JSONObject obj) {
            try {
                if (obj.has("cmdid")) {
                    if (obj.getString("cmdid").equalsIgnoreCase("loginresp")) {
                        setLoginInfo(obj);
                    } else if (obj.getString("cmdid").equalsIgnoreCase("Level.Fans")) {
                        setLevelInfo(obj);
                    }
                }
            } catch (JSONException e) {

            }
        }

        /**
         * Builds a chat message stamped with the current local time as HH:mm. "useemot" comes from
         * Checkemot with the stored emote mask, and that call also updates iscannotuse on the
         * outer object.
         */
        public JSONObject getChatJsonObject(String content, boolean isHot) {

            if (!this.Valid) {
                return null;
            }

            chatJSONObject = new JSONObject();
            try {
                Date current = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                String timeString = sdf.format(current);
                JSONArray sytleArray = new JSONArray();
                JSONObject sytleJsonObject = new JSONObject();
                sytleJsonObject.put("color", "black");
                sytleArray.put(sytleJsonObject);

                chatJSONObject.put("chatid", 0);
                chatJSONObject.put("cmdid", "chatmessage");
                chatJSONObject.put("stype", type);
                chatJSONObject.put("content", content);
                chatJSONObject.put("extra", "Android");
                chatJSONObject.put("fromid", fromid);
                chatJSONObject.put("fromname", fromname);
                chatJSONObject.put("fromuid", fromuid);
                chatJSONObject.put("intotallist", 0);
                chatJSONObject.put("inweeklist", 0);
                chatJSONObject.put("ip", ip);
                chatJSONObject.put("level", level);
                chatJSONObject.put("vlevel",vlevel);
                chatJSONObject.put("permission", permission);
                chatJSONObject.put("rank", rank);
                chatJSONObject.put("showmedal", show);
                chatJSONObject.put("speakinroom", 0);
                chatJSONObject.put("style", sytleArray);
                chatJSONObject.put("time", timeString);
                chatJSONObject.put("toid", 0);
                chatJSONObject.put("usexuanzi", 0);
                chatJSONObject.put("hot", isHot ? 1 : 0);
                chatJSONObject.put("useemot", Checkemot(content, emot));
                chatJSONObject.put("stype", type);
                chatJSONObject.put("pos", slevelpos);
                chatJSONObject.put("slevel",slevel);
            } catch (JSONException e) {
                return null;
            }

            return chatJSONObject;
        }

        /**
         * Wraps the gift data as {"data": ..., "cmdid": "Gift.Use"}. "action" and "classifier" are
         * first put as "" and then replaced by the parameters, since a later put on the same key
         * overwrites. image fills both "image" and "mobileimg", and "object" carries the user's
         * own uid.
         */
        public JSONObject getGiftJsonObject(String image, String iconUrl, String iconID, String iconName, int count, String action, String classifier) {
            if (!this.Valid) {
                return null;
            }

            JSONObject dataJsonObject = new JSONObject();

            try {
                dataJsonObject.put("action", "");
                dataJsonObject.put("brotype", 2);
                dataJsonObject.put("classifier", "");
                dataJsonObject.put("count", count);
                dataJsonObject.put("curexp", curexp);
                dataJsonObject.put("desc", "");
                dataJsonObject.put("gid", fromid);
                dataJsonObject.put("icon", iconUrl);
                dataJsonObject.put("image", image);
                dataJsonObject.put("leftexp", leftexp);
                dataJsonObject.put("level", level);
                dataJsonObject.put("mobileimg", image);

                dataJsonObject.put("id", iconID);
                dataJsonObject.put("nextexp", nextexp);
                dataJsonObject.put("nickname", fromname);
                dataJsonObject.put("object", fromuid);
                dataJsonObject.put("parser", "common");
                dataJsonObject.put("permission", permission);
                dataJsonObject.put("type", 1);
                dataJsonObject.put("name", iconName);
                dataJsonObject.put("action", action);
                dataJsonObject.put("classifier", classifier);
                dataJsonObject.put("pid", 0);
                dataJsonObject.put("rank", rank);
                dataJsonObject.put("show", show);
                dataJsonObject.put("tid", "");
                dataJsonObject.put("uid", "");
                dataJsonObject.put("url", "");
                dataJsonObject.put("stype", type);
                dataJsonObject.put("pos", slevelpos);
                dataJsonObject.put("slevel",slevel);

                giftJSONObject = new JSONObject();
                giftJSONObject.put("data", dataJsonObject);
                giftJSONObject.put("cmdid", "Gift.Use");
            } catch (JSONException e) {
                return null;
            }
            return giftJSONObject;
        }
    }

    private static final int SHD = 1;

    /**
     * Suffixes for the URLs getWSIP rewrites. The HDL one follows IP-based HTTP URLs; the two RTMP
     * ones carry the original host name, _3 for line type 3 and _4 for line type 4.
     */
    private static final String WS_IP_HDL_SUF = "?wshc_tag=0&wsiphost=ipdbm";
    private static final String WS_IP_RTMP_SUF_3 = "?wsiphost=ipdbm&wsHost=wsrtmp.cdn.streamsite.example";
    private static final String WS_IP_RTMP_SUF_4 = "?wsiphost=ipdbm&wsHost=wsrtmp.load.cdn.streamsite.example";

    /**
     * The "share" object from updateChannel, kept as given.
     */
    public JSONObject shareJsonObject;

    /**
     * Routes the URL to the IP rewriter for LineNum1: types 1 and 2, 15, 17, 3 and 4, and 20 each
     * have one. Any other type, including 7, returns the URL unchanged. It first records
     * originalLine, the cdnIpInfo key, and clears dlIP, so LineNum1 and LineNum2 must be set
     * before the call.
     */
    private String getIpVideoUrl(String outVideoUrl, String cdsnStreamName) {
        String videoURL = outVideoUrl;
        originalLine = LineNum1 + "" + LineNum2;
        dlIP = "";
        if (LineNum1 != 7) {
            if (LineNum1 == 1 || LineNum1 == 2) {
                videoURL = getDLdnsVideoID(outVideoUrl, cdsnStreamName, LineNum2);
            }
            if (LineNum1 == 15) {
                videoURL = getDXIP(outVideoUrl, cdsnStreamName);
            }
            if (LineNum1 == 17) {
                videoURL = getYFIP(outVideoUrl, cdsnStreamName, LineNum2);
            }
            if (LineNum1 == 3 || LineNum1 == 4) {
                videoURL = getWSIP(outVideoUrl, cdsnStreamName, LineNum2);
            }
            if(LineNum1 == 20) {
                videoURL = getALiIP(outVideoUrl, cdsnStreamName, LineNum2);
            }
        }
        return videoURL;
    }

    /**
     * Builds the URL for row line, column def of lines. The code's last digit picks the template
     * column in mDictObject and the rest picks the row; once a template is found, the choice is
     * stored in defaultLine, DefinReference and LineNum1/LineNum2. The first braced group is
     * resolved by def: 0 gives no suffix, 1 gives "_1080p" unless column 0 is empty or "0", and 2
     * or more takes alternative def - 2. Example: ".../{0}{_720p|_480p}.flv", stream "abc" and def
     * 3 give ".../abc_480p.flv".
     */
    public String getVideoID1(String streamName, int line, int def) {
        videoFromDL = false;
        DLStreamName = "";
        String Rvideoid = null;
        if (lines[line][def] == null) {
            return null;
        }
        if (!lines[line][def].equals("0")) {
            if (!lines[line][def].isEmpty()) {
            }
        }
        int lineType;
        int lineNum2;
        String aString = this.lines[line][def];
        lineType = Integer.parseInt(aString) / 10;
        lineNum2 = Integer.parseInt(aString.substring(aString.length() - 1));

        // A missing template makes the application reload its line table and return null, leaving
        // defaultLine, DefinReference and LineNum1/LineNum2 as they were.
        if (ZhanqiApplication.mDictObject[lineType][lineNum2] == null) {
            ZhanqiApplication.getCdnLines();
            return null;
        }
        defaultLine = line;
        DefinReference = def;
        LineNum1 = lineType;
        LineNum2 = lineNum2;
        String str = ZhanqiApplication.mDictObject[lineType][lineNum2].replace("{0}", streamName);

        // pos1 > 0 means a brace appears after the start; a template with no brace is used as is
        // after the stream substitution.
        int pos1 = str.indexOf("{");
        if (pos1 > 0) {
            int pos2 = str.indexOf("}");
            if (pos2 > pos1) {
                String str1 = str.substring(pos1 + 1, pos2);
                for (int i = 0; i < rateNames.size(); i++) {
                    if (def == i && def == 0) {
                        Rvideoid = str.replace("{" + str1 + "}", "");
                        break;
                    } else if (def == i && def == 1) {
                        if (lines[line][0].equals("0") || lines[line][0].isEmpty()) {
                            Rvideoid = str.replace("{" + str1 + "}", "");
                        } else {
                            Rvideoid = str.replace("{" + str1 + "}", "_1080p");
                        }
                        break;
                    } else if (def == i && i > 1) {
                        String[] strarray = str1.split("\\|");
                        Rvideoid = str.replace("{" + str1 + "}", strarray[def - 2]);
                        break;
                    }
                }
            }
        } else {
            Rvideoid = str;
        }

        Rvideoid = getIpVideoUrl(Rvideoid, streamName);
        return Rvideoid;
    }

    private String getDXIP(String Rvideoid, String streamName) {
        String host = "";

        String dxParam = "";
        // The host differs only by a trailing "?" depending on whether a user IP is known; the
        // parameters are the same either way.
        if (SettingHelper.getInstance().getUserIp().equals("")) {
            host = "ipdispatch.live.xycdn.com" + "/" + "dnsQuery";
            dxParam = getIPparam("dx", streamName);

        } else {
            host = "ipdispatch.live.xycdn.com" + "/" + "dnsQuery" + "?";
            dxParam = getIPparam("dx", streamName);
        }
        // a recommended, still valid IP is used before asking the dispatcher
        String recommendIP = getRecommendIP(Rvideoid, streamName, 2);

        if (recommendIP != null) {
            return recommendIP;
        }
        boolean isIP = false;

        String tempRvideoid = cdnDictionary.nativeHttpTextGet(host, dxParam);
        if(tempRvideoid != null && !tempRvideoid.isEmpty()) {
            if (!tempRvideoid.equals("")) {
                try {
                    JSONObject ipTemp1 = new JSONObject(tempRvideoid);

                    if (ipTemp1.optInt("code") == 0) {
                        JSONArray ipList = ipTemp1.optJSONObject("data").optJSONArray("ipList");
                        if (ipList.length() == 0) {
                            return Rvideoid;
                        }
                        String aString = ipList.getString(new Random().nextInt(ipList.length()));
                        boolean isKillIPs = isContainKillIPs(streamName, aString);
                        if (isKillIPs) {
                            return Rvideoid;
                        }
                        dlIP = aString;
                        Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
                        String myAddress;
                        Matcher matcher = pattern.matcher(aString);
                        if (matcher.find()) {
                            String temp = Rvideoid.substring(Rvideoid.indexOf("://") + 3);
                            myAddress = String.format("http://%s/%s", aString, temp);
                            tempRvideoid = myAddress;
                            isIP = true;
                            cdsnStreamName_4_md5 = streamName;
                        } else {
                            tempRvideoid = Rvideoid;
                        }
                    }
                } catch (JSONException e) {
                    tempRvideoid = Rvideoid;
                }
            } else {
                tempRvideoid = Rvideoid;
            }
        } else {
            tempRvideoid =  Rvideoid;
        }
        if (!isIP) {
            tempRvideoid = Rvideoid;
        }

        if(isIP) {
            return tempRvideoid;
        }else {
            return Rvideoid;
        }
    }

    private String getRecommendIP(String Rvideoid, String streamName, int videoFlag) {
        if (cdnIpInfo != null && cdnIpInfo.getCdnKey().equals(originalLine)) {
            if (cdnIpInfo.isTimeOut()) {
                cdnIpInfo.clearCdnIpInfo();
            }
            if (!cdnIpInfo.getCdnIp().isEmpty()) {
                dlIP = cdnIpInfo.getCdnIp();
                String temp = Rvideoid.substring(Rvideoid.indexOf("://") + 3);
                String myAddress;
                if (videoFlag == 1) {
                    myAddress = String.format("rtmp://%s/%s", cdnIpInfo.getCdnIp(), temp);
                } else {
                    myAddress = String.format("http://%s/%s", cdnIpInfo.getCdnIp(), temp);
                }
                cdsnStreamName_4_md5 = streamName;
                Rvideoid = myAddress;
                return Rvideoid;
            }
        }
        return null;
    }

    /**
     * Exact string match against killips; a hit also records streamName in cdsnStreamName_4_md5.
     */
    private boolean isContainKillIPs(String streamName, String ip) {
        boolean isKillIps = false;
        if (cdnIpInfo != null) {
            ArrayList<String> killips = cdnIpInfo.getKillips();
            isKillIps = killips.contains(ip);
            if (isKillIps) {
                cdsnStreamName_4_md5 = streamName;
            }
        }
        return isKillIps;
    }

    private String getYFIP(String Rvideoid, String streamName, int lineType) {

        String recommendIP = getRecommendIP(Rvideoid, streamName, lineType);
        if (recommendIP != null) {
            return recommendIP;
        }

        String thost = "https://livedns.yfcloud.com/d/10086?";
        String httpHost = thost.replace("https", "http");
        String tparam = "";
        if (lineType == 1) {
            tparam = getIPparam("yfrtmp", streamName);
        } else if (lineType == 2) {
            tparam = getIPparam("yfhdl", streamName);
        } else {
            return Rvideoid;
        }
        String tempRvideoid = cdnDictionary.syncHttpGet(thost + tparam, 1550);
        if ((tempRvideoid == null) || (tempRvideoid.isEmpty())) {
            tempRvideoid = cdnDictionary.syncHttpGet(httpHost + tparam, 1550);
            if ((tempRvideoid == null) || (tempRvideoid.isEmpty())) {
                return Rvideoid;
            }
        }
        Log.v("devuser", "云帆IP调度" + tempRvideoid);
        boolean isIP = false;
        if (!tempRvideoid.equals("")) {
            try {
                JSONObject ipTemp1 = new JSONObject(tempRvideoid);
                if (ipTemp1.has("ips")) {
                    JSONArray ipList = ipTemp1.optJSONArray("ips");
                    if (ipList.length() == 0) {
                        return Rvideoid;
                    }
                    String aString = ipList.getString(new Random().nextInt(ipList.length()));
                    boolean isKillIPs = isContainKillIPs(streamName, aString);
                    if (isKillIPs) {
                        return Rvideoid;
                    }
                    dlIP = aString;
                    Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
                    String myAddress;
                    Matcher matcher = pattern.matcher(aString);
                    if (matcher.find()) {
                        String temp = Rvideoid.substring(Rvideoid.indexOf("://") + 3);
                        if (lineType == 1) {
                            myAddress = String.format("rtmp://%s/%s", aString, temp);
                        } else {
                            myAddress = String.format("http://%s/%s", aString, temp);
                        }
                        tempRvideoid = myAddress;
                        isIP = true;
                        cdsnStreamName_4_md5 = streamName;
                    } else {
                        tempRvideoid = Rvideoid;
                    }
                }
            } catch (JSONException e) {
                tempRvideoid = Rvideoid;
            }
        } else {
            tempRvideoid = Rvideoid;
        }
        if (!isIP) {
            tempRvideoid = Rvideoid;
        }
        return tempRvideoid;
    }

    /**
     * Same steps as getYFIP but with a single request. lineType 2 asks for an HDL address and 1
     * for RTMP, and the IP comes from the "sug" array, taken directly when it has one entry and at
     * random otherwise.
     */
    private String getALiIP(String Rvideoid, String streamName, int lineType) {
        String recommendIP = getRecommendIP(Rvideoid, streamName, lineType);
        if (recommendIP != null) {
            return recommendIP;
        }

        String host = "live-api.alivecdn.com" + "/" + "liveapi/external/zhanqi/get_ip?";
        String param = "";

        if (lineType == 2) {
            param = getIPparam("ALihdl", streamName);

        } else if (lineType == 1) {
            param = getIPparam("ALirtmp", streamName);
        } else {
            return Rvideoid;
        }

        String tempRvideoid = cdnDictionary.nativeHttpTextGet(host, param);
        Log.v("devuser", "AliIP调度" + tempRvideoid);
        boolean isIP = false;
        if(tempRvideoid != null && !tempRvideoid.isEmpty()) {
            if (!tempRvideoid.equals("")) {
                try {
                    JSONObject ipTemp1 = new JSONObject(tempRvideoid);
                    if (ipTemp1.has("sug")) {
                        JSONArray ipList = ipTemp1.optJSONArray("sug");
                        if (ipList.length() == 0) {
                            return Rvideoid;
                        }
                        String aString ;
                        if(ipList.length() == 1) {
                            aString = ipList.getString(0);
                        }else {
                            aString = ipList.getString(new Random().nextInt(ipList.length()));
                        }
                        boolean isKillIPs = isContainKillIPs(streamName, aString);
                        if (isKillIPs) {
                            return Rvideoid;
                        }
                        Log.v("devuser", "sugIP" + aString);
                        dlIP = aString;
                        Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
                        String myAddress;
                        Matcher matcher = pattern.matcher(aString);
                        if (matcher.find()) {
                            String temp = Rvideoid.substring(Rvideoid.indexOf("://") + 3);
                            if (lineType == 1) {
                                myAddress = String.format("rtmp://%s/%s", aString, temp);
                            } else {
                                myAddress = String.format("http://%s/%s", aString, temp);
                            }
                            tempRvideoid = myAddress;
                            isIP = true;
                            cdsnStreamName_4_md5 = streamName;
                        } else {
                            tempRvideoid = Rvideoid;
                        }
                    }
                } catch (JSONException e) {
                    tempRvideoid = Rvideoid;
                }
            } else {
                tempRvideoid = Rvideoid;
            }
        } else {
            tempRvideoid =  Rvideoid;
        }
        if (!isIP) {
            tempRvideoid = Rvideoid;
        }

        if(isIP) {
            return tempRvideoid;
        }else {
            return Rvideoid;
        }
    }

    private String getWSIP(String Rvideoid, String streamName, int lineType) {
        String host, param;
        if (LineNum2 == 1) {
            host = "wsngb.cdn.streamsite.example/zqlive/?";
            param = "get_url=2";

        } else if (LineNum2 == 2) {
            host = "wshdl.load.cdn.streamsite.example/zqlive/?";
            param = "get_url=1";

        } else {
            return Rvideoid;
        }

        if (cdnIpInfo != null && cdnIpInfo.getCdnKey().equals(originalLine)) {
            if (cdnIpInfo.isTimeOut()) {
                cdnIpInfo.clearCdnIpInfo();
            }
            if (!cdnIpInfo.getCdnIp().isEmpty()) {
                dlIP = cdnIpInfo.getCdnIp();
                if (LineNum2 == 1) {
                    if( LineNum1 == 3) {
                        Rvideoid = "rtmp://" + dlIP + "/zqlive/" + streamName + WS_IP_RTMP_SUF_3;
                    }else {
                        Rvideoid = "rtmp://" + dlIP + "/zqlive/" + streamName + WS_IP_RTMP_SUF_4;
                    }
                } else if (LineNum2 == 2) {
                    String temp = Rvideoid.substring(Rvideoid.indexOf("://") + 3);
                    Rvideoid = "http://" + dlIP + "/" + temp + WS_IP_HDL_SUF;
                }
                cdsnStreamName_4_md5 = streamName;
                return  Rvideoid;
            }
        }

        String tempRvideoid = cdnDictionary.nativeHttpTextGet(host, param);

        Log.v("devuser", "网宿IP调度" + tempRvideoid);
        if(tempRvideoid == null || tempRvideoid.isEmpty()) {
            return Rvideoid;
        }

        if (!tempRvideoid.equals("")) {
            // strip whitespace and line breaks from the dispatcher reply
            Pattern pattern = Pattern.compile("\\s*|\r|\n");
            Matcher m = pattern.matcher(tempRvideoid);
            tempRvideoid = m.replaceAll("");
        }

        if (LineNum1 == 3 || LineNum1 == 4) {
            if (LineNum2 == 1) {
                if (tempRvideoid != null) {
                    String temp = Rvideoid.substring(Rvideoid.indexOf("zqlive/") + 7);
                    String temp1 = tempRvideoid.substring(tempRvideoid.indexOf("://") + 3);
                    if ((cdnIpInfo != null) && (cdnIpInfo.getKillips().contains(temp1.substring(0, temp1.indexOf("/"))))) {
                        cdsnStreamName_4_md5 = streamName;
                        return Rvideoid;
                    }
                    dlIP = temp1.substring(0, temp1.indexOf("/"));
                    temp1 = tempRvideoid.substring(tempRvideoid.indexOf("?"));
                    if (LineNum1 == 3) {
                        if (temp1.contains("wsngb")) {
                            temp1 = temp1.replace("wsngb", "wsrtmp");
                        }
                    } else {
                        if (temp1.contains("wsngb")) {
                            temp1 = temp1.replace("wsngb", "wsrtmp.load");
                        }
                    }
                    Rvideoid = "rtmp://" + dlIP + "/zqlive/" + temp + temp1;
                } else {
                    return Rvideoid;
                }
            } else if (LineNum2 == 2) {
                if (tempRvideoid != null) {
                    String temp = Rvideoid.substring(Rvideoid.indexOf("://") + 3);
                    String temp1 = tempRvideoid.substring(tempRvideoid.indexOf("://") + 3);
                    if ((cdnIpInfo != null) && (cdnIpInfo.getKillips().contains(temp1.substring(0, temp1.indexOf("/"))))) {
                        cdsnStreamName_4_md5 = streamName;
                        return Rvideoid;
                    }

                    dlIP = temp1.substring(0, temp1.indexOf("/"));
                    temp1 = tempRvideoid.substring(tempRvideoid.indexOf("?"));
                    Rvideoid = "http://" + dlIP + "/" + temp + temp1;
                } else {
                    return Rvideoid;
                }
            } else {
                return Rvideoid;
            }
        }
        return Rvideoid;
    }

    /**
     * Legacy builder. streamName is the base line code, not the stream; the stream comes from
     * cdsnStreamName. def 0 keeps the base code, and def n of 1 or more takes rate[n - 1]. The
     * suffix depends on DefinReference: 1 gives "_1024" on DL lines in column 3 and nothing
     * otherwise; higher values take alternative DefinReference - 1, or no suffix with
     * DefinReference reset to 1. The suffix is appended to cdsnStreamName_4_md5, and the final URL
     * is stored in videoID.
     */
    public String getVideoID(String streamName, int def) {
        videoFromDL = false;
        DLStreamName = "";
        String outVideoId = null;

        if (streamName == null) {
            return outVideoId;
        }

        DefinReference = def;
        DefinCount = 1;
        if (rate != null) {
            if (streamName.length() > 0) {
                for (int i = 0; i < rate.length; i++) {

                    if (DefinCount == DefinReference) {

                        streamName = rate[i];
                    }
                    DefinCount++;
                }
            }
        }
        // Example: rate ["33","34","35"] with def 2 picks "34"; DefinCount ends at 4 and is capped
        // to 3, so DefinReference stays 2.
        if (DefinCount > 3) {
            DefinCount = 3;
        }
        if (DefinReference >= DefinCount) {
            DefinReference = DefinCount - 1;
        }

        if (streamName.length() > 0) {
            int n = Integer.parseInt(streamName) / 10;

            if ((n == 1) || (n == 2)) {
                videoFromDL = true;
            }
        }

        int lineType, lineNum2;
        String aString = streamName;
        LineNum1 = Integer.parseInt(aString) / 10;
        LineNum2 = Integer.parseInt(aString.substring(aString.length() - 1));
        lineNum2 = LineNum2;
        lineType = LineNum1;

        if (ZhanqiApplication.mDictObject[lineType][lineNum2] == null) {
            ZhanqiApplication.getCdnLines();
            return null;
        }

        streamName = ZhanqiApplication.mDictObject[lineType][lineNum2].replace("{0}", cdsnStreamName);
        cdsnStreamName_4_md5 = cdsnStreamName;
        int pos1 = streamName.indexOf("{");
        if (pos1 > 0) {
            int pos2 = streamName.indexOf("}");
            if (pos2 > pos1) {
                String str1 = streamName.substring(pos1 + 1, pos2);
                if (DefinReference == 1) {
                    if (videoFromDL && (lineNum2 == 3)) {
                        outVideoId = streamName.replace("{" + str1 + "}", "_1024");
                        cdsnStreamName_4_md5 = cdsnStreamName_4_md5 + "_1024";
                    } else {
                        outVideoId = streamName.replace("{" + str1 + "}", "");
                    }
                } else {
                    String[] strArray = str1.split("\\|");
                    if (strArray.length >= DefinReference) {
                        outVideoId = streamName.replace("{" + str1 + "}", strArray[DefinReference - 1]);
                        cdsnStreamName_4_md5 = cdsnStreamName_4_md5 + strArray[DefinReference - 1];
                    } else {
                        outVideoId = streamName.replace("{" + str1 + "}", "");
                        DefinReference = 1;
                    }
                }
            }
            streamName = outVideoId;
        }
        streamName = getIpVideoUrl(streamName, cdsnStreamName);

        SettingHelper.getInstance().setLineDefinConst(DefinCount);
        videoID = streamName;
        return streamName;
    }

    /**
     * Uses lineParams[def] for netQuality 1, or rate[netQuality - 1] for higher values when that
     * entry and the base code are non-empty; otherwise it returns null. Only two-character codes
     * become URLs, with the first digit as row and the second as column; longer codes give null.
     * For netQuality 1 the suffix is "_1024" on codes 13 and 23 and empty otherwise; higher values
     * take alternative netQuality - 1 or none. Unlike the two-argument overload, videoID is not
     * updated.
     */
    public String getVideoID(String streamName, int def, int netQuality, String[] lineParams) {
        videoFromDL = false;
        DLStreamName = "";
        String[] sNetQuality = new String[]{
                "未知",
                "超清",
                "超清+高清",
                "超清+高清+标清"};

        String[] lNetQuality = new String[]{
                "超清",
                "高清",
                "标清"};

        String outVideoId = null;
        String lineStr = null;

        if (netQuality == 1) {
            if (lineParams == null) {
                return outVideoId;
            } else if (def >= lineParams.length) {
                return outVideoId;
            }
            lineStr = lineParams[def];
            DefinCount = 1;
            if (rate != null) {
                if (lineStr.length() > 0) {
                    for (int i = 0; i < rate.length; i++) {
                        if (rate[i].length() > 0) {
                            DefinCount++;
                        }
                    }
                }
            }
            if (DefinCount > 3) {
                DefinCount = 3;
            }

        } else {
            if (null == rate) {
                return outVideoId;
            }
            int desiredNet = netQuality - 1;
            lineStr = lineParams[def];
            boolean ableLine = false;
            if (lineStr.length() > 0) {
                for (int i = 0; i < rate.length; i++) {
                    if (rate[i].length() > 0) {
                        ableLine = true;
                        break;
                    }
                }
            }

            if (ableLine) {
                if ((desiredNet < rate.length) && (rate[desiredNet].length() > 0)) {
                    lineStr = rate[desiredNet];
                    ableLine = true;
                } else {
                    ableLine = false;
                }

            }

            if (!ableLine) {
                return outVideoId;
            }

        }

        // A code starting with '1' or '2' marks a DL line, and DLStreamName then holds the stream
        // name.
        if ((lineStr.length() > 0) && ((lineStr.charAt(0) == '1') || (lineStr.charAt(0) == '2'))) {
            videoFromDL = true;
            DLStreamName = streamName;
        }

        DefinCount = 1;
        if (rate != null) {
            if (lineStr.length() > 0) {
                for (int i = 0; i < rate.length; i++) {
                    if (rate[i].length() > 0) {
                        DefinCount++;
                    }

                }
            }
        }
        if (DefinCount > 3) {
            DefinCount = 3;
        }
        // DefinReference is netQuality clamped to DefinCount - 1; e.g. netQuality 3 with one
        // non-empty rate gives DefinCount 2 and DefinReference 1.
        DefinReference = netQuality;
        if (DefinReference >= DefinCount) {
            DefinReference = DefinCount - 1;
        }

        String aelement = lineStr;
        if (aelement.length() == 2) {
            LineNum1 = Integer.parseInt(aelement.substring(0, 1));
            LineNum2 = Integer.parseInt(aelement.substring(1, 2));
            if (ZhanqiApplication.mDictObject[LineNum1][LineNum2] == null) {
                ZhanqiApplication.getCdnLines();
                return null;
            }
            aelement = ZhanqiApplication.mDictObject[LineNum1][LineNum2].replace("{0}", streamName);
            int pos1 = aelement.indexOf("{");
            if (pos1 > 0) {
                int pos2 = aelement.indexOf("}");
                if (pos2 > pos1) {
                    String str1 = aelement.substring(pos1 + 1, pos2);
                    if (netQuality == 1) {
                        if (LineNum1 == 1 && LineNum2 == 3 || LineNum1 == 2 && LineNum2 == 3) {
                            aelement = aelement.replace("{" + str1 + "}", "_1024");
                        } else {
                            aelement = aelement.replace("{" + str1 + "}", "");
                        }
                    } else {
                        String[] strArray = str1.split("\\|");
                        if (strArray.length >= netQuality) {
                            aelement = aelement.replace("{" + str1 + "}", strArray[netQuality - 1]);
                        } else {
                            aelement = aelement.replace("{" + str1 + "}", "");
                            DefinReference = 1;
                        }
                    }
                    outVideoId = aelement;
                }
            } else {
                outVideoId = aelement;
            }
            outVideoId = getIpVideoUrl(outVideoId, streamName);
        }

        return outVideoId;

    }

    private String getDLdnsVideoID(String Rvideoid, String streamName, int lineType) {
        String param = "";
        param = "/dnionget-bf?" + getIPparam("dlrtmp", streamName);
        String ParamVDN = "/hdlpull?" + getIPparam("dlhdl", streamName);
        String recommendIP = getRecommendIP(Rvideoid, streamName, 2);
        if (recommendIP != null) {
            return recommendIP;
        }
        String tempRvideoid = null;
        int videoFlag = 0;
        if (lineType == 1) {
            tempRvideoid = cdnDictionary.nativeHttpTextGet("dnionzqlive.dnion.com", param);
            videoFlag = 1;
        } else if (lineType == 2) {
            tempRvideoid = cdnDictionary.nativeHttpTextGet("dnionzqlive.dnion.com", ParamVDN);
            videoFlag = 2;
        } else {
            return Rvideoid;
        }

        if(tempRvideoid == null || tempRvideoid.isEmpty()) {
            return Rvideoid;
        }

        Log.v("devuser", "帝联IP调度" + tempRvideoid);
        boolean isIP = false;
        if (tempRvideoid != null && !tempRvideoid.equals("")) {
            try {
                JSONObject ipTemp1 = new JSONObject(tempRvideoid);
                if (ipTemp1.has("sug")) {
                    JSONArray ipList = ipTemp1.optJSONArray("sug");
                    if (ipList.length() == 0) {
                        return Rvideoid;
                    }
                    String aString ;
                    if(ipList.length() == 1) {
                        aString = ipList.getString(0);
                    }else {
                        aString = ipList.getString(new Random().nextInt(ipList.length()));
                    }
                    boolean isKillIPs = isContainKillIPs(streamName, aString);
                    if (isKillIPs) {
                        return Rvideoid;
                    }
                    dlIP = aString;
                    Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
                    String myAddress;
                    Matcher matcher = pattern.matcher(aString);
                    if (matcher.find()) {
                        String temp = Rvideoid.substring(Rvideoid.indexOf("://") + 3);
                        if (videoFlag == 1) {
                            myAddress = String.format("rtmp://%s/%s", aString, temp);
                        } else {
                            myAddress = String.format("http://%s/%s", aString, temp);
                        }
                        tempRvideoid = myAddress;
                        isIP = true;
                        cdsnStreamName_4_md5 = streamName;
                    } else {
                        tempRvideoid = Rvideoid;
                    }
                }
            } catch (JSONException e) {
                tempRvideoid = Rvideoid;
            }
        } else {
            tempRvideoid = Rvideoid;
        }
        if (!isIP) {
            tempRvideoid = Rvideoid;
        }
        return tempRvideoid;
    }

    /**
     * Every query starts with r=<current millis>&4G=<Config.ZHANQI_NET>, and the kind name adds
     * domain, protocol, stream and client fields. playNum reads the clock again, so it can differ
     * from r. "dx" carries no stream name, ALihdl and ALirtmp add platform=4, and an unknown kind
     * returns just the prefix.
     */
    private String getIPparam(String params, String videoStringID) {
        long time = System.currentTimeMillis();
        String str = "";
        str = "r=" + time + "&4G=" + Config.ZHANQI_NET;
        if (params.equals("dlrtmp")) {
            str += "&app=zqlive&domain=www.streamsite.example&protocol=rtmp&stream=" + videoStringID + "&playNum=" + System.currentTimeMillis() +
                    "&clientIp=" + SettingHelper.getInstance().getUserIp() + "&gId=" + SettingHelper.getInstance().getGid();
        } else if (params.equals("dlhdl")) {
            str += "&domain=www.streamsite.example&protocol=hdl&stream=" + videoStringID + "&playNum=" + System.currentTimeMillis() + "&clientIp=" + SettingHelper.getInstance().getUserIp() + "&gId=" + SettingHelper.getInstance().getGid();
        } else if (params.equals("yfrtmp")) {
            str += "&host=yfrtmp.cdn.streamsite.example&app=zqlive&stream=" + videoStringID + "&playNum=" + System.currentTimeMillis() + "&clientIp=" + SettingHelper.getInstance().getUserIp() + "&gId=" + SettingHelper.getInstance().getGid();
        } else if (params.equals("yfhdl")) {
            str += "&host=yfhdl.cdn.streamsite.example&app=zqlive&stream=" + videoStringID + "&playNum=" + System.currentTimeMillis() + "&clientIp=" + SettingHelper.getInstance().getUserIp() + "&gId=" + SettingHelper.getInstance().getGid();
        } else if (params.equals("dx")) {
            str += "&domain=ebithdl.cdn.streamsite.example&playNum=" + System.currentTimeMillis() + "&clientIp=" + SettingHelper.getInstance().getUserIp() + "&gId=" + SettingHelper.getInstance().getGid();
        } else if (params.equals("ALihdl")) {
            str += "&app=zqlive&domain=alhdl.cdn.streamsite.example&protocol=hdl&stream=" + videoStringID + "&playNum=" + System.currentTimeMillis() +
                    "&clientIp=" + SettingHelper.getInstance().getUserIp() + "&gId=" + SettingHelper.getInstance().getGid() + "&platform=4";
        } else if (params.equals("ALirtmp")) {
            str += "&app=zqlive&domain=alrtmp.cdn.streamsite.example&protocol=rtmp&stream=" + videoStringID + "&playNum=" + System.currentTimeMillis() +
                    "&clientIp=" + SettingHelper.getInstance().getUserIp() + "&gId=" + SettingHelper.getInstance().getGid() + "&platform=4";
        }
        return str;
    }

    /**
     * Picks the line matching the user's network location, falling back to the first one.
     */
    private String getNetLoc(String[] line) {
        // Location 0 returns the first entry, 1 the first entry containing "15" and 2 the first
        // containing "13". The test is a substring match, so "215" also matches "15". Other
        // locations, or no match, fall back to line[0]. Example: ["32","152"] with location 1
        // gives "152".
        int location = SettingHelper.getInstance().getNetLocation();
        if (location == 0) {
            return line[location];
        } else if (location == 1) {
            String telcom = "";
            for (int i = 0; i < line.length; i++) {
                if (line[i].contains("15")) {
                    telcom = line[i];
                    return telcom;
                }
            }
        } else if (location == 2) {
            String union = "";
            for (int i = 0; i < line.length; i++) {
                if (line[i].contains("13")) {
                    union = line[i];
                    return union;
                }
            }
        }
        return line[0];
    }

    /**
     * Reads the session data: uid, sid, timestamp, follow state, room data with vdesc and vlevel,
     * the "gad" flag and the slevel object. A missing "roomdata" throws inside the try and skips
     * everything after it. The gid from the response is saved only when SettingHelper holds 0, and
     * gID is always taken from SettingHelper, so a saved 42 wins over a returned 55.
     */
    public void setLiveRoomInfo(JSONObject jsonObject) {
        int tempGid = 0;
        try {
            if(jsonObject.has("data")) {
                JSONObject dataJSONObject = jsonObject.getJSONObject("data");
                uID = dataJSONObject.optInt("uid");
                tempGid = dataJSONObject.optInt("gid");
                sID = dataJSONObject.optString("sid");
                timestamp = dataJSONObject.optInt("timestamp");
                isFollow = dataJSONObject.optBoolean("isFollow");
                roomData = dataJSONObject.optJSONObject("roomdata");
                vdesc = roomData.optString("vdesc");
                vlevel = roomData.optInt("vlevel");
                JSONObject slevelJsonObject = roomData.optJSONObject("slevel");
                JSONObject permissionJSONObject = dataJSONObject.optJSONObject("perm");
                if(null != permissionJSONObject) {
                    if (permissionJSONObject.has("gad")) {
                        shouldShowGoogleAd = permissionJSONObject.optBoolean("gad");
                    }
                }
                setSlevel(slevelJsonObject);
            }

        }catch (Exception e) {

        }

        if(SettingHelper.getInstance().getGid() == 0) {
            SettingHelper.getInstance().setGid(tempGid);
        }
        gID = SettingHelper.getInstance().getGid();

    }
    public int uID;
    public int gID;
    public String sID;

    /**
     * Copies the slevel fields into the outer object, with missing keys becoming 0 or "". A null
     * argument throws, and setLiveRoomInfo's catch absorbs it.
     */
    private void setSlevel(JSONObject slevel) {
        slevelname = slevel.optString("name");
        nextname = slevel.optString("nextname");
        leftexp = slevel.optInt("leftexp");
        nextexp = slevel.optInt("nextexp");
        curexp = slevel.optInt("curexp");
        levelexp = slevel.optInt("levelexp");
        type = slevel.optInt("type");
        slevelpos = slevel.optInt("pos");
        level = slevel.optInt("level");
        etime = slevel.optInt("etime");
        opp = slevel.optInt("opp");
    }

    /**
     * Bit i set means line type i appeared in a parsed cdns list; parsecdns adds to it and nothing
     * here clears it.
     */
    private int cdsnLineBit = 0;

    /**
     * Adds 1 << i, e.g. i = 3 adds 8; callers keep i below 32.
     */
    private void addLineToLineBit(int i) {
        int tmpval = 1;
        tmpval = tmpval << i;
        cdsnLineBit += tmpval;
    }

    /**
     * cdsn, rate and aidcdns hold the resolved legacy line codes; cdsnStreamName is the stream
     * name from "vid".
     */
    public String[] cdsn = null;
    private String[] rate = null;
    public String[] aidcdns = null;
    public String cdsnStreamName = null;
    /**
     * Stream name plus the chosen resolution suffix, written by the URL builders and IP rewriters.
     */
    public String cdsnStreamName_4_md5 = null;
    public String ak2 = null;
    private String video_live;
    private String video_hxx;

    public JSONObject VideoLevelsObject = null;


    /**
     * lineNames and rateNames label the rows and columns of lines. lines holds line codes such as
     * "172", with "0" or "" marking a missing entry, and has room for 10 rows of 10 columns.
     */
    public ArrayList<String> lineNames = new ArrayList<String>();
    //清晰度名字
    public ArrayList<String> rateNames = new ArrayList<String>();
    public String[][] lines = new String[10][10];
    public int defaultLine = 0;

    /**
     * Resets the chat address, then takes a random entry of chatList. A missing "chatroom_id"
     * throws after ip and port are set, leaving chatRoomID empty.
     */
    public void getRandomChatAddressPort() {
        if(InnerTest) {
            chatIP = InnerTestChatIP;
            chatPort = InnerTestChatPort;
            chatRoomID = InnerTestChatRoomID;
            roomID = InnerTestRoomID;
        }else{
            chatIP = "";
            chatPort = 0;
            chatRoomID = "";
            if(null != chatList) {
                Random random = new Random();
                int pos = random.nextInt(chatList.length());
                try {
                    JSONObject jsonObject = chatList.getJSONObject(pos);
                    chatIP = jsonObject.optString("ip");
                    chatPort = jsonObject.optInt("port");
                    chatRoomID = jsonObject.getInt("chatroom_id") + "";
                }catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Picks a random server different from the current chat IP. A repeat increments mConnectCount
     * and retries, up to five retries, after which the current address is kept. The counter resets
     * only when a different IP is taken, so after a give-up, later repeats do not retry. Unlike
     * getRandomChatAddressPort, a missing chatroom_id gives "0".
     */
    public void getNextChatAddressPort() {
        if(null != chatList) {
            Random random = new Random();
            int pos = random.nextInt(chatList.length());
            try {
                JSONObject jsonObject = chatList.getJSONObject(pos);
                if(jsonObject.optString("ip").equals(chatIP)) {
                    mConnectCount++;
                    if(mConnectCount <= 5) {
                        getNextChatAddressPort();
                    }
                }else {
                    mConnectCount = 0;
                    chatIP = jsonObject.optString("ip");
                    chatPort = jsonObject.optInt("port");
                    chatRoomID = jsonObject.optInt("chatroom_id") + "";
                }
            }catch (JSONException e) {

            }
        }
    }

    /**
     * True when platform has the bit with value 4 and ast & usertype is 1 or 2. With usertype 1
     * from setUserType, ast must be odd: platform 5 with ast 3 gives true, while platform 3 gives
     * false.
     */
    public boolean isOpenp2p() {
        boolean flag = false;
        if(((mp2pBean.getPlatform()&4) == 4) && (((mp2pBean.getAst()&mp2pBean.getUsertype()) == 1) || ((mp2pBean.getAst()&mp2pBean.getUsertype()) == 2))) {
            flag = true;
        }else {
            flag =false;
        }
        return flag;
    }

    public void setUserType() {
        mp2pBean.setUsertype(getUserType());
    }

    /**
     * Returns 1; setUserType stores this value for isOpenp2p.
     */
    public short getUserType() {
        long currentTime = SettingHelper.getInstance().getSystemTime();
        long lastChatTime = SettingHelper.getInstance().getUserLastChat();
        long lastGiftTime = SettingHelper.getInstance().getUserLastGift();
        return 1;
    }

    /**
     * Definition for the legacy format: 1 for the offline player, the saved KEY_VIDEO_DEFIN when
     * the setting is still valid, otherwise 1 because isWifiActive returns true.
     */
    public int autoDefinition(boolean offLinePlayer) {
        if (offLinePlayer == true) {
            return 1;
        }
        if (dao.isDefinitionValidity()) {
            int definFlag = dao.getInt(SettingHelper.KEY_VIDEO_DEFIN);
            Log.d("AUTO_DEFIN", "setting use: " + definFlag);
            return definFlag;
        } else {//automatically set
            if (isWifiActive()) {
                Log.d("AUTO_DEFIN", "wifi use: " + 1);
                return 1;
            }else {
                Log.d("AUTO_DEFIN", "not wifi use: " + 2);
                return 2;
            }

        }
    }

    /**
     * Same choice for the lines format, but as column numbers: 1 offline, the saved value,
     * otherwise 2. The branch returning 3 is reached only if isWifiActive returns false.
     */
    public int autoDefinition1(boolean offLinePlayer) {
        if (offLinePlayer == true) {
            return 1;
        }
        if (dao.isDefinitionValidity()) {
            int definFlag = dao.getInt(SettingHelper.KEY_VIDEO_DEFIN);

            Log.d("AUTO_DEFIN", "setting use: " + definFlag);
            return definFlag;
        } else {
            if (isWifiActive()) {
                Log.d("AUTO_DEFIN", "wifi use: " + 1);
                return 2;
            } else {
                Log.d("AUTO_DEFIN", "not wifi use: " + 2);
                return 3;
            }
        }
    }

    /**
     * Emote bits from 16384 down to 1, paired by index with the entries of default_qiniang_texts
     * in Checkemot; the array has 15 entries.
     */
    private int[] QNnumber = {16384, 8192, 4096, 2048, 1024, 512, 256, 128, 64, 32, 16, 8, 4, 2, 1};

    /**
     * Finds bracketed tokens like "[x]" in the message, ORs the bits of those found in the emote
     * list, and keeps only the bits allowed by emot. Example: used bits 16384 and 1024 (17408)
     * with emot 16384 give "1#16384;" and set iscannotuse to true. With no emotes the result is
     * "1#0;" and iscannotuse is false.
     */
    public String Checkemot(String str, int emot) {
        String[] emotArray = ZhanqiApplication.mContext.getResources().getStringArray(R.array.default_qiniang_texts);
        Pattern pattern = Pattern.compile("\\[.*?\\]");
        Matcher match = null;
        List<Integer> inUseEmot = new ArrayList<>();
        HashMap<String, Integer> tempMap = new HashMap<>(emotArray.length);
        for (int i = 0; i < emotArray.length; i++) {
            tempMap.put(emotArray[i], QNnumber[i]);
        }
        match = pattern.matcher(str);
        while (match.find()) {
            String emotStr = match.group();
            if (isHave(emotArray, emotStr)) {
                inUseEmot.add(tempMap.get(emotStr));
            }
        }
        int totalEmot = 0;
        if(inUseEmot.size() == 0) {
            totalEmot = 0;
        }else if(inUseEmot.size() == 1) {
            totalEmot = inUseEmot.get(0);
        }else {
            totalEmot = inUseEmot.get(0);
            for(int i = 1;i<inUseEmot.size();i++) {
                totalEmot |= inUseEmot.get(i);
            }
        }
        int needUseEmot = emot&totalEmot;
        if(needUseEmot != totalEmot) {
            iscannotuse = true;
        }else {
            iscannotuse = false;
        }
        String emotJson = "1#" + needUseEmot + ";";

        return emotJson;
    }

    /**
     * True when any entry contains inUseStr as a substring, not only when it equals it.
     */
    public boolean isHave(String[] str, String inUseStr) {
        boolean temp = false;
        for (int i = 0; i < str.length; i++) {
            if (str[i].indexOf(inUseStr) != -1) {
                temp = true;
                break;
            }
        }
        return temp;
    }

    /**
     * Fetches the emote switch asynchronously; a reply with code 0 sets openQNactivity to whether
     * data.expression is 1. Other codes, parse errors and failures leave the flag unchanged, so
     * callers reading it right after this call see the earlier value.
     */
    public void QNSwitch() {
        String url = URLFactory.QNSwitch();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = null;
                JSONObject obj = null;
                int temp = -1;
                try {
                    str = new String(bytes, "UTF-8");
                    obj = new JSONObject(str);
                    if (obj.getInt("code") == 0) {
                        JSONObject tempObj = obj.getJSONObject("data");
                        temp = tempObj.optInt("expression");
                        if (temp == 1) {
                            openQNactivity = true;
                        } else {
                            openQNactivity = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Levenshtein edit distance: d[i][j] is the fewest inserts, deletes or substitutions that turn
     * the first i characters of str into the first j of target. Example: "abc" and "abd" give 1.
     */
    private int compare(String str, String target) {
        int d[][]; // 矩阵
        int n = str.length();
        int m = target.length();
        int i; // 遍历str的
        int j; // 遍历target的
        char ch1; // str的
        char ch2; // target的
        int temp; // 记录相同字符,在某个矩阵位置值的增量,不是0就是1
        if (n == 0) {
            return m;
        }
        if (m == 0) {
            return n;
        }
        d = new int[n + 1][m + 1];
        for (i = 0; i <= n; i++) { // 初始化第一列
            d[i][0] = i;
        }

        for (j = 0; j <= m; j++) { // 初始化第一行
            d[0][j] = j;
        }

        for (i = 1; i <= n; i++) { // 遍历str
            ch1 = str.charAt(i - 1);
            // 去匹配target
            for (j = 1; j <= m; j++) {
                ch2 = target.charAt(j - 1);
                if (ch1 == ch2) {
                    temp = 0;
                } else {
                    temp = 1;
                }
                // 左边+1,上边+1, 左上角+temp取最小
                d[i][j] = min(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + temp);
            }
        }
        return d[n][m];
    }

    private int min(int one, int two, int three) {
        // Stores the smaller of one and two in one, then compares that with three.
        return (one = one < two ? one : two) < three ? one : three;
    }

    /**
     * 获取两字符串的相似度
     */
    public float getSimilarityRatio(String str, String target) {
        // 1 minus the edit distance over the longer length: "abc" and "abd" give 1 - 1/3, about
        // 0.67. Two empty strings give 0/0, which is NaN and compares false against any threshold.
        return 1 - (float) compare(str, target) / Math.max(str.length(), target.length());
    }

    public String getRoomInfo() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String s = videoID.split("\\?")[0];
        String[] ars = s.split("/");
        String LineCount = getLines();

        return "房间信息>>\n"
                + "播放类型:" + videoType + "\n"
                + "标题:" + channelTitle + "\n"
                + "房间地址:" + Url + "\n"
                + "房间状态:" + channelStatus + "\n"
                + "房间id:" + roomID + "\n"
                + "主播id:" + AnchorID + "\n"
                + "游戏id:" + gameID + "\n\n"

                + "用户信息>>\n"
                + "uid:" + userLevelData.fromuid + "\n"
                + "gid:" + userLevelData.fromid + "\n"
                + "昵称:" + userLevelData.fromname + "\n\n"

                + "视频信息>>\n"
                + "分辨率:" + videoResolution + "\n"
                + "码率:" + videoBitRate + "\n"
                + "当前线路:" + LineNum1 + LineNum2 + "\n"
                + "可用线路:" + LineCount + "\n\n"

                + "线路信息>>\n"
                + "流名:" + ars[ars.length - 1] + "\n"
                + "线路:" + LineNum1 + "号" + "\n"
                + "线路节点:" + dlIP + "\n"
                + "我的电脑:" + userLevelData.ip + "\n"
                + "开播时间:" + dateFormat.format(new Date(liveTime*1000)) + "\n"
                + "当前画面:" + dateFormat.format(new Date(System.currentTimeMillis()))
                ;
    }

    /**
     * Renders lines as nested lists, skipping rows whose first cell is empty and ending each row
     * at its first empty cell; e.g. rows ["32","33"] and ["172"] give [[32,33],[172]].
     */
    private String getLines() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] == null || lines[i].length == 0 || TextUtils.isEmpty(lines[i][0]))
                continue;

            if (i > 0) sb.append(",");
            sb.append("[");

            for (int j = 0; j < lines[i].length; j++) {
                if (TextUtils.isEmpty(lines[i][j]))
                    break;

                if (j > 0) sb.append(",");
                sb.append(lines[i][j]);
            }
            sb.append("]");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns the current videoID when the line type is already 1, 4 or 17, or when no audio line
     * is found or its template is missing. The scan overwrites
     * LineNum1/LineNum2 with each code it inspects. The URL's query is replaced by
     * "?only-audio=1".
     */
    public String changeToAudioLine() {
        // The scan reads lines[j][i], with i from 1 as the column and j as the row, and stops at
        // the first code whose line type is 1, 4 or 17. A hit in row 0 leaves firstLine at 0 and
        // is treated like no hit. Example: lines[1][2] = "172" leads to
        // getVideoID1(cdsnStreamName, 1, 2).
        int firstLine = 0, beforeLine = 0;
        boolean hasAudioLine = false;

        if (LineNum1 == 1 || LineNum1 == 4 || LineNum1 == 17) {
            return videoID + "";
        }

        for (int i = 1; i < lines.length; i++) {
            for (int j = 0; j < lines[i].length; j++) {

                String charStr = lines[j][i];
                if (charStr != null && !TextUtils.isEmpty("" + charStr) && !TextUtils.equals("" + charStr, "0")) {
                    LineNum1 = Integer.parseInt(charStr) / 10;
                    LineNum2 = Integer.parseInt(charStr.substring(charStr.length() - 1));
                    if (LineNum1 == 1 || LineNum1 == 4 || LineNum1 == 17) {
                        hasAudioLine = true;
                        firstLine = j;
                        beforeLine = i;
                        break;
                    }
                }
            }
            if (hasAudioLine) {
                break;
            }
        }

        if (firstLine == 0 || beforeLine == 0)
            return videoID + "";

        String videoURL = getVideoID1(cdsnStreamName, firstLine, beforeLine);
        if (videoURL == null)
            return videoID + "";
        if (videoURL.contains("?")) {
            videoURL = videoURL.substring(0, videoURL.indexOf("?"));
        }
        videoURL += "?only-audio=1";
        return videoURL + "";
    }

    /**
     * Receives the permission value from a login reply and whether the firework permission was
     * set.
     */
    public interface OnPermissionCallback {
        void onGetPermission(int permission,boolean permFirework);
    }

    /**
     * WiFi detection is disabled; always reports an active WiFi connection.
     */
    private boolean isWifiActive() {
        return true;
    }
}
