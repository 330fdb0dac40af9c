// Stand-in for the global account SDK's signed-in user (closed SDK).
package com.wellevia.global.core.bean;

public class UserInfo {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
