/*
 * Runnable wrapper that calls Application.saveIconToFile when run with mode 0; with every other
 * mode, run does nothing.
 */
package games;

import com.seldelin.shared.applications.provider.model.Application;

/**
 * Mode 0 writes the application's launcher icon to its image file.
 */
public final class InAppImageExtractor implements Runnable {
    private final Application application;
    private final int mode;

    public InAppImageExtractor(Application application, int mode) {
        this.application = application;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            application.saveIconToFile();
        }
    }
}
