/*
 * One entry of OperationOutcome.events. timestamp is a String, yet Gson also accepts a JSON number
 * there, so 17 reads as "17". Nothing here parses it into a date.
 */
package com.evneto.khenshin.protocol;

/** One event of an operation's history. */
public class OperationEvent {
    private String name;
    private String timestamp;
    private String type;

    public OperationEvent() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
