package com.britedex.homemodule.bean;

/**
 * One express company of order/get_all_express. id is an integer string (the list is sorted by it).
 */
public class ExpressCompanyInfoBean {
    private String id;
    private String express_code;
    private String express_name;

    public String getId() {
        return id;
    }

    public String getExpress_code() {
        return express_code;
    }

    public String getExpress_name() {
        return express_name;
    }
}
