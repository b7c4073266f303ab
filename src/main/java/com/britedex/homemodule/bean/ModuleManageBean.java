/*
 * Holds the figures of a star's management screen: income and follower counts as strings, the shop
 * id inside ShopBean, and a list of ModulesBean entries. A module's status is the only field in
 * the class with a setter.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Data of star/manage: a star's figures, its shop id and its modules.
 */
public class ModuleManageBean {
    private String name;
    /**
     * The figures are kept as strings, so a caller doing arithmetic must parse them first, and
     * parsing a null or empty value throws NumberFormatException.
     */
    private String today_income;
    private String today_attention_count;
    private String total_income;
    private String total_attention_count;
    private String fans_num;
    private ShopBean shop;
    private List<ModulesBean> modules;

    public String getName() {
        return name;
    }

    public String getToday_income() {
        return today_income;
    }

    public String getToday_attention_count() {
        return today_attention_count;
    }

    public String getTotal_income() {
        return total_income;
    }

    public String getTotal_attention_count() {
        return total_attention_count;
    }

    public String getFans_num() {
        return fans_num;
    }

    public ShopBean getShop() {
        return shop;
    }

    public List<ModulesBean> getModules() {
        return modules;
    }

    public static class ShopBean {
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * One module of the star; status "1" on, "0" off.
     */
    public static class ModulesBean {
        private String type;
        private String name;
        private String status;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Stores the value exactly as given, with no check that it is "0" or "1".
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
