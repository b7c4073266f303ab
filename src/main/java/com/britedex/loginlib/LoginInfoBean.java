package com.britedex.loginlib;

/**
 * The login answer: the id of the user now logged in.
 */
public class LoginInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;

        public String getUser_id() {
            return user_id;
        }
    }
}
