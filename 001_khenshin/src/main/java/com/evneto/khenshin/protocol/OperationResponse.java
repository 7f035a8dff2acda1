/*
 * Built by setters and written by Converter.OperationResponseToJsonString under the keys
 * operationID, operationDescriptor, fingerprint and type, the last as its enum name. Members left
 * null are omitted from the JSON, since Gson skips nulls by default.
 */
package com.evneto.khenshin.protocol;

/** An OPERATION_RESPONSE message: the operation the client wants to pay. */
public class OperationResponse {
    private String operationID;
    private String operationDescriptor;
    private String fingerprint;
    private MessageType type;

    public OperationResponse() {
    }

    public String getOperationID() {
        return operationID;
    }

    public void setOperationID(String operationID) {
        this.operationID = operationID;
    }

    public String getOperationDescriptor() {
        return operationDescriptor;
    }

    public void setOperationDescriptor(String operationDescriptor) {
        this.operationDescriptor = operationDescriptor;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }
}
