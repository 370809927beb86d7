package com.mellevex.east2westsdk;

public class Callback {

    /** Implemented by the game, which hands it to BaseWrapper.Initialise. */
    public interface CallbackListener {
        void onLoginSuccessCallBack(Const.GameUser user);

        void onLoginFailedCallBack();

        void onPurchaseSuccessCallBack(Const.GameItem item);

        void onPurchaseFailedCallBack(Const.GameItem item);
    }
}
