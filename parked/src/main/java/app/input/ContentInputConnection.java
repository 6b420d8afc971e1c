/*
 * Wraps an InputConnection so that content a keyboard commits through commitContent is first
 * offered to the editor's AppCompatEditText as a payload built from a ClipData. The wrapper
 * returns true when n0_2.k gives null; otherwise the call falls through to the wrapped connection.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.work.impl.o_2;

import b2.d_2;
import b2.e_2;
import b2.g_2;
import b2.n0_2;

import c7.b_2;

import f7.l_2;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final o_2 editor;

    public ContentInputConnection(InputConnection inputConnection, o_2 editor) {
        // Passing false makes the wrapper immutable, so its target cannot be replaced later with
        // setTarget.
        super(inputConnection, false);
        this.editor = editor;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        // The info is wrapped twice in b_2 holders, and the code below reads it back through the
        // inner holder's j field.
        b_2 valueHolder = inputContentInfo == null ? null : new b_2(14, new b_2(13, inputContentInfo));
        o_2 editorHolder = this.editor;
        Bundle extras = bundle;
        // The lowest flag bit asks for a permission grant before the content is passed on
        if ((flags & 1) != 0) {
            try {
                ((InputContentInfo) ((b_2) valueHolder.j).j).requestPermission();
            } catch (Exception e) {
                // If the permission request throws, the editor path is skipped and the wrapped
                // connection gets the original, unchanged arguments.
                return super.commitContent(inputContentInfo, flags, bundle);
            }
            // The bundle is copied so the caller's Bundle is not modified, and a null bundle
            // becomes a fresh one.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (InputContentInfo) ((b_2) valueHolder.j).j);
        }
        d_2 content;
        b_2 inputContentInfoHolder = (b_2) valueHolder.j;
        ClipData clipData = new ClipData(((InputContentInfo) inputContentInfoHolder.j).getDescription(),
                                         new ClipData.Item(((InputContentInfo) inputContentInfoHolder.j).getContentUri()));
        // From API 31 the content is built with l_2, and older versions fill an e_2 directly; both
        // get the same clip and the value 2.
        if (Build.VERSION.SDK_INT >= 31) content = new l_2(clipData, 2);
        else {
            e_2 builder = new e_2();
            content = builder;
            builder.j = clipData;
            builder.k = 2;
        }
        content.l(((InputContentInfo) inputContentInfoHolder.j).getLinkUri());
        content.f(extras);
        g_2 payload = content.c();
        // A non-null result from n0_2.k hands the commit to the wrapped connection.
        return n0_2.k((AppCompatEditText) editorHolder.j, payload) == null || super.commitContent(inputContentInfo, flags, bundle);
    }
}
