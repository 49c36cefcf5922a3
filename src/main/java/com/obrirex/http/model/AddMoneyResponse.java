/*
 * Holds the payment form values that the backend returns when adding money, filled by Gson from
 * the JSON keys named in each @SerializedName. There are no setters, so values come only from
 * deserialization, and any key missing from the reply leaves its getter returning null.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The form fields that the Paytm add-money page is posted with.
 */
public class AddMoneyResponse {

    /**
     * A boxed Integer, so a reply without status gives null, and unboxing it in a comparison such
     * as getStatus() == 1 throws a NullPointerException.
     */
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("MID")
    private String MID;
    @Expose
    @SerializedName("ORDERID")
    private String ORDERID;
    @Expose
    @SerializedName("CUSTID")
    private String CUSTID;
    @Expose
    @SerializedName("INDUSTRYTYPEID")
    private String INDUSTRYTYPEID;
    @Expose
    @SerializedName("CHANNELID")
    private String CHANNELID;
    /**
     * Kept as a String, so the amount is text exactly as the server sent it and must be parsed
     * before any arithmetic.
     */
    @Expose
    @SerializedName("TXNAMOUNT")
    private String TXNAMOUNT;
    @Expose
    @SerializedName("WEBSITE")
    private String WEBSITE;
    @Expose
    @SerializedName("CALLBACKURL")
    private String CALLBACKURL;
    @Expose
    @SerializedName("SSOTOKEN")
    private String SSOTOKEN;
    @Expose
    @SerializedName("REQUESTTYPE")
    private String REQUESTTYPE;
    /**
     * Read as text and neither computed nor checked in this class.
     */
    @Expose
    @SerializedName("CHECKSUMHASH")
    private String CHECKSUMHASH;
    @Expose
    @SerializedName("ADDMONEYURL")
    private String ADDMONEYURL;

    public Integer getStatus() {
        return status;
    }

    public String getMID() {
        return MID;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public String getCUSTID() {
        return CUSTID;
    }

    public String getINDUSTRYTYPEID() {
        return INDUSTRYTYPEID;
    }

    public String getCHANNELID() {
        return CHANNELID;
    }

    public String getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public String getWEBSITE() {
        return WEBSITE;
    }

    public String getCALLBACKURL() {
        return CALLBACKURL;
    }

    public String getSSOTOKEN() {
        return SSOTOKEN;
    }

    public String getREQUESTTYPE() {
        return REQUESTTYPE;
    }

    public String getCHECKSUMHASH() {
        return CHECKSUMHASH;
    }

    public String getADDMONEYURL() {
        return ADDMONEYURL;
    }

}
