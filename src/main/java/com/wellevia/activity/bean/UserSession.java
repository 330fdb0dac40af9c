/*
 * A uid and token pair set once in the constructor. With no setters, a changed login needs a new
 * instance.
 */
package com.wellevia.activity.bean;

/** A logged-in moments user. */
public class UserSession {
    private String uid;
    private String token;

    public UserSession(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
