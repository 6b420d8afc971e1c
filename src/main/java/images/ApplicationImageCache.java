package images;

import java.util.Hashtable;

public final class ApplicationImageCache {
    /** When each package's image was last asked of the applications app. */
    public static final Hashtable<String, Long> requestTimes = new Hashtable<>();
    public static final Hashtable<String, Long> pendingRequests = new Hashtable<>();
}
