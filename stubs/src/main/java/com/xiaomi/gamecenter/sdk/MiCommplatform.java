// Stand-in for Xiaomi's game-center SDK (sign-in, billing, exit), which is not to be had here.
// It shows no UI and answers at once through the listener it is handed; it logs what it was handed.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.SecureRandom;
import java.util.UUID;

public class MiCommplatform {
    static final String TAG = "MiCommplatform";
    private static MiCommplatform sInstance;

    /** The answers; a test may set other ones. The payment stays unpaid (-18004, cancelled) unless set. */
    public int loginCode = 0;
    public int payCode = -18004;
    public int exitCode = 10001;
    /** The local account that a sign-in with code 0 gives. */
    public MiAccountInfo account;

    public static void Init(Context context, MiAppInfo appInfo) {
        Log.i(TAG, "Init appId=" + appInfo.getAppId() + " appKey=" + appInfo.getAppKey());
        sInstance = new MiCommplatform();
        long uid = new SecureRandom().nextInt(Integer.MAX_VALUE);
        sInstance.account = new MiAccountInfo(uid, "player" + uid, UUID.randomUUID().toString());
    }

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin -> " + loginCode);
        listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo + " -> " + payCode);
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit -> " + exitCode);
        listener.onExit(exitCode);
    }
}
