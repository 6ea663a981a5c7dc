/*
 * Holds one news item's fields, a numeric id, title, remark text and thumbnail url, each with a
 * plain getter and setter and no checks, so the strings stay null until set.
 */
package com.lorletia.nansha.bean;

public class NewsListBean {
    private int id;
    private String title;
    private String remark;
    private String thumbnailUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
