/*
 * Same shape as OperationWarning: the shared outcome members plus a reason, which is null when the
 * JSON sends none.
 */
package com.evneto.khenshin.protocol;

/** An OPERATION_MUST_CONTINUE message. */
public class OperationMustContinue extends OperationOutcome {
    private FailureReasonType reason;

    public OperationMustContinue() {
    }

    public FailureReasonType getReason() {
        return reason;
    }

    public void setReason(FailureReasonType reason) {
        this.reason = reason;
    }
}
