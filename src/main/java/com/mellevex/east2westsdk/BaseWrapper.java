/*
 * Holds the activity and game callback that Initialise stores, together with the login state, the
 * user id and the orders still waiting for a pay answer. In this class purchase only logs and
 * exitGame does nothing.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class BaseWrapper {
    protected Activity mActivity;
    protected Callback.CallbackListener mCallback;
    protected LoginState mLoginState = LoginState.eNotLogin;
    protected String mUUid;
    // cp order id -> product index, for the orders still waiting for their pay answer
    final Map<String, String> mRequestIds = new HashMap<String, String>();

    /**
     * Both values stay null until this is called.
     */
    public void Initialise(final Activity main, final Callback.CallbackListener callback) {
        mActivity = main;
        mCallback = callback;
    }

    public void purchase(final ConfigProducts.Item item) {
        Logger.LOGD("purchase " + item.sProductIndex);
    }

    public void exitGame() {
    }

    /**
     * A repeated order id replaces the product index stored earlier for it.
     */
    protected void addRequestId(String orderId, String productId) {
        mRequestIds.put(orderId, productId);
    }

    /**
     * An order id that is not in the map leaves the map unchanged.
     */
    protected void removeRequestId(String orderId) {
        mRequestIds.remove(orderId);
    }
}
