/*
 * Groups the login-type enum with the item and user records that the game's callbacks receive.
 */
package com.mellevex.east2westsdk;

public class Const {

    public enum LoginType {
        LOGIN_HUAWEI_REQUIRED
    }

    public static class GameItem {
        public String cpOrderID;
        public String index;
        public String name;
    }

    public static class GameUser {
        public String uid;
        public String uname;
    }
}
