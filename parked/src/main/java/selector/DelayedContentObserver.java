// Parked from src/main/java/selector/DelayedContentObserver.java: the contacts branch (mode 1).
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.contacts.provider.model.Contact;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import checks.Checks;
import contacts.ContactsUpdateTask;
import java.util.Objects;
    /**
     * Builds a contacts observer. The fragment is kept in target and cast back to
     * SharedContactsSelectorFragment when a change arrives.
     */
    public DelayedContentObserver(SharedContactsSelectorFragment target, ObserverHost listener) {
        // mode and target are assigned after this call returns, so the delegated constructor still
        // sees their default values.
        this(1000L, listener, (byte) 0);
        // Mode 1 reloads contacts, with changes spaced at least 1000 ms apart.
        mode = 1;
        this.target = target;
    }

            /**
             * Any mode without its own case ends here, and the cast throws ClassCastException
             * unless target is a SharedContactsSelectorFragment.
             */
            default:
                SharedContactsSelectorFragment contactFragment = (SharedContactsSelectorFragment) target;
                Objects.toString(changedUri);

                boolean mainThread;
                try {
                    // Failures here are swallowed so the bitmap eviction and contact reload below
                    // still run.
                    ImagePipelineFactory factory = ImagePipelineFactory.u;
                    Checks.checkNotNull(factory, "ImagePipelineFactory was not initialized!");
                    ImagePipeline pipeline = factory.e();
                    androidx.compose.ui.graphics.colorspace.d_2 task = new androidx.compose.ui.graphics.colorspace.d_2(7);
                    pipeline.d.v(task);
                    pipeline.e.v(task);
                    pipeline.f.a();
                    pipeline.g.a();
                } catch (Exception ignored) {
                }

                try {
                    // Removes every entry of the contact bitmap cache, so bitmaps cached before
                    // the change are not reused. Its own try keeps a failure here from blocking
                    // the reload.
                    Contact.getBitmapCache().evictAll();
                } catch (Exception ignored) {
                }

                try {
                    // While the fragment is not added, the change is dropped rather than queued,
                    // and nothing is reloaded.
                    if (contactFragment.isAdded()) {
                        // loadContacts runs directly only on the main thread. Other threads post
                        // it to the UI thread, and only while the activity reports itself OK.
                        mainThread = Looper.myLooper() == Looper.getMainLooper();
                        if (mainThread) {
                            contactFragment.loadContacts();
                        } else {
                            // A result of k() that is not a BaseActivity throws
                            // ClassCastException, which the catch below logs.
                            BaseActivity context = (BaseActivity) contactFragment.k();
                            if (context != null && context.isActivityOk())
                                context.runOnUiThread(new ContactsUpdateTask(contactFragment, 0));
                        }
                    }
                } catch (Exception e) {
                    // Every failure in the reload path is logged under this tag and never
                    // rethrown, so the observer callback returns normally.
                    BaseApplication.logError("SharedContactsSelectorFragment.getDelayedContentObserver.onChange", e);
                }
