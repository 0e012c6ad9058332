package com.android.launcher3;

import java.security.cert.X509Certificate;

/**
 * Maps an X509Certificate to another X509Certificate.
 */
public interface CertificateTransformer {
    /**
     * Must return a certificate; the result may be the input itself.
     */
    X509Certificate transform(X509Certificate original);
}
