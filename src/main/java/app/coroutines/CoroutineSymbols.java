/*
 * Holds three shared kotlinx Symbol markers, labelled NULL, UNINITIALIZED and DONE, as static
 * singletons.
 */
package app.coroutines;

import kotlinx.coroutines.internal.Symbol;

public abstract class CoroutineSymbols {

    public static final Symbol nullSymbol = new Symbol("NULL");
    public static final Symbol uninitializedSymbol = new Symbol("UNINITIALIZED");
    public static final Symbol doneSymbol = new Symbol("DONE");
}
