/*
 * Filled by Gson from the message JSON. amount is kept as display text such as "$ 1", not as a
 * number, and merchant is null when its key is absent.
 */
package com.evneto.khenshin.protocol;

/** An OPERATION_INFO message: what is being paid, to whom, and the operation's links. */
public class OperationInfo {
    private String operationID;
    private String subject;
    private String body;
    private String amount;
    private Merchant merchant;
    /**
     * Initialized here so getUrls is not null when the key is absent. Both a fresh OperationInfo
     * and {"amount":"$ 1"} yield an empty Urls whose links are null.
     */
    private Urls urls = new Urls();

    public OperationInfo() {
    }

    public String getOperationID() {
        return operationID;
    }

    public void setOperationID(String operationID) {
        this.operationID = operationID;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public Urls getUrls() {
        return urls;
    }

    public void setUrls(Urls urls) {
        this.urls = urls;
    }
}
