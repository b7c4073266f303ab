/*
 * Holds one address as strings, with an id and a name kept for each of province, city and area.
 * Every part except address_id and is_default has a setter, so those two change only through
 * copy() or whatever first fills the object.
 */
package com.britedex.homemodule.bean;

/**
 * One return address of a shop (shop/address_list); the ids are area codes of get_areainfo_json.
 */
public class OrderAddressInfo {
    private String address_id;
    private String name;
    private String mobile;
    /**
     * Each id is paired with a name, but the setters change one without the other. A caller
     * updating a region must set both to keep them matching.
     */
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    private String area_id;
    private String area_name;
    private String detail;
    private String is_default;

    public String getAddress_id() {
        return address_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIs_default() {
        return is_default;
    }

    /** A new info holding the same values, for editing without touching this one. */
    public OrderAddressInfo copy() {
        // Assigning each field is enough to make the copy independent, because every field is an
        // immutable String. A field added to the class must also be added here, or the copy will
        // hold null for it.
        OrderAddressInfo info = new OrderAddressInfo();
        info.address_id = address_id;
        info.name = name;
        info.mobile = mobile;
        info.province_id = province_id;
        info.province_name = province_name;
        info.city_id = city_id;
        info.city_name = city_name;
        info.area_id = area_id;
        info.area_name = area_name;
        info.detail = detail;
        info.is_default = is_default;
        return info;
    }
}
