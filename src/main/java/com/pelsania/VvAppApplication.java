/*
 * Initializes VivoUnionSDK when the application process starts and registers a missed-order
 * handler. The handler collects the transaction number of each missed order and reports the whole
 * list back to the SDK as complete.
 */
package com.pelsania;

import android.app.Application;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class VvAppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        VivoUnionSDK.initSdk(this, "YOUR_VIVO_APP_ID", false);
        VivoUnionSDK.registerMissOrderEventHandler(this, new MissOrderEventHandler() {
            @Override
            public void process(List missOrders) {
                // Every transaction number goes into one list and one report call, so an empty
                // input still reports an empty list; the cast assumes each element is an
                // OrderResultInfo.
                List orders = new ArrayList();
                for (int i = 0; i < missOrders.size(); i++) {
                    orders.add(((OrderResultInfo) missOrders.get(i)).getTransNo());
                }
                VivoUnionSDK.reportOrderComplete(orders, true);
            }
        });

    }
}
