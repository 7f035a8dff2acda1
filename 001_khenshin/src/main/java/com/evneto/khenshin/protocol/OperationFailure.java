/*
 * Adds only reason to the shared outcome members, which Gson also fills from the superclass
 * fields. For example, "reason":"FORM_TIMEOUT" gives FailureReasonType.FORM_TIMEOUT.
 */
package com.evneto.khenshin.protocol;

/** An OPERATION_FAILURE message. */
public class OperationFailure extends OperationOutcome {
    private FailureReasonType reason;

    public OperationFailure() {
    }

    public FailureReasonType getReason() {
        return reason;
    }

    public void setReason(FailureReasonType reason) {
        this.reason = reason;
    }
}
