/*
 * A scope coroutine that treats a child's cancellation by ChildCancelledException as already
 * handled and returns true without cancelling itself. Any other cause cancels this scope through
 * the library's internal cancelImpl, whose result is returned.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.ChildCancelledException;
import kotlinx.coroutines.internal.ScopeCoroutine;

final class ChildCancellationScope extends ScopeCoroutine<Unit> {

    public ChildCancellationScope(CoroutineContext context, Continuation<? super Unit> completion) {
        super(context, completion);
    }

    @Override
    public boolean childCancelled(Throwable cause) {

        if (cause instanceof ChildCancelledException) {
            return true;
        }

        return cancelImpl$kotlinx_coroutines_core(cause);
    }
}
