package com.syterel.compactcassetteplayes.playback;

/**
 * Outcome of a background task: success, or the exception that ended it.
 */
public class TaskResult {
    private final boolean success;
    private final Exception error;

    public TaskResult(boolean success) {
        this.success = success;
        // A plain result has no error: getError returns null.
        this.error = null;
    }

    public TaskResult(Exception error) {
        // An error result is never a success.
        this.success = false;
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
