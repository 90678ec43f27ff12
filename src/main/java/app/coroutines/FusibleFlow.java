/*
 * Declares a Flow that can be fused with a coroutine context, a buffer capacity and an overflow
 * policy. FuseDefaults.fuse fills in defaults for the arguments selected by a bit mask and then
 * calls the flow's own fuse.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;

import kotlinx.coroutines.flow.Flow;

public interface FusibleFlow extends Flow {

    Flow fuse(
            CoroutineContext context,
            int capacity,
            BufferOverflow onBufferOverflow
    );

    abstract class FuseDefaults {

        // Replaces each argument whose bit is set in the mask with its default value.
        public static Flow fuse(
                FusibleFlow flow,
                CoroutineContext context,
                int capacity,
                BufferOverflow onBufferOverflow,
                int i,
                Object object) {

            // A non-null final argument makes the call fail with UnsupportedOperationException, so
            // only null is accepted there.
            if (object != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: fuse"
                );
            }

            // Bit 1 selects the empty coroutine context, bit 2 selects capacity -3 and bit 4
            // selects SUSPEND. For example, a mask of 6 keeps the given context but replaces both
            // capacity and overflow policy.
            if ((i & 1) != 0) {
                context = EmptyCoroutineContext.INSTANCE;
            }

            if ((i & 2) != 0) {
                capacity = -3;
            }

            if ((i & 4) != 0) {
                onBufferOverflow = BufferOverflow.SUSPEND;
            }

            return flow.fuse(context, capacity, onBufferOverflow);
        }
    }
}
