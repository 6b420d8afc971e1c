package async;

public final class AsyncConstants {
    /** Names the work that receivers hand to a background thread. */
    public static final String TAG = "AsyncTask";
}
