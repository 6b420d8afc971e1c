/*
 * Content observer whose constructor picks one of two modes. Mode 0 requeries a b3_2 adapter's
 * cursor, and mode 1 reloads a ChangeTarget or marks it as changed. Both constructors create a
 * Handler on the calling thread, so that thread needs a Looper.
 */
package app.cursor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import androidx.appcompat.widget.b3_2;

import loader.ChangeTarget;

public final class CursorObserver extends ContentObserver {

    /**
     * 0 when target is a b3_2 and 1 when it is a ChangeTarget; onChange casts target according to
     * this value.
     */
    public final int mode;
    public final Object target;

    public CursorObserver(b3_2 anAdapter) {
        super(new Handler());
        mode = 0;
        target = anAdapter;
    }
    
    public CursorObserver(ChangeTarget aChangeTarget) {
        super(new Handler());
        mode = 1;
        target = aChangeTarget;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Both modes return true, so changes flagged as self-notifications also reach onChange.
        switch (mode) {
            case 0:
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        switch (mode) {
            case 0:
                final b3_2 adapter = (b3_2) target;
                // Requeries only when auto-requery is on and the cursor is open; dataValid then
                // holds whether the requery succeeded.
                if (adapter.autoRequery) {
                    final Cursor cursor = adapter.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        adapter.dataValid = adapter.cursor.requery();
                    }
                }
                break;
            default:
                final ChangeTarget changeTarget = (ChangeTarget) this.target;
                // A started target reloads at once, while a stopped one only records the change
                // for later.
                if (changeTarget.started) {
                    changeTarget.forceLoad();
                } else {
                    changeTarget.contentChanged = true;
                }
                break;
        }
    }

}
