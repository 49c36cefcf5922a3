/*
 * Holds a JSON reply as Gson maps it: config and plain status codes with messages, plus one post
 * made of a link, an image link, a title and its content. Every field is a boxed or String type,
 * so any key absent from the reply leaves its field null.
 */
package com.obrirex.http.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlogModel {

    @SerializedName("config_status")
    @Expose
    private Integer configStatus;
    @SerializedName("config_msg")
    @Expose
    private String configMsg;
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * Link values are kept as the strings received; nothing here parses or validates them as URLs.
     */
    @SerializedName("blog_url")
    @Expose
    private String blogUrl;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("post_title")
    @Expose
    private String postTitle;
    /**
     * Content is stored exactly as sent; any markup it contains is not processed or stripped by
     * this class.
     */
    @SerializedName("post_content")
    @Expose
    private String postContent;
    @SerializedName("msg")
    @Expose
    private String msg;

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

    public String getBlogUrl() {
        return blogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
