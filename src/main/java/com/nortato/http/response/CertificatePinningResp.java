/*
 * Adds the typed result to the shared error fields; result stays null when the JSON lacks it.
 */
package com.nortato.http.response;

import com.nortato.http.bean.CertificatePinning;

/**
 * checkCertificate response: result holds the bankId and the domain -> cert path list
 */
public class CertificatePinningResp extends BaseResp {
    private CertificatePinning result;

    public CertificatePinning getResult() {
        return result;
    }
}
