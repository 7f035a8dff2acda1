/*
 * Holds a whole form as parsed from JSON: header texts, an optional timeout and progress, and the
 * ordered FormItem array, with each item parsed recursively. Wrapper-typed members stay null when
 * their key is absent, so rememberValues, timeout and progress need null checks before use.
 */
package com.evneto.khenshin.protocol;

/** A FORM_REQUEST message: a form for the user to fill in. */
public class FormRequest {
    private String id;
    private String title;
    private String info;
    private String errorMessage;
    private String continueLabel;
    private String termsURL;
    private Boolean rememberValues;
    /**
     * Long keeps the JSON number whole, so 120000 reads as 120000L. It is null when the form sends
     * no timeout.
     */
    private Long timeout;
    private Progress progress;
    /**
     * Starts as an empty array, so a form without an "items" key yields zero items instead of
     * null. A JSON items list replaces it and keeps its order.
     */
    private FormItem[] items = new FormItem[0];

    public FormRequest() {
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getContinueLabel() {
        return continueLabel;
    }

    public void setContinueLabel(String continueLabel) {
        this.continueLabel = continueLabel;
    }

    public String getTermsURL() {
        return termsURL;
    }

    public void setTermsURL(String termsURL) {
        this.termsURL = termsURL;
    }

    public Boolean getRememberValues() {
        return rememberValues;
    }

    public void setRememberValues(Boolean rememberValues) {
        this.rememberValues = rememberValues;
    }

    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public FormItem[] getItems() {
        return items;
    }

    public void setItems(FormItem[] items) {
        this.items = items;
    }
}
