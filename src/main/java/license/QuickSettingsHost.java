/*
 * Holds one static flag shared across the process.
 */
package license;

public final class QuickSettingsHost {
    /** Set once the licence app reports the licence as checked; later results are ignored. */
    public static boolean licenseChecked;
}
