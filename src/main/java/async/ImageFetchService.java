package async;

/**
 * The receiver of the applications app that handles the fetch.local.image broadcast.
 */
public final class ImageFetchService {
    public static final String CLASS_NAME = "com.seldelin.applications.receiver.ApplicationsReceiver";
}
