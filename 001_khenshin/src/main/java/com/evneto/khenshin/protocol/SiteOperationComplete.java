/*
 * Both members are plain strings, so Gson accepts any operationType text. Nothing here checks it
 * against the three names, and value is null when absent.
 */
package com.evneto.khenshin.protocol;

/** A SITE_OPERATION_COMPLETE message; operationType (BANK, BANK_ACCOUNT_NUMBER or PERSONAL_IDENTIFIER) names the value. */
public class SiteOperationComplete {
    private String operationType;
    private String value;

    public SiteOperationComplete() {
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
