/*
 * Gson target for the pinning data nested in CertificatePinningResp: a bank id plus the list of
 * CertificatePinningPath entries.
 */
package com.nortato.http.bean;

import java.util.List;

public class CertificatePinning {
    private String bankId;
    private List<CertificatePinningPath> result;

    public List<CertificatePinningPath> getResult() {
        return result;
    }

    public void setResult(List<CertificatePinningPath> result) {
        this.result = result;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
