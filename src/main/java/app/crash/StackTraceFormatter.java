/*
 * Stateless static helpers for turning throwables into text, finding their deepest cause and
 * checking elapsed time, plus a shared thread factory.
 */
package app.crash;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StackTraceFormatter {
    /** The stack trace text of a throwable, causes included. */
    public static String format(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // A PrintWriter built over a Writer adds no buffer, so the trace is already in writer when
        // toString runs.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** True once more than duration ms have passed since the time stamp. */
    public static boolean isExpired(long timeStamp, long duration) {
        // The comparison is strict. With timeStamp 1000 and duration 500, a clock of 1500 gives
        // false and 1501 gives true.
        return System.currentTimeMillis() - timeStamp > duration;
    }

    /** The innermost cause of a throwable, itself when it has none. */
    public static Throwable rootCause(Throwable throwable) {
        Throwable cause = throwable;
        // The loop stops at a throwable that is its own cause, and a null argument returns null.
        while (cause != null && cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }

    /** Makes the threads of the app's own schedulers. */
    public static final ThreadFactory threadFactory = Executors.defaultThreadFactory();
}
