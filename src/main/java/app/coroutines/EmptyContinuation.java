/*
 * A singleton Continuation with an empty coroutine context whose resumeWith discards the result.
 * It can serve where a completion object is required but its outcome is not needed.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation<Object> {

    public static final EmptyContinuation instance = new EmptyContinuation();
    private static final CoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;

    private EmptyContinuation() {
    }

    @Override
    public CoroutineContext getContext() {
        return emptyContext;
    }

    @Override
    public void resumeWith(Object result) {
        // no-op
    }
}
