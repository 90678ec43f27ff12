/*
 * A FlowCollector that forwards each emitted value into a SendChannel by calling its suspending
 * send with the caller's continuation.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class DelegatingCollector implements FlowCollector<Object> {

    private final SendChannel delegate;

    public DelegatingCollector(SendChannel delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> completion) {

        Object result = delegate.send(value, completion);

        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
