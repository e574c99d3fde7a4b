/*
 * Describes one media item with fourteen fields, set either by the fourteen-argument constructor
 * or by setters after the empty constructor. Every field except id is a String, including
 * Duration, Progress, Size and Status. Callers therefore parse those before any arithmetic or
 * comparison; the class does no conversion or checking of its own.
 */
package com.selviro.electricalwiring.bean;

public class MediaInfo {

	/**
	 * A Long wrapper, so it is null until set, and unboxing an unset id throws.
	 */
	private Long id;
	private String CoverUrl;
	private String DownloadIndex;
	private String Duration;
	private String Format;
	private String Progress;
	private String Quality;
	private String SavePath;
	/**
	 * Size and SizeStr are separate fields with no link kept between them, so updating one leaves
	 * the other unchanged.
	 */
	private String Size;
	private String SizeStr;
	private String Status;
	private String Title;
	private String Vid;
	private String phone;

	public MediaInfo() {
	}

	/**
	 * Parameters share the capitalized field names, so each assignment needs this to reach the
	 * field rather than the parameter. The order runs from id first to phone last.
	 */
	public MediaInfo(Long id, String CoverUrl, String DownloadIndex, String Duration, String Format, String Progress,
			String Quality, String SavePath, String Size, String SizeStr, String Status, String Title, String Vid,String phone) {
		this.id  = id;
		this.CoverUrl = CoverUrl;
		this.DownloadIndex = DownloadIndex;
		this.Duration = Duration;
		this.Format = Format;
		this.Progress = Progress;
		this.Quality = Quality;
		this.SavePath = SavePath;
		this.Size = Size;
		this.SizeStr = SizeStr;
		this.Status = Status;
		this.Title = Title;
		this.Vid = Vid;
		this.phone = phone;
	}

	public String getCoverUrl() {
		return CoverUrl;
	}

	public String getDownloadIndex() {
		return DownloadIndex;
	}

	public String getDuration() {
		return Duration;
	}

	public String getFormat() {
		return Format;
	}

	public Long getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getProgress() {
		return Progress;
	}

	public String getQuality() {
		return Quality;
	}

	public String getSavePath() {
		return SavePath;
	}

	public String getSize() {
		return Size;
	}

	public String getSizeStr() {
		return SizeStr;
	}

	public String getStatus() {
		return Status;
	}

	public String getTitle() {
		return Title;
	}

	public String getVid() {
		return Vid;
	}


	/**
	 * Setter parameters are lowercase while the fields are capitalized, so the bare assignment
	 * already targets the field without needing this.
	 */
	public void setCoverUrl(String coverUrl) {
		CoverUrl = coverUrl;
	}

	public void setDownloadIndex(String downloadIndex) {
		DownloadIndex = downloadIndex;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public void setFormat(String format) {
		Format = format;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProgress(String progress) {
		Progress = progress;
	}

	public void setQuality(String quality) {
		Quality = quality;
	}

	public void setSavePath(String savePath) {
		SavePath = savePath;
	}

	public void setSize(String size) {
		Size = size;
	}

	public void setSizeStr(String sizeStr) {
		SizeStr = sizeStr;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setVid(String vid) {
		Vid = vid;
	}

}
