package com.lannotor.pillpopper.model;

import l3.a_2;
import l3.c_2;

/**
 * Holder with a getter and setter for each field. The flags are boxed Integers, so an unset flag
 * reads back as null, and unboxing it throws a NullPointerException.
 */
@SuppressWarnings("javadoc")
public class GroupInfo {

	/**
	 * The string given to c_2 is separate from the field name, so renaming a field leaves that
	 * string unchanged.
	 */
	@a_2
	@c_2("groupFound")
	private Integer groupFound;
	@a_2
	@c_2("groupId")
	private String groupId;
	@a_2
	@c_2("givesSubscription")
	private Integer givesSubscription;
	@a_2
	@c_2("givesPremium")
	private Integer givesPremium;
	@a_2
	@c_2("rallyhoodEnable")
	private Integer rallyhoodEnable;
	@a_2
	@c_2("rallyhoodUrl")
	private String rallyhoodUrl;

	@a_2
	@c_2("ccEnable")
	private Integer ccEnable;
	@a_2
	@c_2("ccUrl")
	private String ccUrl;
	@a_2
	@c_2("descriptions")
	private Descriptions descriptions;
	@a_2
	@c_2("technicianPartnerName")
	private String technicianPartnerName;

	/**
	 * Every getter returns null until its setter or the field's annotation handling has supplied a
	 * value.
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

	public Descriptions getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(Descriptions descriptions) {
		this.descriptions = descriptions;
	}

	public String getTechnicianPartnerName() {
		return technicianPartnerName;
	}

	public void setTechnicianPartnerName(String technicianPartnerName) {
		this.technicianPartnerName = technicianPartnerName;
	}

}
