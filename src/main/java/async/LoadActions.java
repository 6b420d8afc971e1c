/*
 * The string must equal the qualified name of ApplicationsReceiver, and moving that class does not
 * update it.
 */
package async;

public final class LoadActions {
    /** The receiver of the applications app that takes its load and fetch requests. */
    public static final String receiverClassName = "com.seldelin.applications.receiver.ApplicationsReceiver";
}
