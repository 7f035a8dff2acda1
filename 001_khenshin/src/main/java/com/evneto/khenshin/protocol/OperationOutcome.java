/*
 * Base class for OperationSuccess, OperationFailure, OperationWarning and OperationMustContinue;
 * Gson fills these inherited private fields when it reads any of them. Being abstract, only those
 * subclasses are created. Each member is null when its key is absent, and events keeps the JSON
 * order.
 */
package com.evneto.khenshin.protocol;

/** The members shared by the messages that end an operation. */
public abstract class OperationOutcome {
    private String operationID;
    private String title;
    private String body;
    private String exitURL;
    private OperationEvent[] events;

    protected OperationOutcome() {
    }

    public String getOperationID() {
        return operationID;
    }

    public void setOperationID(String operationID) {
        this.operationID = operationID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getExitURL() {
        return exitURL;
    }

    public void setExitURL(String exitURL) {
        this.exitURL = exitURL;
    }

    public OperationEvent[] getEvents() {
        return events;
    }

    public void setEvents(OperationEvent[] events) {
        this.events = events;
    }
}
