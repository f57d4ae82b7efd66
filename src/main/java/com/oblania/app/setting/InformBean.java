/*
 * Defines string key constants alongside a mutable holder for one inform record, whose fields are
 * read and written only through plain getters and setters; the class itself never uses the
 * constants.
 */
package com.oblania.app.setting;

public class InformBean {

	/**
	 * ID ("_id") and Inform_ID ("id") are separate keys with different values, so the two are not
	 * interchangeable.
	 */
	public static final String ID = "_id";
	public static final String Inform_ID = "id";
	public static final String Inform_Type = "type";
	public static final String Inform_Title = "title";
	public static final String Inform_Content = "content";
	public static final String Inform_Time = "m_time";
	public static final String From_UID = "uid";
	public static final String From_IMG = "avator";
	public static final String From_NN = "nickname";
	public static final String READ_FLAG = "flag"; // 信息是否已读

	// 优惠券相关信息
	public static final String C_Id = "c_id";
	/**
	 * The coupon and ja_id keys have no matching field in this class, so a bean instance keeps no
	 * value under them.
	 */
	public static final String Coupon_Name = "coupon_name";

	// 加入家族相关
	public static final String Ja_Id = "ja_id"; // 加入家族记录的ID

	/**
	 * Each String field stays null until its setter runs, and setters do no checking, so null or
	 * empty values are stored as given.
	 */
	private String inform_id;
	private String inform_type;
	private String inform_title;
	private String inform_content;
	private String inform_time;
	// 消息发出者
	private String inform_uid;
	private String inform_nn;
	private String inform_img;
	/**
	 * Kept as an int rather than a boolean, alongside READ_FLAG; it reads 0 until set.
	 */
	private int inform_flag;

	public String getInform_id() {
		return inform_id;
	}

	public void setInform_id(String inform_id) {
		this.inform_id = inform_id;
	}

	public String getInform_type() {
		return inform_type;
	}

	public void setInform_type(String inform_type) {
		this.inform_type = inform_type;
	}

	public String getInform_title() {
		return inform_title;
	}

	public void setInform_title(String inform_title) {
		this.inform_title = inform_title;
	}

	public String getInform_content() {
		return inform_content;
	}

	public void setInform_content(String inform_content) {
		this.inform_content = inform_content;
	}

	public String getInform_time() {
		return inform_time;
	}

	public void setInform_time(String inform_time) {
		this.inform_time = inform_time;
	}

	public String getInform_uid() {
		return inform_uid;
	}

	public void setInform_uid(String inform_uid) {
		this.inform_uid = inform_uid;
	}

	public String getInform_nn() {
		return inform_nn;
	}

	public void setInform_nn(String inform_nn) {
		this.inform_nn = inform_nn;
	}

	public String getInform_img() {
		return inform_img;
	}

	public void setInform_img(String inform_img) {
		this.inform_img = inform_img;
	}

	public int getInform_flag() {
		return inform_flag;
	}

	public void setInform_flag(int inform_flag) {
		this.inform_flag = inform_flag;
	}
}
