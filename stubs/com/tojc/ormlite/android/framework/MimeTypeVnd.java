// Stand-in for the OrmLite content-provider library (com.tojc.ormlite.android), which no registry
// serves: the MIME sub types of a matched URI.
package com.tojc.ormlite.android.framework;

public class MimeTypeVnd {
    public enum SubType {
        DIRECTORY("vnd.android.cursor.dir"), ITEM("vnd.android.cursor.item");

        public final String prefix;

        SubType(String prefix) {
            this.prefix = prefix;
        }
    }
}
