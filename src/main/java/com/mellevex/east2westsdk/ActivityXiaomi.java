/*
 * Connects BaseWrapper's login, purchase and exit hooks to MiCommplatform. Initialise schedules a
 * login two seconds later. A successful login stores the uid and marks the wrapper logged in,
 * while failures show a dialog that either retries or finishes the activity. purchase pays either
 * by price or by the item's Xiaomi product code, and the shared _listener maps each SDK result
 * code to a callback and drops the pending request id. The latest order lives in static fields
 * that the listener reads, so only one payment at a time is tracked.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityXiaomi extends BaseWrapper {
/**
 * purchase overwrites these before each payment, and _listener reads them when the result comes
 * back.
 */
private static  String _cpOrderID="";
private static  String _productID="";
private static  Const.GameItem _gameItem;

    @Override
    public void Initialise(final Activity main, final Callback.CallbackListener callback) {
        super.Initialise(main, callback);
        // new Handler() binds to the calling thread's looper, so Initialise must run on a looper
        // thread; login starts 2000 ms later.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                Logger.LOGE("init xm login!");
                login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
            }
        }, 2000);

    }

    public void    login(final  Const.LoginType t) {
        Logger.LOGD("login");
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                Logger.LOGD("login re code-"+code,true);
                // Code 0 is success and -18006 only logs; every other code reports failure and
                // shows the retry dialog.
                switch (code) {
                    case 0:
                        Const.GameUser gameUser = new Const.GameUser();
                        gameUser.uid = String.valueOf(accountInfo.getUid());
                        gameUser.uname = accountInfo.getNikename();
                        accountInfo.getSessionId();

                        // purchase checks mLoginState, and getUserID falls back to mUUid.
                        mLoginState = LoginState.eLogined;
                        mUUid = String.valueOf(accountInfo.getUid());
                        mCallback.onLoginSuccessCallBack(gameUser);
                        break;
                    case -18006:
                        Logger.LOGE("xm logining!",true);
                        break;

                    // -12 and -102 behave exactly like the default branch, minus its log line.
                    case -12:
                        mCallback.onLoginFailedCallBack();
                        LoginFailedTitle();
                        break;
                    case -102:
                        mCallback.onLoginFailedCallBack();
                        LoginFailedTitle();
                        break;

                    default:
                        mCallback.onLoginFailedCallBack();
                        LoginFailedTitle();
                        Logger.LOGE("xm login some err!"+code,true);
                }
            }
        });
    }

    public void LoginFailedTitle()
    {
        // The dialog is built inside runOnUiThread, so this can be called from the SDK callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.LOGE("xm login Title!", true);
                int theme = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
                // From LOLLIPOP on, the Material alert theme replaces the device-default dark
                // theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    theme = android.R.style.Theme_Material_Dialog_Alert;
                }
                final AlertDialog alertDialog = new AlertDialog.Builder(mActivity, theme).create();
                alertDialog.setTitle("登录失败！");
                alertDialog.setMessage("请登录后再进入游戏");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                });

                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                // Touches outside do not cancel the dialog, but any cancel, such as a back press,
                // finishes the activity just as the exit button does.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        Logger.LOGE("purchase cannel", true);
                        mActivity.finish();
                    }
                });
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Builds a 22-character order id from a 17-digit local timestamp and a 5-digit random suffix.
     * nextInt() % 100000 lies in -99999..99999, and the sign is dropped, so -4321 becomes 4321 and
     * is printed as 04321.
     */
    public String getCpOrederId(){

        // hh is the 12-hour field, so 02 stands for both 2 am and 2 pm.
        DateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        SecureRandom s = new SecureRandom();
        int rnd = s.nextInt() % 100000;
        if  (rnd < 0) { rnd = -rnd; }
        String id = df.format(new Date());
        return String.format("%s%05d", id, rnd);
    }


    @Override
    public void  purchase(final ConfigProducts.Item item) {

        // super.purchase runs first; the new order id, product index and GameItem then replace the
        // static fields.
        super.purchase(item);
        _cpOrderID = getCpOrederId();
        _productID = item.sProductIndex;
        _gameItem = new Const.GameItem();
        _gameItem.cpOrderID=_cpOrderID;
        _gameItem.index=_productID;
        _gameItem.name=item.sProductName;
        // Without a login, it starts one and reports the purchase as failed at once, so the player
        // has to buy again afterwards.
        if (mLoginState==LoginState.eNotLogin)
        {
            login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
            mCallback.onPurchaseFailedCallBack(_gameItem);
        }
        else {
            // An item without a Xiaomi product code is paid by amount.
            if (item.sProductXiaomiId == null || item.sProductXiaomiId.isEmpty()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.LOGE("purchase use uncode:", true);
                            MiBuyInfo miBuyInfo = new MiBuyInfo();
                            miBuyInfo.setCpOrderId(_cpOrderID);
                            // Joins user id, product index, order id and the configured SKU with
                            // commas.
                            miBuyInfo.setCpUserInfo(getUserID(item.sUserId)+","+item.sProductIndex+","+_cpOrderID+","+ConfigParam.getInstance(mActivity).SKU);
                            // The price string is parsed as a float and truncated toward zero, so
                            // "6.99" becomes 6.
                            miBuyInfo.setAmount((int) Float.parseFloat(item.sProductPrice));
                            try {
                                // The request id is registered before the SDK call so _listener
                                // can remove it once the result arrives.
                                addRequestId(_cpOrderID, _productID);
                                MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, _listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mCallback.onPurchaseFailedCallBack(_gameItem);
                            }
                        }
                    });
                }else {
                    Logger.LOGE("purchase use code:" + item.sProductXiaomiId, true);
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            MiBuyInfo miBuyInfo = new MiBuyInfo();
                            miBuyInfo.setCpOrderId(_cpOrderID);
                            miBuyInfo.setProductCode(item.sProductXiaomiId);
                            miBuyInfo.setCpUserInfo(getUserID(item.sUserId) + "," + item.sProductIndex + "," + _cpOrderID+","+ConfigParam.getInstance(mActivity).SKU);
                            // Code-based purchases buy a count of one and set no amount.
                            miBuyInfo.setCount(1);
                            try {
                                addRequestId(_cpOrderID, _productID);
                                MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, _listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mCallback.onPurchaseFailedCallBack(_gameItem);
                            }


                        }
                    });
                }
            }

    }

    OnPayProcessListener _listener = new OnPayProcessListener() {
        @Override
        public void finishPayProcess(int code) {
            Logger.LOGE("xm purchase Process!"+code,true);
            // Codes 0 and -18005 count as success, while -18006 only logs and keeps the request
            // id. Every other code, including -18003 and -18004, reports failure, and all codes
            // except -18006 remove the request id.
            switch (code) {
                case 0:
                    mCallback.onPurchaseSuccessCallBack(_gameItem);
                    removeRequestId(_cpOrderID);
                    break;
                case -18004:
                    mCallback.onPurchaseFailedCallBack(_gameItem);
                    removeRequestId(_cpOrderID);
                    break;
                case -18003:
                    mCallback.onPurchaseFailedCallBack(_gameItem);
                    removeRequestId(_cpOrderID);
                    break;
                case -18005:
                    mCallback.onPurchaseSuccessCallBack(_gameItem);
                    removeRequestId(_cpOrderID);
                    break;
                case -18006:
                    Logger.LOGE("xm purchase is runing",true);
                    break;
                default:
                    Logger.LOGE("xm purchase some err!"+code,true);
                    mCallback.onPurchaseFailedCallBack(_gameItem);
                    removeRequestId(_cpOrderID);
            }
        }
    };

    /**
     * Returns the given id when it is non-empty, else mUUid when non-null and non-empty, else the
     * device id; for example, null with an empty mUUid gives the device id.
     */
    String getUserID(String _userID)
    {
        if (_userID==null||_userID.isEmpty())
        { if (mUUid!=null)
        {  if (!mUUid.isEmpty())
        {
            _userID=mUUid;
        }else
        {
            _userID = Utils.getDeviceId(mActivity);
        }
        }
        else
        {
            _userID = Utils.getDeviceId(mActivity);
        }

        }
    return  _userID;
}

    @Override
    public void exitGame(){
        Logger.LOGE("exit click!",true);
        // Posting through the decor view's handler runs the SDK exit call on the UI thread.
        mActivity.getWindow().getDecorView().getHandler().post(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {

                    @Override
                    public void onExit(int code) {
                        // Only code 10001 kills the process; any other code just logs and leaves
                        // the game running.
                        if (code == 10001) {
                            Logger.LOGE("exit sucess!"+code,true);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            Logger.LOGE("exit cannel!"+code,true);
                        }
                    }
                });
            }
        });
    }
    }
