// Stand-in for Google Play services tasks (sign-in service, not rebuilt): a task that is complete when made.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // The listener runs at once, not posted to the main thread as in Play services.
        listener.onSuccess(result);
        return this;
    }
}
