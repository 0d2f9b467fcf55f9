package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * The user's VIP state as the server sends it with the side menu's data ("popup"): a user who is
 * not VIP may be offered a gift bag of VIP days.
 */
public class BookShelfVipInfo implements Serializable {

    public static class DataBean implements Serializable {
        private int isVip;
        private GiftBagBean giftBag;

        public int getIsVip() {
            return isVip;
        }

        public GiftBagBean getGiftBag() {
            return giftBag;
        }
    }

    public static class GiftBagBean implements Serializable {
        private int days;
        private int id;

        public int getDays() {
            return days;
        }

        public int getId() {
            return id;
        }
    }
}
