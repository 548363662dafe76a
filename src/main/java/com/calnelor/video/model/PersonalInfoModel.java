/*
 * A profile header holding avatar, nickname, and counts of favourites and posts.
 */
package com.calnelor.video.model;

public class PersonalInfoModel {
    public String avatar;
    public String nick;
    public int favorites;
    public int posts;
}
