/*
 * Holds a status and the posts that Gson builds from the blog_listing array, one BlogListing for
 * each element.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of health blog posts.
 */
public class BlogListingModel {

    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * Starts as an empty list, so a reply without blog_listing still gives an empty list; a JSON
     * null for the key replaces it with null.
     */
    @Expose
    @SerializedName("blog_listing")
    private java.util.List<BlogListing> blogListing = new ArrayList<BlogListing>();

    public Integer getStatus() {
        return status;
    }

    public java.util.List<BlogListing> getBlogListing() {
        return blogListing;
    }

    public static class BlogListing {

        /**
         * The post ID stays a String, so compare it with equals, not as a number.
         */
        @Expose
        @SerializedName("ID")
        private String ID;
        @Expose
        @SerializedName("post_title")
        private String postTitle;
        @Expose
        @SerializedName("post_content")
        private String postContent;
        @Expose
        @SerializedName("blog_url")
        private String blogUrl;
        @Expose
        @SerializedName("image_url")
        private String imageUrl;

        public String getID() {
            return ID;
        }

        public String getPostTitle() {
            return postTitle;
        }

        public String getPostContent() {
            return postContent;
        }

        public String getBlogUrl() {
            return blogUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

}
