/*
 * Holds the fee points parsed from a channel's asset file in file order, each an immutable FeeItem
 * of id, price, code and description, and finds one by id and, optionally, by price.
 */
package com.brilavan.pay.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 计费点信息（来自 assets 下的计费点配置文件）
 */
public class FeeInfo {

    private final List<FeeItem> mFeeItems = new ArrayList<FeeItem>();

    public void addFeeItem(FeeItem item) {
        // Null items are ignored. Duplicates are kept, and lookups return the earliest match.
        if (item != null) {
            mFeeItems.add(item);
        }
    }

    /**
     * 按计费点id取计费点；price <= 0 时不比较价格
     */
    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem item : mFeeItems) {
            // For example, with items (1, 600) and (1, 1200), getFeeItem(1, 1200) returns the
            // second and getFeeItem(1, 0) returns the first; no match gives null.
            if (item.getID() == id && (price <= 0 || item.getPrice() == price)) {
                return item;
            }
        }
        return null;
    }

    public static class FeeItem {
        private final int id;
        private final int price;
        private final String code;
        private final String desc;

        public FeeItem(int id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public int getID() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
