/*
 * Holds the signed-in user's session tokens, profile fields and balances, and can also stand in
 * for a guest. The copy constructor is the main entry: given null it fills the object through
 * bindTouristInfo with fixed guest values, otherwise it copies the source's values through its
 * getters into bindData. Plain getters and setters then read and change single fields, while
 * isCert and isAnchor derive flags from skillCert and anchorLevel. Profile fields are public and
 * can be written directly; tokens and a few flags are private.
 */
package com.calnelor.video.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 登录成功的用户信息
 */
public class UserInfoEntity implements Serializable {
    private boolean complete;//个人资料是否补充完毕

    //token
    private String accessToken;
    private String refreshToken;
    private String imAccountId;
    private String imToken;
    private int skillCert;  //技师认证  1已认证
    //基本信息：
    public long userId;
    public String nick;
    public String city;
    public String sign;
    public int sex;
    public int height;
    public String introduction;
    public String occupation;
    public int weight;
    public String avatar;
    public String birthday;
    /**
     * Balances are BigDecimal, so amounts keep exact decimal digits; guests get zero in all three,
     * and a copy shares the same BigDecimal references, which is harmless because BigDecimal is
     * immutable.
     */
    public BigDecimal freeMoney;
    public BigDecimal fromMoney;
    public BigDecimal toMoney;
    public int userLevel;
    public int anchorLevel; //主播等级，-1 表示不是主播
    public int drawLevel;
    public long sjId;
    public String phone; //绑定手机号码
    /**
     * No setter, bind method or constructor writes this flag, so on any object built by these
     * constructors it stays false; a deserialized object keeps whatever value was serialized.
     */
    private boolean carRedPoint;

    /**
     * Leaves every field at its Java default, meaning null references, zero numbers and false
     * flags, so anchorLevel is 0 and isAnchor reports true until it is set.
     */
    public UserInfoEntity() {
    }

    /**
     * 绑定游客信息
     */
    private void bindTouristInfo(boolean complete, String accessToken, String refreshToken, String imAccountId, String imToken,
                                 long userId, String nick, String city, String sign, int sex, int height, String introduction,
                                 String occupation, int weight, String avatar, String birthday, BigDecimal freeMoney,
                                 BigDecimal fromMoney, BigDecimal toMoney, int userLevel, int anchorLevel,
                                 int drawLevel, long sjId, String phone, int skillCert) {
        // Assigns each argument to its field in parameter order; it writes the same fields as
        // bindData, so a field added to one must be added to the other for guest and copied
        // objects to agree.
        this.complete = complete;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.imAccountId = imAccountId;
        this.imToken = imToken;
        this.userId = userId;
        this.nick = nick;
        this.city = city;
        this.sign = sign;
        this.sex = sex;
        this.height = height;
        this.introduction = introduction;
        this.occupation = occupation;
        this.weight = weight;
        this.avatar = avatar;
        this.birthday = birthday;
        this.freeMoney = freeMoney;
        this.fromMoney = fromMoney;
        this.toMoney = toMoney;
        this.userLevel = userLevel;
        this.anchorLevel = anchorLevel;
        this.drawLevel = drawLevel;
        this.sjId = sjId;
        this.phone = phone;
        this.skillCert = skillCert;
    }

    /**
     * Overwrites every bound field at once, tokens included; carRedPoint is the only field it
     * leaves untouched. Arguments are stored as given, with no null or range checks.
     */
    public void bindData(boolean complete, String accessToken, String refreshToken, String imAccountId, String imToken,
                         long userId, String nick, String city, String sign, int sex, int height, String introduction,
                         String occupation, int weight, String avatar, String birthday, BigDecimal freeMoney,
                         BigDecimal fromMoney, BigDecimal toMoney, int userLevel, int anchorLevel,
                         int drawLevel, long sjId, String phone, int skillCert) {
        this.complete = complete;
        this.phone = phone;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.imAccountId = imAccountId;
        this.imToken = imToken;
        this.userId = userId;
        this.nick = nick;
        this.city = city;
        this.sign = sign;
        this.sex = sex;
        this.height = height;
        this.introduction = introduction;
        this.occupation = occupation;
        this.weight = weight;
        this.avatar = avatar;
        this.birthday = birthday;
        this.freeMoney = freeMoney;
        this.fromMoney = fromMoney;
        this.toMoney = toMoney;
        this.userLevel = userLevel;
        this.anchorLevel = anchorLevel;
        this.drawLevel = drawLevel;
        this.sjId = sjId;
        this.skillCert = skillCert;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public int getDrawLevel() {
        return drawLevel;
    }

    public BigDecimal getFreeMoney() {
        return freeMoney;
    }

    public BigDecimal getFromMoney() {
        return fromMoney;
    }

    public int getHeight() {
        return height;
    }

    public String getImAccountId() {
        return imAccountId;
    }

    public String getImToken() {
        return imToken;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getNick() {
        return nick;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPhone() {
        return phone;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public long getSjId() {
        return sjId;
    }

    //是否获得认证过
    public boolean isCert() {
        // Only the exact value 1 counts, so skillCert 0 or 2 both give false.
        return skillCert == 1;
    }

    public int getSkillCert() {
        return skillCert;
    }

    public BigDecimal getToMoney() {
        return toMoney;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isAnchor() {
        // Only -1 marks a non-anchor, so level 0 counts as an anchor; the guest gets -1 and so is
        // not one.
        return anchorLevel != -1;
    }

    public boolean isCarRedPoint() {
        return carRedPoint;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Changes only this instance; copies made earlier keep the old token, because the copy
     * constructor stores values rather than a link to the source.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setFreeMoney(BigDecimal freeMoney) {
        this.freeMoney = freeMoney;
    }

    public void setFromMoney(BigDecimal fromMoney) {
        this.fromMoney = fromMoney;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImAccountId(String imAccountId) {
        this.imAccountId = imAccountId;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSjId(long sjId) {
        this.sjId = sjId;
    }

    public void setToMoney(BigDecimal toMoney) {
        this.toMoney = toMoney;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * 传入为空时使用游客信息，否则复制传入的用户信息
     */
    public UserInfoEntity(UserInfoEntity userInfo) {
        // A null source yields a guest: userId -1000, a nick built from a fixed prefix plus
        // System.currentTimeMillis() so guests made in different milliseconds differ, anchorLevel
        // -1 so isAnchor is false, skillCert 0 so isCert is false, zero balances and complete
        // false. Most text fields hold the four-letter string "null" rather than a null reference,
        // while phone is a real null.
        if (userInfo == null) {
            bindTouristInfo(false, "null", "null", "null", "null", -1000, "游客" + System.currentTimeMillis(), "null", "null",
                    1, 10, "null", "null", 0, "null", "1995-01-01", new BigDecimal(0), new BigDecimal(0), new BigDecimal(0),
                    0, -1, -1, -1, null, 0);
        } else {
            // Copies through the source's getters into bindData; String and BigDecimal values are
            // shared references, which is harmless since both types are immutable, so later
            // setters on either object leave the other unchanged. carRedPoint is not passed, so
            // the copy's flag stays false.
            bindData(userInfo.isComplete(), userInfo.getAccessToken(), userInfo.getRefreshToken(), userInfo.getImAccountId(), userInfo.getImToken(),
                    userInfo.getUserId(), userInfo.getNick(), userInfo.getCity(), userInfo.getSign(), userInfo.getSex(), userInfo.getHeight(),
                    userInfo.getIntroduction(), userInfo.getOccupation(), userInfo.getWeight(), userInfo.getAvatar(), userInfo.getBirthday(),
                    userInfo.getFreeMoney(), userInfo.getFromMoney(), userInfo.getToMoney(), userInfo.getUserLevel(), userInfo.getAnchorLevel(), userInfo.getDrawLevel(),
                    userInfo.getSjId(), userInfo.getPhone(),userInfo.getSkillCert());
        }

    }
}
