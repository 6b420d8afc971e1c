// Stand-in for the content-provider annotations of the OrmLite content-provider library
// (com.tojc.ormlite.android), which no registry serves: the three annotations the model uses.
package com.tojc.ormlite.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class AdditionalAnnotation {
    /** The authority and path of the model's content URI. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface DefaultContentUri {
        String authority();

        String path();
    }

    /** The vendor name and type of the model's MIME types. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface DefaultContentMimeTypeVnd {
        String name();

        String type();
    }

    /** Columns that sort a query without an order of its own, in field order. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DefaultSortOrder {
    }
}
