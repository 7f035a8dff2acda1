package com.evneto.khenshin.protocol;

/** An AUTHORIZATION_REQUEST message: the user must authorize the payment elsewhere. */
public class AuthorizationRequest {
    private String message;

    public AuthorizationRequest() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
