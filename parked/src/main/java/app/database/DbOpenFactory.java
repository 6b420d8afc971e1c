/*
 * Opens a SupportDatabase from the configuration value the caller passes in.
 */
package app.database;

public interface DbOpenFactory {
    SupportDatabase open(com.google.android.material.internal.a_2 configuration);
}
