/*
 * Nested in OperationInfo. Both links are strings read by Gson, and each stays null when its key
 * is absent.
 */
package com.evneto.khenshin.protocol;

/** Links of an operation. */
public class Urls {
    private String info;
    private String manualTransfer;

    public Urls() {
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getManualTransfer() {
        return manualTransfer;
    }

    public void setManualTransfer(String manualTransfer) {
        this.manualTransfer = manualTransfer;
    }
}
