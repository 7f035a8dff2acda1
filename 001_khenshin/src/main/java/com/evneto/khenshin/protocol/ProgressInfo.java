/*
 * Holds one text read by Gson from the "message" key, null when that key is absent.
 */
package com.evneto.khenshin.protocol;

/** A PROGRESS_INFO message. */
public class ProgressInfo {
    private String message;

    public ProgressInfo() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
