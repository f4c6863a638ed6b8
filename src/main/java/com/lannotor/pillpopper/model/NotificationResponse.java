/*
 * Models a notification reply that Gson reads in three layers. The outer object holds
 * "pillpopperResponse", which holds a status, a message and a "result" list. Each list entry is a
 * notification with a date, a type id, a user id and text. Result and PillpopperResponse are
 * non-static inner classes, so creating one in code needs an enclosing NotificationResponse
 * instance.
 */
package com.lannotor.pillpopper.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationResponse {

    @SerializedName("pillpopperResponse")
    @Expose
    private PillpopperResponse pillpopperResponse;

    public PillpopperResponse getPillpopperResponse() { return this.pillpopperResponse; }

    public void setPillpopperResponse(PillpopperResponse pillpopperResponse) { this.pillpopperResponse = pillpopperResponse; }

    public class Result {

        /**
         * The creation date stays as the raw JSON string; nothing here parses it.
         */
        @SerializedName( "creationdate" )
        @Expose
        private String creationdate;
        /**
         * Boxed like idUser, so an absent key leaves it null rather than 0.
         */
        @SerializedName( "idNotificationType" )
        @Expose
        private Integer idNotificationType;
        @SerializedName( "idUser" )
        @Expose
        private Integer idUser;
        @SerializedName( "text" )
        @Expose
        private String text;

        public String getCreationdate() {
            return creationdate;
        }

        public Integer getIdNotificationType() {
            return idNotificationType;
        }

        public Integer getIdUser() {
            return idUser;
        }

        public String getText() {
            return text;
        }

        public void setCreationdate( String creationdate ) {
            this.creationdate = creationdate;
        }

        public void setIdNotificationType( Integer idNotificationType ) {
            this.idNotificationType = idNotificationType;
        }

        public void setIdUser( Integer idUser ) {
            this.idUser = idUser;
        }

        public void setText( String text ) {
            this.text = text;
        }
    }

    public class PillpopperResponse {

        @SerializedName("status")
        @Expose
        private Integer status;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Null when the JSON has no "result" key; an empty JSON array gives an empty list instead.
         */
        @SerializedName("result")
        @Expose
        private List<Result> result;

        public String getMessage() {
            return message;
        }

        public List<Result> getResult() {
            return result;
        }

        public Integer getStatus() {
            return status;
        }

        public void setMessage( String message ) {
            this.message = message;
        }

        public void setResult( List<Result> result ) {
            this.result = result;
        }

        public void setStatus( Integer status ) {
            this.status = status;
        }
    }
}
