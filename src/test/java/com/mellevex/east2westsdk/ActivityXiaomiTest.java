/*
 * Checks ActivityXiaomi against the MiCommplatform on the test classpath, which answers each call
 * at once with the codes the test sets and logs what it was given. The test class is the game's
 * callback listener and records each callback as a short line in events. setUp builds a fresh
 * activity and wrapper. Payments are checked through the last miUniPay log line, and sign-in
 * timing by idling the main looper.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityXiaomiTest implements Callback.CallbackListener {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private ActivityXiaomi wrapper;
    private MiCommplatform mi;

    public void onLoginSuccessCallBack(Const.GameUser user) {
        events.add("login " + user.uid + " " + user.uname);
    }

    public void onLoginFailedCallBack() {
        events.add("login failed");
    }

    public void onPurchaseSuccessCallBack(Const.GameItem item) {
        events.add("bought " + item.index);
    }

    public void onPurchaseFailedCallBack(Const.GameItem item) {
        events.add("not bought " + item.index);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance is non-null only after Init, which the test expects the application to have
        // run at startup.
        mi = MiCommplatform.getInstance();
        wrapper = new ActivityXiaomi();
        wrapper.Initialise(activity, this);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void buy(String index, String xiaomiId, String price, String userId) {
        ConfigProducts.Item item = new ConfigProducts.Item();
        item.sProductIndex = index;
        item.sProductXiaomiId = xiaomiId;
        item.sProductPrice = price;
        item.sUserId = userId;
        wrapper.purchase(item);
    }

    /**
     * Gives the latest miUniPay line, or null when no payment was sent.
     */
    private static String lastPay() {
        return ShadowLog.getLogsForTag("MiCommplatform").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("miUniPay")).reduce((first, last) -> last).orElse(null);
    }

    @Test
    public void appStartInitialisesTheSdkWithTheSettings() {
        // Robolectric creates the manifest's application, which must be ApplicationXiaomi. Its
        // first MiCommplatform log line must be Init, with the id and key from the settings.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationXiaomi);
        assertEquals("Init appId=2882303761500000000 appKey=5000000000000",
                ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
    }

    @Test
    public void signsInTwoSecondsAfterInitialise() {
        // No callback at 1 s, then sign-in at 2 s, so the login must be delayed two seconds after
        // Initialise. The account made at Init has the nickname player followed by its uid.
        idle(1);
        assertTrue(events.isEmpty());
        idle(1);
        String uid = String.valueOf(mi.account.getUid());
        assertEquals(List.of("login " + uid + " player" + uid), events);
        assertEquals(LoginState.eLogined, wrapper.mLoginState);
    }

    @Test
    public void failedSignInShowsTheDialogWhoseLoginSignsInAgain() {
        // Each of these codes must report one failure and show the failed dialog. Dismissing each
        // dialog lets getLatestAlertDialog find the next one.
        for (int code : new int[] {-12, -102, -7}) {
            mi.loginCode = code;
            wrapper.login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("登录失败！", shadowOf(dialog).getTitle().toString());
            assertEquals(List.of("login failed"), events);
            events.clear();
            dialog.dismiss();
        }
        mi.loginCode = 0;
        // With code 0 set, the positive button must sign in again and report success without
        // finishing the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(events.get(0).startsWith("login " + mi.account.getUid()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void quitOrCancelOnTheFailedSignInDialogFinishes() {
        mi.loginCode = -12;
        wrapper.login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
        // The negative button must finish the activity, and so must cancelling the dialog. setUp
        // is rerun for a fresh activity, and loginCode stays -12 because Init is not rerun and the
        // same MiCommplatform instance is kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        setUp();
        wrapper.login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInInProgressOnlyLogs() {
        // This code must give neither a callback nor a dialog.
        mi.loginCode = -18006;
        idle(2);
        assertTrue(events.isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void purchaseBeforeSignInSignsInAndFails() {
        // A purchase before the delayed sign-in must sign in first, then report failure and send
        // no payment.
        buy("1", "com.gems.1", "6", null);
        assertTrue(events.get(0).startsWith("login "));
        assertEquals("not bought 1", events.get(1));
        assertNull(lastPay());
    }

    @Test
    public void buysByProductCodeOrByPrice() {
        idle(2);
        buy("1", "com.gems.1", "6", null);
        // The order id is 22 digits and appears again as the third part of cpUserInfo, which joins
        // the user id, product index, order id and xiaomi. A product code gives count 1 and amount
        // 0.
        assertTrue(lastPay(), lastPay().matches("miUniPay cpOrderId=(\\d{22}) cpUserInfo=" + mi.account.getUid()
                + ",1,\\1,xiaomi productCode=com.gems.1 count=1 amount=0 -> -18004"));
        buy("2", "", "12.5", "u77");
        // Without a product code the price is used, so 12.5 becomes amount 12 with count 0. The
        // given user id u77 replaces the account uid.
        assertTrue(lastPay(), lastPay().matches(
                "miUniPay cpOrderId=(\\d{22}) cpUserInfo=u77,2,\\1,xiaomi productCode=null count=0 amount=12 -> -18004"));
    }

    @Test
    public void userIdFallsBackToTheDeviceId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        // Both a null argument and an empty one with an empty mUUid must fall back to ANDROID_ID.
        assertEquals("dev42", wrapper.getUserID(null));
        wrapper.mUUid = "";
        assertEquals("dev42", wrapper.getUserID(""));
    }

    @Test
    public void payAnswersEndOrKeepThePendingOrder() {
        idle(2);
        events.clear();
        int[] codes = {0, -18005, -18003, -18004, -1, -18006};
        for (int i = 0; i < codes.length; i++) {
            mi.payCode = codes[i];
            buy(String.valueOf(i), "", "1", null);
        }
        // Codes 0 and -18005 must report bought, and -18003, -18004 and -1 not bought. Only order
        // 5, paid with -18006, must stay in mRequestIds.
        assertEquals(List.of("bought 0", "bought 1", "not bought 2", "not bought 3", "not bought 4"), events);
        assertEquals(List.of("5"), new ArrayList<>(wrapper.mRequestIds.values()));
    }

    @Test
    public void exitKillsTheProcessOnlyWhenConfirmed() {
        // Exit code 10002 must leave the process running, and 10001 must kill it.
        mi.exitCode = 10002;
        wrapper.exitGame();
        idle(0);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        mi.exitCode = 10001;
        wrapper.exitGame();
        idle(0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
