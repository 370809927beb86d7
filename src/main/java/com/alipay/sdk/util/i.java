package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class i {

    /** An installed package's signature. */
    public static class a {
        public final Signature a;

        a(Signature signature) {
            a = signature;
        }
    }

    /** True for an http or https URL. */
    public static boolean b(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The user-agent suffix that names the SDK and the app. */
    public static String c(Context context) {
        return " AlipaySDK(" + context.getPackageName() + ")";
    }

    /** The first signature of an installed package, null when it is not installed. */
    public static a a(Context context, String pkg) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
            return new a(signatures[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /** The hex of the certificate's RSA public-key modulus, null when it cannot be read. */
    public static String a(Signature signature) {
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
            return ((RSAPublicKey) certificate.getPublicKey()).getModulus().toString(16);
        } catch (Exception e) {
            return null;
        }
    }
}
