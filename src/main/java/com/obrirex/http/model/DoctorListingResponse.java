/*
 * Maps the doctor search reply to a status and a Response that holds the doctors in list and the
 * cities in city_list. Gson builds one List object for each doctor and one CityList for each city.
 * Both lists start empty, so a reply without either array still gives an empty list.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of doctors, with the cities they practise in.
 */
public class DoctorListingResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("response")
    private Response response;

    public Integer getStatus() {
        return status;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {

        /**
         * java.util.List is spelled out because the nested class List hides it inside this class;
         * the element type List here is that nested doctor class.
         */
        @Expose
        @SerializedName("list")
        private java.util.List<List> list = new ArrayList<List>();
        @Expose
        @SerializedName("city_list")
        private java.util.List<CityList> cityList = new ArrayList<CityList>();

        public java.util.List<List> getList() {
            return list;
        }

        public java.util.List<CityList> getCityList() {
            return cityList;
        }
    }

    public static class List {

        /**
         * The doctor id is a String, while CityList.cityId is an Integer.
         */
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("photo")
        private String photo;
        @Expose
        @SerializedName("hospital_name")
        private String hospitalName;
        @Expose
        @SerializedName("area")
        private String area;
        /**
         * The currency is separate from per_min_charges, and both are text, so parse the charge
         * before any arithmetic.
         */
        @Expose
        @SerializedName("currency")
        private String currency;
        @Expose
        @SerializedName("per_min_charges")
        private String perMinCharges;
        @Expose
        @SerializedName("total_experience")
        private String totalExperience;
        /**
         * is_online is a String, while is_friend and is_allow_new_user are Integers, so the flags
         * need different comparisons.
         */
        @Expose
        @SerializedName("is_online")
        private String isOnline;
        @Expose
        @SerializedName("is_friend")
        private Integer isFriend;
        /**
         * GetSettingsResponse reads the same key as a Boolean; Gson's Boolean reader rejects a
         * JSON number, so each model only works with the type its own reply sends.
         */
        @Expose
        @SerializedName("is_allow_new_user")
        private Integer isAllowNewUser;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getArea() {
            return area;
        }

        public String getCurrency() {
            return currency;
        }

        public String getPerMinCharges() {
            return perMinCharges;
        }

        public String getTotalExperience() {
            return totalExperience;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public Integer getIsFriend() {
            return isFriend;
        }

        public Integer getIsAllowNewUser() {
            return isAllowNewUser;
        }
    }

    public static class CityList {

        /**
         * Parsed as an Integer, so a quoted number still parses but other text fails.
         */
        @Expose
        @SerializedName("city_id")
        private Integer cityId;
        @Expose
        @SerializedName("city_name")
        private String cityName;

        public Integer getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }

}
