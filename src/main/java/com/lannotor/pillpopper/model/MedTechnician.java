/*
 * A plain value holder for a technician record. It is built in one step through the seven-argument
 * constructor and changed afterwards through setters. It has no JSON annotations and no
 * no-argument constructor, so every instance starts from explicit constructor arguments.
 */
package com.lannotor.pillpopper.model;

public class MedTechnician {
    private String medTechId;
    private boolean technicianInfo;
    private String msg;
    private String groupId;
    private String userId;
    private String hardwareId;
    private String groupType;

    /**
     * The first three parameters carry an underscore prefix and are assigned without this. The
     * last four share their field names and need this. to reach the fields. Renaming a parameter
     * in either group changes which form is required.
     */
    public MedTechnician(String _medTechId, boolean _technicianInfo, String _msg, String groupId, String userId, String hardwareId, String groupType){
        medTechId = _medTechId;
        technicianInfo = _technicianInfo;
        msg = _msg;
        this.groupId = groupId;
        this.userId = userId;
        this.hardwareId = hardwareId;
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public String getMedTechId() {
        return medTechId;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isTechnicianInfo() {
        return technicianInfo;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setMedTechId(String medTechId) {
        this.medTechId = medTechId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTechnicianInfo(boolean technicianInfo) {
        this.technicianInfo = technicianInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
