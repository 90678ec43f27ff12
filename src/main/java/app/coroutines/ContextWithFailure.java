/*
 * A CoroutineContext that carries a Throwable in its public failure field and forwards fold, get,
 * minusKey and plus to the wrapped context, so element lookups give the same results as the
 * wrapped context.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextWithFailure implements CoroutineContext {

    private final CoroutineContext context;
    public final Throwable failure;

    public ContextWithFailure(Throwable failure, CoroutineContext context) {
        this.failure = failure;
        this.context = context;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return context.fold(initial, operation);
    }

    @Override
    public Element get(Key key) {
        return context.get(key);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return context.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return this.context.plus(context);
    }
}
