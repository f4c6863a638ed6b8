/*
 * Holds a group lookup result as Gson maps it from JSON, with each field bound to its JSON key and
 * exposed through a plain getter and setter pair. The flags are boxed Integers, so any key missing
 * from the JSON leaves its field null rather than zero.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("javadoc")
public class GroupInfo {

	/**
	 * The string given to SerializedName is separate from the field name, so renaming a field leaves that
	 * string unchanged.
	 */
	@Expose
	@SerializedName("groupFound")
	private Integer groupFound;
	@Expose
	@SerializedName("groupId")
	private String groupId;
	@Expose
	@SerializedName("givesSubscription")
	private Integer givesSubscription;
	@Expose
	@SerializedName("givesPremium")
	private Integer givesPremium;
	@Expose
	@SerializedName("rallyhoodEnable")
	private Integer rallyhoodEnable;
	@Expose
	@SerializedName("rallyhoodUrl")
	private String rallyhoodUrl;

	@Expose
	@SerializedName("ccEnable")
	private Integer ccEnable;
	@Expose
	@SerializedName("ccUrl")
	private String ccUrl;
	/**
	 * Gson builds this from the nested JSON object under the descriptions key; it stays null if
	 * that key is absent or null.
	 */
	@Expose
	@SerializedName("descriptions")
	private Descriptions descriptions;
	@Expose
	@SerializedName("technicianPartnerName")
	private String technicianPartnerName;

	/**
	 * Returns null when the JSON had no groupFound key, and unboxing that null into an int throws
	 * NullPointerException, so callers check before comparing.
	 */
	public Integer getGroupFound() {
		return groupFound;
	}

	public void setGroupFound(Integer groupFound) {
		this.groupFound = groupFound;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Integer getGivesSubscription() {
		return givesSubscription;
	}

	public void setGivesSubscription(Integer givesSubscription) {
		this.givesSubscription = givesSubscription;
	}

	public Integer getGivesPremium() {
		return givesPremium;
	}

	public void setGivesPremium(Integer givesPremium) {
		this.givesPremium = givesPremium;
	}

	public Integer getRallyhoodEnable() {
		return rallyhoodEnable;
	}

	public void setRallyhoodEnable(Integer rallyhoodEnable) {
		this.rallyhoodEnable = rallyhoodEnable;
	}

	public String getRallyhoodUrl() {
		return rallyhoodUrl;
	}

	public void setRallyhoodUrl(String rallyhoodUrl) {
		this.rallyhoodUrl = rallyhoodUrl;
	}

	public Integer getCcEnable() {
		return ccEnable;
	}

	public void setCcEnable(Integer ccEnable) {
		this.ccEnable = ccEnable;
	}

	public String getCcUrl() {
		return ccUrl;
	}

	public void setCcUrl(String ccUrl) {
		this.ccUrl = ccUrl;
	}

	/**
	 * Returns the held object itself, not a copy, so changes made through it show in this
	 * GroupInfo.
	 */
	public Descriptions getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(Descriptions descriptions) {
		this.descriptions = descriptions;
	}

	/**
	 * Null when the JSON carried no technicianPartnerName key.
	 */
	public String getTechnicianPartnerName() {
		return technicianPartnerName;
	}

	public void setTechnicianPartnerName(String technicianPartnerName) {
		this.technicianPartnerName = technicianPartnerName;
	}

}
