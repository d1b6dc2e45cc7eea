/*
 * Immutable carrier of one batch code, set in the constructor and only read afterwards.
 */
package co.valmera.app.utils.events;

/**
 * Posted on the application event bus when a batch's code changes, so open batch screens show the new code.
 */
public class BatchCodeEvent {

    private final String batchCode;

    public BatchCodeEvent(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getBatchCode() {
        return batchCode;
    }
}
