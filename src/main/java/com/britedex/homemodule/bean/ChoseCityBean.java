package com.britedex.homemodule.bean;

import com.britedex.function.bean.PickerBean;

/**
 * Answer of get_areainfo_json as the shop's city picker reads it: the same tree as PickerBean.
 */
public class ChoseCityBean extends PickerBean {
}
