// Stand-in for the OrmLite content-provider library (com.tojc.ormlite.android), which no registry
// serves: maps content URIs to a model's table, one code per pattern, from the model's annotations.
package com.tojc.ormlite.android.framework;

import android.content.UriMatcher;
import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes model, sub type, pattern and code through add, and only in initialize registers each
 * pattern under the model's DefaultContentUri authority and path. There it also builds the
 * pattern's Match of table, MIME type and default sort order from the model's annotations. match
 * then turns a URI into that Match, or throws IllegalArgumentException when the URI matches no
 * code.
 */
public class MatcherController {
    /** What one URI code stands for. */
    public static final class Match {
        public final String table;
        public final String mimeType;
        public final MimeTypeVnd.SubType subType;
        public final String sortOrder;

        Match(Class<?> model, MimeTypeVnd.SubType subType) {
            DatabaseTable table = model.getAnnotation(DatabaseTable.class);
            this.table = table.tableName().isEmpty() ? model.getSimpleName() : table.tableName();
            AdditionalAnnotation.DefaultContentMimeTypeVnd vnd =
                    model.getAnnotation(AdditionalAnnotation.DefaultContentMimeTypeVnd.class);
            this.mimeType = subType.prefix + "/vnd." + vnd.name() + "." + vnd.type();
            this.subType = subType;
            List<String> columns = new ArrayList<>();
            for (Field field : model.getDeclaredFields()) {
                if (field.isAnnotationPresent(AdditionalAnnotation.DefaultSortOrder.class)) {
                    String column = field.getAnnotation(DatabaseField.class).columnName();
                    columns.add(column.isEmpty() ? field.getName() : column);
                }
            }
            this.sortOrder = columns.isEmpty() ? null : String.join(", ", columns);
        }
    }

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final Map<Integer, Match> matches = new HashMap<>();
    private final List<Object[]> pending = new ArrayList<>();

    public MatcherController add(Class<?> model, MimeTypeVnd.SubType subType, String pattern, int code) {
        pending.add(new Object[] {model, subType, pattern, code});
        return this;
    }

    public MatcherController initialize() {
        for (Object[] entry : pending) {
            Class<?> model = (Class<?>) entry[0];
            AdditionalAnnotation.DefaultContentUri uri =
                    model.getAnnotation(AdditionalAnnotation.DefaultContentUri.class);
            String pattern = (String) entry[2];
            String path = pattern.isEmpty() ? uri.path() : uri.path() + "/" + pattern;
            matcher.addURI(uri.authority(), path, (Integer) entry[3]);
            matches.put((Integer) entry[3], new Match(model, (MimeTypeVnd.SubType) entry[1]));
        }
        pending.clear();
        return this;
    }

    /** The match of a URI; an unknown URI is refused with IllegalArgumentException. */
    public Match match(Uri uri) {
        Match match = matches.get(matcher.match(uri));
        if (match == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return match;
    }
}
