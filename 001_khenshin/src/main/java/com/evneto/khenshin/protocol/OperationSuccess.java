/*
 * Adds nothing: it carries only the inherited outcome members.
 */
package com.evneto.khenshin.protocol;

/** An OPERATION_SUCCESS message. */
public class OperationSuccess extends OperationOutcome {
    public OperationSuccess() {
    }
}
