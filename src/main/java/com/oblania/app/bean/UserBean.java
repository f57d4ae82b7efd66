/*
 * Holds a user profile as a mix of public fields and getter/setter pairs, plus static app-wide
 * flags and a static myInfoBean slot for the current user. The static fields are shared by the
 * whole process, while each instance field belongs to one bean. ApiManager reads the uuId and
 * userId of myInfoBean when building request headers. Because most instance fields are public,
 * writing a field directly and calling its setter reach the same storage.
 */
package com.oblania.app.bean;

import java.util.List;

public class UserBean {
    /**
     * Null until something assigns it, for example the instance method myInfoBean(); code that
     * calls myInfoBean.getUuId() before that throws NullPointerException.
     */
    public static UserBean myInfoBean;
    public static String Name_friendToDonate = "";
    public static String Uid_friendToDonate = "";
    public static String barCodeUrl = "";//移动币二维码
    /**
     * These static flags start as false, and the two type strings below start with the values
     * shown. No method in this class changes them, so any other value comes from writes made
     * elsewhere.
     */
    public static boolean DONATE_SUCCESS = false;
    public static boolean is_click_play = false;
    public static boolean is_playing = false;
    public static String is_history_type = "download";
    public static String is_story_list_type = "list_new";


    /**
     * cache_sid is public and has accessors, but toString leaves it out.
     */
    public String cache_sid;

    public String getCache_sid() {
        return cache_sid;
    }

    public void setCache_sid(String cache_sid) {
        this.cache_sid = cache_sid;
    }

    public String follow;
    public String fans;
    /**
     * NearByFriends starts as an empty string, unlike follow and fans, which start null.
     */
    public String NearByFriends = "";

    public String getIs_star() {
        return is_star;
    }

    public void setIs_star(String is_star) {
        this.is_star = is_star;
    }

    /**
     * is_star is private, so only its accessors reach it, and toString leaves it out as well.
     */
    private String is_star;

    public String bigIcon;
    public String smallIcon;

    public String birthDay;

    /**
     * The identity strings start empty, so a fresh bean gives "" rather than null from getUuId and
     * getUserId.
     */
    public String uuId = "";

    public String userId = "";

    public String userEmail = "";

    public String nickName = "";

    public String userSign = "";

    public String pwd = "";

    public String hashKey = "";

    public String iconName = "";

    /**
     * avator, mobile, shop_md5 and the other uninitialised reference fields start null and print
     * as null in toString.
     */
    public String avator;

    public String mobile;

    public String shop_md5;

    /**
     * TagsId and TagsName have no accessors and start null; a caller must assign a list before
     * adding to it.
     */
    public List<String> TagsId;

    public List<String> TagsName;


    public String userTags = "";

    public String userTagsId = "";

    /**
     * gender, sex_id and age are separate fields; only sex_id has accessors, and setting one does
     * not update the others.
     */
    public boolean gender;

    public int sex_id;

    public int age;

    public String address;

    /**
     * Device fields are kept as strings, including the screen width and height, so a caller must
     * convert them before doing arithmetic.
     */
    public String os;
    public String os_version;
    public String device_name;
    public String screen_w;
    public String screen_h;
    public String myaddr;

    /**
     * userNowAddr and myaddr are separate fields with separate accessors; setting one leaves the
     * other as it was.
     */
    public String getUserNowAddr() {
        return userNowAddr;
    }

    public void setUserNowAddr(String userNowAddr) {
        this.userNowAddr = userNowAddr;
    }

    public String getMyaddr() {
        return myaddr;
    }

    public void setMyaddr(String myaddr) {
        this.myaddr = myaddr;
    }

    public String userNowAddr;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getScreen_w() {
        return screen_w;
    }

    public void setScreen_w(String screen_w) {
        this.screen_w = screen_w;
    }

    public String getScreen_h() {
        return screen_h;
    }

    public void setScreen_h(String screen_h) {
        this.screen_h = screen_h;
    }

    /**
     * Non-static, so it needs an existing bean to be called on. It replaces the static myInfoBean
     * with a fresh, empty bean, dropping every field the previous one held.
     */
    public void myInfoBean() {
        myInfoBean = new UserBean();
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHuhuno() {
        return huhuno;
    }

    public void setHuhuno(String huhuno) {
        this.huhuno = huhuno;
    }

    public String huhuno;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * idnumber is private and reached through setIdNumber and getIdNumber, whose capitalisation
     * differs from the field name.
     */
    private String idnumber;

    public void setIdNumber(final String idnumber) {
        this.idnumber = idnumber;
    }

    public String getIdNumber() {
        return this.idnumber;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * These integer fields start at 0; their setters accept any int and check no range.
     */
    public int is_push = 0;
    public int is_4g = 0;
    public int is_jumpad = 0;
    public String start_ad_url;
    public String start_ad_urlgo;
    public int sso_id = 0;
    public String linkid = "1234";

    public int getIs_push() {
        return is_push;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public int getIs_4g() {
        return is_4g;
    }

    public void setIs_4g(int is_4g) {
        this.is_4g = is_4g;
    }

    public int getIs_jumpad() {
        return is_jumpad;
    }

    public void setIs_jumpad(int is_jumpad) {
        this.is_jumpad = is_jumpad;
    }

    public int getSex_id() {
        return sex_id;
    }

    public void setSex_id(int sex_id) {
        this.sex_id = sex_id;
    }

    public int getSso_id() {
        return sso_id;
    }

    public void setSso_id(int sso_id) {
        this.sso_id = sso_id;
    }

    /**
     * score is a string, so any text is accepted and nothing is parsed.
     */
    public String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStart_ad_url() {
        return start_ad_url;
    }

    public void setStart_ad_url(String start_ad_url) {
        this.start_ad_url = start_ad_url;
    }

    public String getStart_ad_urlgo() {
        return start_ad_urlgo;
    }

    public void setStart_ad_urlgo(String start_ad_urlgo) {
        this.start_ad_urlgo = start_ad_urlgo;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    /**
     * Its getter is named iscDetailSwitch, following the boolean is-prefix convention.
     */
    public boolean cDetailSwitch = false;

    public boolean iscDetailSwitch() {
        return cDetailSwitch;
    }

    public void setcDetailSwitch(boolean cDetailSwitch) {
        this.cDetailSwitch = cDetailSwitch;
    }

    /**
     * Coordinates are strings that start as "0"; setLat and setLng store whatever text is given
     * without parsing it.
     */
    public String Lat = "0";
    public String Lng = "0";

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getShopMd5() {
        return shop_md5;
    }

    /**
     * Writes shop_md5; the method name drops the underscore.
     */
    public void setShopMd5(String md5) {
        shop_md5 = md5;
    }

    /**
     * Static accessors for the static barCodeUrl, so a change is seen by the whole process.
     */
    public static String getBarCodeUrl() {
        return barCodeUrl;
    }

    public static void setBarCodeUrl(String barCodeUrl) {
        UserBean.barCodeUrl = barCodeUrl;
    }

    /**
     * Lists instance fields only, so the static fields, cache_sid and is_star are absent. String
     * fields are wrapped in quotes, and null ones appear as null.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "follow='" + follow + '\'' +
                ", fans='" + fans + '\'' +
                ", NearByFriends='" + NearByFriends + '\'' +
                ", bigIcon='" + bigIcon + '\'' +
                ", smallIcon='" + smallIcon + '\'' +
                ", birthDay='" + birthDay + '\'' +
                ", uuId='" + uuId + '\'' +
                ", userId='" + userId + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userSign='" + userSign + '\'' +
                ", pwd='" + pwd + '\'' +
                ", hashKey='" + hashKey + '\'' +
                ", iconName='" + iconName + '\'' +
                ", avator='" + avator + '\'' +
                ", mobile='" + mobile + '\'' +
                ", shop_md5='" + shop_md5 + '\'' +
                ", TagsId=" + TagsId +
                ", TagsName=" + TagsName +
                ", userTags='" + userTags + '\'' +
                ", userTagsId='" + userTagsId + '\'' +
                ", gender=" + gender +
                ", sex_id=" + sex_id +
                ", age=" + age +
                ", address='" + address + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", device_name='" + device_name + '\'' +
                ", screen_w='" + screen_w + '\'' +
                ", screen_h='" + screen_h + '\'' +
                ", myaddr='" + myaddr + '\'' +
                ", userNowAddr='" + userNowAddr + '\'' +
                ", linkid='" + linkid + '\'' +
                ", score='" + score + '\'' +
                ", huhuno='" + huhuno + '\'' +
                ", is_push=" + is_push +
                ", is_4g=" + is_4g +
                ", is_jumpad=" + is_jumpad +
                ", start_ad_url='" + start_ad_url + '\'' +
                ", start_ad_urlgo='" + start_ad_urlgo + '\'' +
                ", idnumber='" + idnumber + '\'' +
                ", sso_id=" + sso_id +
                ", cDetailSwitch=" + cDetailSwitch +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                '}';
    }
}
