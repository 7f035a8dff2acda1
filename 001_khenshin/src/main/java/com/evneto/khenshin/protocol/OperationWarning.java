/*
 * Like OperationFailure, it adds only reason. An unrecognized name such as "SOMETHING_NEW" reads
 * as null.
 */
package com.evneto.khenshin.protocol;

/** An OPERATION_WARNING message. */
public class OperationWarning extends OperationOutcome {
    private FailureReasonType reason;

    public OperationWarning() {
    }

    public FailureReasonType getReason() {
        return reason;
    }

    public void setReason(FailureReasonType reason) {
        this.reason = reason;
    }
}
