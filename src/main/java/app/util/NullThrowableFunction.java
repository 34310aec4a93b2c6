/*
 * Kotlin one-argument function that takes a Throwable and returns null, discarding the error; its
 * two shared instances take identical branches chosen by variant.
 */
package app.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NullThrowableFunction extends Lambda implements Function1 {
    public final int variant;

    public static final NullThrowableFunction ALTERNATE = new NullThrowableFunction(1);
    public static final NullThrowableFunction PLAIN = new NullThrowableFunction(0);

    @Override
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0:
                // The cast throws ClassCastException for a non-Throwable argument; a null argument
                // passes.
                Throwable error = (Throwable) value;
                return null;
            case 1:
                Throwable otherError = (Throwable) value;
                return null;
            default:
                throw null;
        }
    }

    public NullThrowableFunction(int variant) {
        super(1);
        this.variant = variant;
    }
}
