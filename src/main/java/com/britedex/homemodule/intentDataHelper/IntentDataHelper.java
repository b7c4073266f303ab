/*
 * Holds, for the whole process, one ModuleManageBean and one OrderAddressInfo. One screen stores
 * an object here and another reads that same reference back. Each value stays until it is
 * replaced, and a getter returns null if its setter was never called.
 */
package com.britedex.homemodule.intentDataHelper;

import com.britedex.homemodule.bean.ModuleManageBean;
import com.britedex.homemodule.bean.OrderAddressInfo;

/**
 * 一些无法通过Intent传递的数据，在这里进行传递
 *
 */

public class IntentDataHelper {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static IntentDataHelper mHelper = new IntentDataHelper();
    private ModuleManageBean mCurrentManageBean;
    private OrderAddressInfo mChooseOrderAddressInfo;

    public static IntentDataHelper getInstance() {
        return mHelper;
    }

    public void setCurrentManageBean(ModuleManageBean currentManageBean) {
        mCurrentManageBean = currentManageBean;
    }

    public ModuleManageBean getCurrentManageBean() {
        return mCurrentManageBean;
    }

    public OrderAddressInfo getChooseOrderAddressInfo() {
        return mChooseOrderAddressInfo;
    }

    public void setChooseOrderAddressInfo(OrderAddressInfo chooseOrderAddressInfo) {
        mChooseOrderAddressInfo = chooseOrderAddressInfo;
    }
}
