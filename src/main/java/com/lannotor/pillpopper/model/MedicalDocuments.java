/*
 * Maps a documents response. It holds status fields (message, success, replayId,
 * pillpopperVersion), a docBase64 string, and a list of Document entries. Each entry describes one
 * item by id, guid, title, notes, extension, creation time, read flag and owner. Gson fills the
 * outer object and builds each list element as a Document from the generic type of the documents
 * field.
 */
package com.lannotor.pillpopper.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicalDocuments {


    /**
     * Kept as one String. This class neither decodes nor checks its content.
     */
    @Expose
    @SerializedName ("docBase64")
    private String docBase64;
    @Expose
    @SerializedName ("message")
    private String message;
    @Expose
    @SerializedName ("pillpopperVersion")
    private Integer pillpopperVersion;
    @Expose
    @SerializedName ("replayId")
    private String replayId;
    /**
     * Boxed Boolean: true, false, or null when the key is absent. Check for null before using it
     * in a condition.
     */
    @Expose
    @SerializedName ("success")
    private Boolean success;
    /**
     * Starts null rather than empty, and stays null when the JSON has no "documents" key. Iterate
     * only after a null check.
     */
    @Expose
    @SerializedName ("documents")
    private List<Document> documents = null;

    public String getDocBase64() {
        return docBase64;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public String getMessage() {
        return message;
    }

    public Integer getPillpopperVersion() {
        return pillpopperVersion;
    }

    public String getReplayId() {
        return replayId;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setDocBase64(String docBase64) {
        this.docBase64 = docBase64;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPillpopperVersion(Integer pillpopperVersion) {
        this.pillpopperVersion = pillpopperVersion;
    }

    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * A non-static inner class, so each Document keeps a reference to an enclosing
     * MedicalDocuments. Code elsewhere can create one only through an outer instance, as outer.new
     * Document().
     */
    public class Document {

        @Expose
        @SerializedName ("created")
        private String created;
        @Expose
        @SerializedName ("docExtension")
        private String docExtension;
        @Expose
        @SerializedName ("docGuid")
        private String docGuid;
        /**
         * Integer that is null when the key is absent, so compare it with equals rather than ==.
         */
        @Expose
        @SerializedName ("docId")
        private Integer docId;
        @Expose
        @SerializedName ("docNotes")
        private String docNotes;
        @Expose
        @SerializedName ("docTitle")
        private String docTitle;
        /**
         * An Integer, not a Boolean, so it may be null when absent. Compare it with equals instead
         * of unboxing it.
         */
        @Expose
        @SerializedName ("isRead")
        private Integer isRead;
        @Expose
        @SerializedName ("userId")
        private String userId;

        public String getCreated() {
            return created;
        }

        public String getDocExtension() {
            return docExtension;
        }

        public String getDocGuid() {
            return docGuid;
        }

        public Integer getDocId() {
            return docId;
        }

        public String getDocNotes() {
            return docNotes;
        }

        public String getDocTitle() {
            return docTitle;
        }

        public Integer getIsRead() {
            return isRead;
        }

        public String getUserId() {
            return userId;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setDocExtension(String docExtension) {
            this.docExtension = docExtension;
        }

        public void setDocGuid(String docGuid) {
            this.docGuid = docGuid;
        }

        public void setDocId(Integer docId) {
            this.docId = docId;
        }

        public void setDocNotes(String docNotes) {
            this.docNotes = docNotes;
        }

        public void setDocTitle(String docTitle) {
            this.docTitle = docTitle;
        }

        public void setIsRead(Integer isRead) {
            this.isRead = isRead;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
