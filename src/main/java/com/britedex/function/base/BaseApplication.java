package com.britedex.function.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$app;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.britedex.function.api.BaseMainControl;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.loginlib.LoginMainControl;
import com.britedex.memodule.MeMainControl;
import com.britedex.shopping.ShoppingMainControl;

import java.lang.reflect.Method;

import cn.sharesdk.framework.ShareSDK;

/**
 * The app's Application: makes what the other classes expect to exist before any screen starts,
 * the route tables, the static contexts of the *MainControl classes and ShareSDK.
 */
public class BaseApplication extends Application {

    /**
     * The route tables arouter-compiler generated (module "app") and the ones arouter-api ships
     * (the interceptor and autowired services).
     */
    private static final Class<?>[] ROUTE_TABLES = {
            ARouter$$Root$$arouterapi.class, ARouter$$Providers$$arouterapi.class,
            ARouter$$Root$$app.class, ARouter$$Providers$$app.class,
    };

    private static BaseApplication mInstance;

    public static Context getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerRouteTables();
        ARouter.init(this);
        new BaseMainControl(this);
        new LoginMainControl(this);
        new HomeMainControl(this);
        new MeMainControl(this);
        new ShoppingMainControl(this);
        ShareSDK.initSDK(this);
    }

    /**
     * ARouter.init finds its tables by scanning the dex files, which finds nothing where there is
     * no dex. Register them first, as the arouter-register plugin does; on a device the scan finds
     * the same classes again.
     */
    private static void registerRouteTables() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (Class<?> table : ROUTE_TABLES) {
                register.invoke(null, table.getName());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register ARouter route tables", e);
        }
    }
}
