/*
 * Wraps a list of OrderAddressInfo items; getItems returns null until setItems is called.
 */
package com.britedex.homemodule.bean;

import java.util.List;

public class ChooseAddressBean {
    private List<OrderAddressInfo> items;

    public List<OrderAddressInfo> getItems() {
        return items;
    }

    public void setItems(List<OrderAddressInfo> items) {
        this.items = items;
    }
}
