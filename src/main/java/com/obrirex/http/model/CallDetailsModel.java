/*
 * Holds a nested JSON reply as Gson maps it: config and plain status codes with messages, and a
 * response object. That object, the inner Response class, carries a user array of User entries
 * holding just a name, and a list array of List entries, each describing one call with duration,
 * time stamps, a Bound value, photo path, charges, other party name and a chat flag. Reading it
 * means walking getResponse(), then getUser() or getList(); getResponse() is null when the reply
 * has no response key, so check it before going deeper.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallDetailsModel {

    @Expose
    @SerializedName("config_status")
    private Integer configStatus;
    @Expose
    @SerializedName("config_msg")
    private String configMsg;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("response")
    private Response response;

    public Integer getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(Integer configStatus) {
        this.configStatus = configStatus;
    }

    public String getConfigMsg() {
        return configMsg;
    }

    public void setConfigMsg(String configMsg) {
        this.configMsg = configMsg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * Non-static inner class: building one by hand needs an enclosing model, e.g. model.new
     * Response(); its List and User classes are nested the same way.
     */
    public class Response {

        /**
         * Lists start empty for instances built in code; the setters replace them with the
         * caller's list without copying.
         */
        @Expose
        @SerializedName("user")
        private java.util.List<User> user = new ArrayList<User>();
        /**
         * Inside Response the simple name List means the nested class below, so java.util.List
         * must be written out in full here and in the accessors.
         */
        @Expose
        @SerializedName("list")
        private java.util.List<List> list = new ArrayList<List>();

        public java.util.List<User> getUser() {
            return user;
        }

        public void setUser(java.util.List<User> user) {
            this.user = user;
        }

        public java.util.List<List> getList() {
            return list;
        }

        public void setList(java.util.List<List> list) {
            this.list = list;
        }


        /**
         * One entry of the list array; every value except enableChat is kept as a string, so
         * durations, charges and times need parsing before any arithmetic or comparison.
         */
        public class List {

            @Expose
            @SerializedName("user_id")
            private String userId;
            @Expose
            @SerializedName("call_duration")
            private String callDuration;
            @Expose
            @SerializedName("call_timestamp")
            private String callTimestamp;
            @Expose
            @SerializedName("comm_datetime")
            private String commDatetime;
            /**
             * The JSON keys Bound, PhotoPath and OtherPartyName are capitalised and the fields
             * copy that casing; a field can be renamed, but the SerializedName text must stay as
             * the reply spells it.
             */
            @Expose
            @SerializedName("Bound")
            private String Bound;
            @Expose
            @SerializedName("PhotoPath")
            private String PhotoPath;
            @Expose
            @SerializedName("call_charges")
            private String callCharges;

            @Expose
            @SerializedName("OtherPartyName")
            private String OtherPartyName;
            /**
             * Boxed Integer flag; null when the key is missing, so unboxing it directly would
             * throw.
             */
            @Expose
            @SerializedName("enableChat")
            private Integer enableChat;

            public Integer getEnableChat() {
                return enableChat;
            }

            public void setEnableChat(Integer enableChat) {
                this.enableChat = enableChat;
            }

            public String getOtherPartyName() {
                return OtherPartyName;
            }

            public void setOtherPartyName(String OtherPartyName) {
                this.OtherPartyName = OtherPartyName;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getCallDuration() {
                return callDuration;
            }

            public void setCallDuration(String callDuration) {
                this.callDuration = callDuration;
            }

            public String getCallTimestamp() {
                return callTimestamp;
            }

            public void setCallTimestamp(String callTimestamp) {
                this.callTimestamp = callTimestamp;
            }

            public String getCommDatetime() {
                return commDatetime;
            }

            public void setCommDatetime(String commDatetime) {
                this.commDatetime = commDatetime;
            }

            public String getBound() {
                return Bound;
            }

            public void setBound(String Bound) {
                this.Bound = Bound;
            }

            public String getPhotoPath() {
                return PhotoPath;
            }

            public void setPhotoPath(String PhotoPath) {
                this.PhotoPath = PhotoPath;
            }

            public String getCallCharges() {
                return callCharges;
            }

            public void setCallCharges(String callCharges) {
                this.callCharges = callCharges;
            }

        }

        /**
         * Holds only a name; Gson ignores any other keys a user entry carries.
         */
        public class User {

            @Expose
            @SerializedName("name")
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

        }
    }
}
