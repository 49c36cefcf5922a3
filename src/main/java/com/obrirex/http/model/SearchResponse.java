/*
 * Gson maps a search reply into a status and a response object that carries three separate result
 * lists: specialities, doctors and symptoms. Each symptom entry also names a speciality and gives
 * its id, which links the symptom to that speciality. All values are strings.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Specialities, doctors and symptoms that match a search.
 */
public class SearchResponse {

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
         * Each of the three lists starts empty, so a reply that lacks one of the keys still gives
         * an empty list, not null.
         */
        @Expose
        @SerializedName("speclist")
        private java.util.List<Speclist> speclist = new ArrayList<Speclist>();
        @Expose
        @SerializedName("doclist")
        private java.util.List<Doclist> doclist = new ArrayList<Doclist>();
        @Expose
        @SerializedName("symptom_list")
        private java.util.List<SymptomList> symptomList = new ArrayList<SymptomList>();

        public java.util.List<Speclist> getSpeclist() {
            return speclist;
        }

        public java.util.List<Doclist> getDoclist() {
            return doclist;
        }

        public java.util.List<SymptomList> getSymptomList() {
            return symptomList;
        }

        /**
         * Holds the speciality id as a String, unlike SpecialitiesModel.List, which maps
         * specialization_id to an Integer.
         */
        public static class Speclist {

            @Expose
            @SerializedName("specialization_id")
            private String specializationId;
            @Expose
            @SerializedName("specialization_name")
            private String specializationName;

            public String getSpecializationId() {
                return specializationId;
            }

            public String getSpecializationName() {
                return specializationName;
            }
        }

        /**
         * Only the id and name are mapped; Gson ignores any other doctor fields in the JSON.
         */
        public static class Doclist {

            @Expose
            @SerializedName("user_id")
            private String userId;
            @Expose
            @SerializedName("name")
            private String name;

            public String getUserId() {
                return userId;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * specialization_id here matches the field of the same name in Speclist, and both are
         * strings.
         */
        public static class SymptomList {

            @Expose
            @SerializedName("symptom")
            private String symptom;
            @Expose
            @SerializedName("specialization")
            private String specialization;
            @Expose
            @SerializedName("specialization_id")
            private String specializationId;

            public String getSymptom() {
                return symptom;
            }

            public String getSpecialization() {
                return specialization;
            }

            public String getSpecializationId() {
                return specializationId;
            }
        }
    }

}
