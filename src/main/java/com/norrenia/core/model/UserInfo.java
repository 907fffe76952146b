/*
 * The signed-in account in the form Gson stores it: the access token plus a nested user with an id
 * and a nickname. Only the token has a setter, which TokenHelper uses when it renews the token.
 */
package com.norrenia.core.model;

public class UserInfo {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private long id;
        private String nickname;

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
