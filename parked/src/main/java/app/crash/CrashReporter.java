/*
 * Implements v_2, b_2 and i_2 without any state: the constructor ignores its AnimatedFactoryV2Impl
 * argument and no fields are kept, so every instance behaves identically.
 */
package app.crash;

// Parked from CrashReporter.java: the library interfaces and constructor the decompiler merged in.
import androidx.core.widget.i_2;
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;
import m.k_2;
import m.v_2;
import s2.b_2;

public final class CrashReporter implements v_2, b_2, i_2 {
    public CrashReporter(AnimatedFactoryV2Impl impl) {}

    /**
     * Menu callbacks do nothing, and h returns false.
     */
    @Override
    public final void a(k_2 menu, boolean flag) {}

    @Override
    public final boolean h(k_2 menu) {
        return false;
    }
}
