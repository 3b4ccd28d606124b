/*
 * Keeps one process-wide KeyStore for certificate trust. setup fills a fresh store from the
 * assets/certs files and records their subject CNs; insert later adds downloaded certificates to
 * the same live store. Every accessor is static synchronized on the class, so setup, insert and
 * the getters never interleave. insert runs setup lazily when no store exists yet.
 */
package com.nortato.okhttp.https;

import android.content.Context;

import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 受信任证书库：本地证书（assets/certs 下的 X.509 证书，PEM 或 DER）加上运行时下载的证书
 */
public class TrustedKeyStoreConfig {
    private static final String TAG = "NortaTo";
    private static final String CERTS_DIR = "certs";
    /**
     * Matches a CN attribute only at the start of the name or right after a comma. Escaped
     * characters such as "\," stay inside the captured value.
     */
    private static final Pattern CN_PATTERN = Pattern.compile("(?:^|,)CN=((?:[^,\\\\]|\\\\.)*)");

    private static KeyStore trustedKeyStore = null;
    /**
     * CNs of the certs in assets only; downloaded certs are not local. Null when there are none.
     */
    private static Set<String> localCNs = null;

    /**
     * Builds a new keystore from assets/certs, dropping any certs inserted before.
     */
    public static synchronized void setup(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store of the default type.
            keyStore.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Set<String> cns = new HashSet<>();
            // Entries are file names relative to certs; a missing or empty directory just leaves
            // the store empty.
            String[] files = context.getAssets().list(CERTS_DIR);
            if (files != null) {
                for (String file : files) {
                    InputStream in = null;
                    try {
                        in = new BufferedInputStream(context.getAssets().open(CERTS_DIR + "/" + file));
                        X509Certificate cert = (X509Certificate) factory.generateCertificate(in);
                        // Each file name becomes the alias. A later insert under the same name
                        // replaces this entry.
                        keyStore.setCertificateEntry(file, cert);
                        String cn = getCN(cert);
                        if (cn != null) {
                            cns.add(cn);
                        }
                        BOCLFLogUtil.i(TAG, "TrustedKeyStoreConfig: loaded local cert " + file + " CN=" + cn);
                    } catch (GeneralSecurityException | IOException e) {
                        BOCLFLogUtil.e(TAG, "TrustedKeyStoreConfig: " + file + " is not an X.509 certificate");
                    } finally {
                        BOCLFUtils.safeClose(in);
                    }
                }
            }
            // Assigned only after the whole loop. If the outer try fails, the previous store and
            // CN set stay in place.
            trustedKeyStore = keyStore;
            localCNs = cns.isEmpty() ? null : cns;
        } catch (GeneralSecurityException | IOException e) {
            BOCLFLogUtil.e(TAG, "TrustedKeyStoreConfig: cannot set up keystore: " + e.getMessage());
        }
    }

    public static synchronized KeyStore getTrustedKeyStore() {
        return trustedKeyStore;
    }

    public static synchronized Set<String> getCNFromLocalCerts() {
        return localCNs;
    }

    /**
     * Adds downloaded certs under their cert names.
     *
     * @return <code>true</code> if the keystore changed
     */
    public static synchronized boolean insert(Context context, Map<String, X509Certificate> certNameToCertMap) {
        if (trustedKeyStore == null) {
            // Reentrant on the class lock. If setup fails, the store stays null and the next check
            // returns false.
            setup(context);
        }
        if (trustedKeyStore == null) {
            return false;
        }
        boolean updated = false;
        for (Map.Entry<String, X509Certificate> entry : certNameToCertMap.entrySet()) {
            try {
                // Null certificates and certificates equal to the stored one are skipped, so
                // updated becomes true only for a real change. Certificate equality compares the
                // encoded form.
                if (entry.getValue() != null && !entry.getValue().equals(trustedKeyStore.getCertificate(entry.getKey()))) {
                    trustedKeyStore.setCertificateEntry(entry.getKey(), entry.getValue());
                    updated = true;
                    BOCLFLogUtil.i(TAG, "TrustedKeyStoreConfig: inserted cert " + entry.getKey());
                }
            } catch (GeneralSecurityException e) {
                BOCLFLogUtil.e(TAG, "TrustedKeyStoreConfig: cannot insert cert " + entry.getKey() + ": " + e.getMessage());
            }
        }
        return updated;
    }

    // The subject comes in RFC 2253 form, e.g. "CN=host.example,O=Org,C=HK".
    private static String getCN(X509Certificate cert) {
        Matcher matcher = CN_PATTERN.matcher(cert.getSubjectX500Principal().getName());
        // The capture's backslash escapes are then removed. For example, "CN=Foo\, Inc,O=X" gives
        // "Foo, Inc"; a subject with no CN gives null.
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }
}
