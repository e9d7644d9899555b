/*
 * Login result whose uid and state loginSuccess sends back to JS.
 */
package com.lorriria.driverlibrary.bean;

public class Userinfo {
    public String uid;
    public String state;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setState(String state) {
        this.state = state;
    }
}
