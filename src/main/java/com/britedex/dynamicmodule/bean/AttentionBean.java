/*
 * Carries one record from the attention list as ten String fields with plain getters and setters
 * and no logic. AttentionListBean gathers these records into the list that
 * DynamicService.getAttentionList returns.
 */
package com.britedex.dynamicmodule.bean;

/**
 * Every field, including the ids and the time, is a String, so nothing is parsed or checked here;
 * callers must convert values themselves. Any field stays null until its setter is called.
 */
public class AttentionBean {
    private String like_id;
    private String say_id;
    private String say_type;
    private String say_owner_id;
    private String say_star_id;
    private String say_content;
    private String say_owner_name;
    private String say_owner_logo;
    /**
     * Held as text exactly as received; no date format is applied or checked in this class.
     */
    private String like_ctime;
    private String say_picture;

    public String getLike_id() {
        return like_id;
    }

    public void setLike_id(String like_id) {
        this.like_id = like_id;
    }

    public String getSay_id() {
        return say_id;
    }

    public void setSay_id(String say_id) {
        this.say_id = say_id;
    }

    public String getSay_type() {
        return say_type;
    }

    public void setSay_type(String say_type) {
        this.say_type = say_type;
    }

    public String getSay_owner_id() {
        return say_owner_id;
    }

    public void setSay_owner_id(String say_owner_id) {
        this.say_owner_id = say_owner_id;
    }

    public String getSay_star_id() {
        return say_star_id;
    }

    public void setSay_star_id(String say_star_id) {
        this.say_star_id = say_star_id;
    }

    public String getSay_content() {
        return say_content;
    }

    public void setSay_content(String say_content) {
        this.say_content = say_content;
    }

    public String getSay_owner_name() {
        return say_owner_name;
    }

    public void setSay_owner_name(String say_owner_name) {
        this.say_owner_name = say_owner_name;
    }

    public String getSay_owner_logo() {
        return say_owner_logo;
    }

    public void setSay_owner_logo(String say_owner_logo) {
        this.say_owner_logo = say_owner_logo;
    }

    public String getLike_ctime() {
        return like_ctime;
    }

    public void setLike_ctime(String like_ctime) {
        this.like_ctime = like_ctime;
    }

    public String getSay_picture() {
        return say_picture;
    }

    public void setSay_picture(String say_picture) {
        this.say_picture = say_picture;
    }
}
