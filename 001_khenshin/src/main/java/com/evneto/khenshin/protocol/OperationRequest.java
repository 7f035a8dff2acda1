package com.evneto.khenshin.protocol;

/** An OPERATION_REQUEST message; the client reads none of its content. */
public class OperationRequest {
    public OperationRequest() {
    }
}
