/*
 * Drives H5AuthActivity under Robolectric. open builds it, with or without a url extra, and takes
 * the WebView and its client from the content view. quit clears p.a, hands a URL to
 * shouldOverrideUrlLoading and runs the main looper. Each test then reads the result left in p.a,
 * the loading dialog, started intents or the alipay.statistic log. Expected results come from the
 * strings p.a(code, memo, result) builds from the q statuses.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {
    private static final String PAGE = "https://auth.example.com/h5";
    private ActivityController<H5AuthActivity> controller;
    private H5AuthActivity activity;
    private WebView webView;
    private WebViewClient client;

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5AuthActivity.class);
        controller = Robolectric.buildActivity(H5AuthActivity.class, url == null ? intent : intent.putExtra("url", url))
                .setup();
        activity = controller.get();
        // When the activity is already finishing, as for a missing or refused url, the lookup is
        // skipped, so webView and client keep the values from the previous open.
        if (!activity.isFinishing()) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The test expects the content view's first child to be a ViewGroup whose first child
            // is the WebView. A different layout breaks these casts.
            webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            client = shadowOf(webView).getWebViewClient();
        }
    }

    private void quit(String url) {
        // Cleared first, so that assertNull after a URL that is not a quit URL proves that nothing
        // was written.
        p.a = null;
        // True means the client handled the URL itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        // Runs work posted to the main looper, so results set there are in place before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsThePageAndGivesTheResultOfTheQuitUrl() {
        open(PAGE);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The user agent must end with the suffix i.c builds from the package name.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" AlipaySDK(com.fennoro.tikitaka.sp)"));
        client.onPageStarted(webView, PAGE, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The result parameter is URL-encoded: %3D and %26 decode to "=" and "&", giving
        // auth_code=42&scope=auth_user. end_code 9000 maps to SUCCEEDED.
        quit("sdklite://h5quit?result=auth_code%3D42%26scope%3Dauth_user&end_code=9000");
        assertEquals("resultStatus={9000};memo={处理成功};result={auth_code=42&scope=auth_user}", p.a);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogGoesOnPageFinishedOrAfterThirtySeconds() {
        open(PAGE);
        client.onPageStarted(webView, PAGE, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog must still show after 29 s of looper time and be gone at 30 s, so the timeout
        // is exactly thirty seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
        client.onPageStarted(webView, PAGE, null);
        // A finished page must dismiss the dialog at once.
        client.onPageFinished(webView, PAGE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Back while a page loads: the dialog goes with the page, not 30 s later
        client.onPageStarted(webView, PAGE, null);
        activity.onBackPressed();
        controller.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noExtrasOrRefusedUrlFinishes() {
        // The intent carries no url extra. A file URL, which is neither http nor https, must also
        // finish at once.
        open(null);
        assertTrue(activity.isFinishing());
        open("file:///sdcard/a.html");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherQuitUrlsGiveFailedOrCancelled() {
        open(PAGE);
        // end_code 4000 maps to FAILED with an empty result, even though result=x is given.
        quit("sdklite://h5quit?result=x&end_code=4000");
        assertEquals("resultStatus={4000};memo={系统繁忙，请稍后再试};result={}", p.a);
        // An end_code that is not a number must give the p.b() string.
        quit("sdklite://h5quit?result=x&end_code=abc");
        assertEquals(p.b(), p.a);
        // A quit URL with no query must give the cancelled string.
        quit("sdklite://h5quit");
        assertEquals("resultStatus={6001};memo={用户取消};result={}", p.a);
        // Reopened so the next check runs on an activity that is not finishing.
        open(PAGE);
        // An ordinary page URL is loaded in the same WebView, writes no result and does not finish
        // the activity.
        quit(PAGE + "/next");
        assertEquals(PAGE + "/next", shadowOf(webView).getLastLoadedUrl());
        assertNull(p.a);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backCancelsOrReportsTheNetworkError() {
        open(PAGE);
        // Back with no load error must give the cancelled result p.a() and finish.
        activity.onBackPressed();
        assertEquals(p.a(), p.a);
        assertTrue(activity.isFinishing());
        open(PAGE);
        shadowOf(webView).setCanGoBack(true);
        // After a load error, back must report NETWORK_ERROR and finish, even though the WebView
        // could go back.
        client.onReceivedError(webView, -2, "host lookup", PAGE);
        activity.onBackPressed();
        assertEquals("resultStatus={6002};memo={网络连接出错};result={}", p.a);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handsDownloadsOutAndRecordsSslErrors() {
        open(PAGE);
        // A download must be handed on as an ACTION_VIEW intent for the download URL.
        shadowOf(webView).getDownloadListener().onDownloadStart(PAGE + "/app.apk", "ua", "", "application/zip", 9);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PAGE + "/app.apk", view.getDataString());
        client.onReceivedSslError(webView, new SslErrorHandler(), null);
        // get(0) requires this to be the first line under that tag in this test.
        assertEquals("net,SSLAUTHError,证书错误", ShadowLog.getLogsForTag("alipay.statistic").get(0).msg);
    }

    @Test
    public void alipayLinksOpenOnlyTheAppWithTheExpectedSignature() throws Exception {
        open(PAGE);
        String link = "intent://platformapi/startapp?appId=20000067";
        // An intent link to the platform app must start nothing while that package is not
        // installed.
        quit(link);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Takes the last RSA certificate in the JDK's cacerts keystore. That gives an installed
        // package a real signature, which the asserts below expect the activity to reject. With no
        // RSA key in the store, other stays null and getEncoded throws.
        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            cacerts.load(in, null);
        }
        Certificate other = null;
        for (String alias : Collections.list(cacerts.aliases())) {
            if (cacerts.getCertificate(alias).getPublicKey() instanceof RSAPublicKey) {
                other = cacerts.getCertificate(alias);
            }
        }
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.signatures = new Signature[] {new Signature(other.getEncoded())};
        // Registers the package with the shadow package manager, so that looking up its signature
        // finds this one.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        quit(link);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The log line carries the modulus hex that i.a(Signature) computes, which records the key
        // that was found.
        assertEquals("biz,ClientSignError," + ((RSAPublicKey) other.getPublicKey()).getModulus().toString(16),
                ShadowLog.getLogsForTag("alipay.statistic").get(0).msg);

        // a signature that cannot be read is let through, as the page's code has it
        alipay.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        quit(link);
        // The intent link is opened rewritten to the alipays scheme, with startApp in place of
        // startapp.
        assertEquals("alipays://platformapi/startApp?appId=20000067",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
