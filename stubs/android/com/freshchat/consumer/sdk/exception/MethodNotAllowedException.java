// Stand-in for the Freshchat SDK (com.freshchat.consumer.sdk), which no registry serves here; a
// support chat that needs Freshchat's service. It keeps what the app sets and opens nothing.
package com.freshchat.consumer.sdk.exception;

public class MethodNotAllowedException extends Exception {

    public MethodNotAllowedException(String message) {
        super(message);
    }
}
