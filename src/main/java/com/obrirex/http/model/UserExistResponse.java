/*
 * Decoded reply to a user lookup, with the usual config status and message plus two integer flags,
 * a salutation, a name and a status, each bound by @SerializedName to its JSON key. The class has
 * no msg field, so Gson, which skips unknown keys by default, drops any msg sent in this reply.
 * All fields are boxed or reference types and stay null when their key is missing.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class UserExistResponse {

    @SerializedName("config_status")
    @Expose
    private Integer configStatus;
    @SerializedName("config_msg")
    @Expose
    private String configMsg;
    /**
     * The JSON key is mobileExist in camel case, unlike the snake_case config keys, so it must
     * match the server exactly. It is an Integer flag, so callers should compare it with equals
     * rather than unbox a possible null.
     */
    @SerializedName("mobileExist")
    @Expose
    private Integer mobileExist;
    /**
     * Salutation and name are free text straight from the reply; either is null when the server
     * leaves it out.
     */
    @SerializedName("salutation")
    @Expose
    private String salutation;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Integer flag like mobileExist, keyed as passwordExist; a null means the key was absent, not
     * that it is false.
     */
    @SerializedName("passwordExist")
    @Expose
    private Integer passwordExist;
    /**
     * Boxed status code; unboxing a null here would throw.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * 
     * @return
     *     The configStatus
     */
    public Integer getConfigStatus() {
        return configStatus;
    }

    /**
     * 
     * @param configStatus
     *     The config_status
     */
    public void setConfigStatus(Integer configStatus) {
        this.configStatus = configStatus;
    }

    /**
     * 
     * @return
     *     The configMsg
     */
    public String getConfigMsg() {
        return configMsg;
    }

    /**
     * 
     * @param configMsg
     *     The config_msg
     */
    public void setConfigMsg(String configMsg) {
        this.configMsg = configMsg;
    }

    /**
     * 
     * @return
     *     The mobileExist
     */
    public Integer getMobileExist() {
        return mobileExist;
    }

    /**
     * 
     * @param mobileExist
     *     The mobileExist
     */
    public void setMobileExist(Integer mobileExist) {
        this.mobileExist = mobileExist;
    }

    /**
     * 
     * @return
     *     The salutation
     */
    public String getSalutation() {
        return salutation;
    }

    /**
     * 
     * @param salutation
     *     The salutation
     */
    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The passwordExist
     */
    public Integer getPasswordExist() {
        return passwordExist;
    }

    /**
     * 
     * @param passwordExist
     *     The passwordExist
     */
    public void setPasswordExist(Integer passwordExist) {
        this.passwordExist = passwordExist;
    }

    /**
     * 
     * @return
     *     The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

}
