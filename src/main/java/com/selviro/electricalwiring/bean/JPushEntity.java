/*
 * Holds one personal message as ten fields. They are filled either through the ten-argument
 * constructor or through the empty constructor plus setters. No value is checked or converted.
 * Only mid is numeric, as a Long that may be null; every other field, isview included, is a
 * String.
 */
package com.selviro.electricalwiring.bean;

/**
 * 个人消息JavaBean
 */
public class JPushEntity {
	/**
	 * Long rather than long, so an unset mid reads as null, and unboxing it into a long would
	 * throw.
	 */
	private Long mid;
	private String type;
	private String title;
	private String time;
	private String content;
	private String id;
	private String category;
	private String user;
	private String div;
	private String isview;

	public JPushEntity() {
	}

	/**
	 * Arguments are positional in field-declaration order: mid, type, title, time, content, id,
	 * category, user, div, isview. This differs from the alphabetical getter order, and because
	 * nine of them are Strings, swapped arguments still compile.
	 */
	public JPushEntity(Long mid, String type, String title, String time,String content,String id,String category,String user,String div,String isview) {
		this.mid = mid;
		this.type = type;
		this.title = title;
		this.time = time;
		this.content = content;
		this.id  = id;
		this.category = category;
		this.user = user;
		this.div = div;
		this.isview = isview;
	}


	public String getCategory() {
		return category;
	}

	public String getContent() {
		return content;
	}

	public String getDiv() {
		return div;
	}

	public String getId() {
		return id;
	}

	public String getIsview() {
		return isview;
	}

	public Long getMid() {
		return mid;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUser() {
		return user;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDiv(String div) {
		this.div = div;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsview(String isview) {
		this.isview = isview;
	}

	public void setMid(Long mid) {
		this.mid = mid;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
