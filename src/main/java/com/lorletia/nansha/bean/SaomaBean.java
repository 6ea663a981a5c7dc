/*
 * Holds an integer status plus a url and a parameters string, each with plain getters and setters;
 * unset strings stay null and status stays 0.
 */
package com.lorletia.nansha.bean;

public class SaomaBean {
    private int status;
    private String url;
    private String parameters;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
