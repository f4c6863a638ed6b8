package com.lannotor.pillpopper.model;

/**
 * Plain holder: both fields stay null until set, and the setters accept null.
 */
@SuppressWarnings("javadoc")
public class GroupItem {
	private String groupGuid;
	private String groupName;

	/**
	 * Group guid: guid of the group
	 */
	public String getGroupGuid() {
		return groupGuid;
	}

	public void setGroupGuid(String groupGuid) {
		this.groupGuid = groupGuid;
	}

	/**
	 * Group name: name of the group
	 */
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
