/*
 * One product as public string fields, with no checks. Any field may be null.
 */
package com.mellevex.east2westsdk;

public class ConfigProducts {

    public static class Item {
        public String sProductIndex;
        public String sProductName;
        public String sProductPrice;
        public String sProductXiaomiId;
        public String sUserId;
    }
}
