// Stand-in for the Rh channel SDK core (closed SDK): a login page's result and its account.
package com.dalsabex.data;

public class LoginResponse {
    private boolean success;
    private LoginUser user;

    public boolean isSuccess() {
        return success;
    }

    public LoginUser getUser() {
        return user;
    }

    public static class LoginUser {
        private String token;
        private long uid;
        private String userName;
        private String nickName;
        private String avatar;
        private String gender;

        public String getToken() {
            return token;
        }

        public long getUid() {
            return uid;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }
    }
}
