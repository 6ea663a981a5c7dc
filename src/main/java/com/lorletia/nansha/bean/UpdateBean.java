/*
 * Holds three strings, version, update and content, each with a plain getter and setter; nothing
 * is parsed or checked, and an unset field stays null.
 */
package com.lorletia.nansha.bean;

public class UpdateBean {
    private String version;
    private String update;
    private String content;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
