/*
 * Holds one integer status with its getter and setter.
 */
package com.lorletia.nansha.bean;

public class LoginBean {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
