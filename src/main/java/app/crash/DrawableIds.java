/*
 * Copies two drawable ids from R into static fields at class initialisation, giving shared code
 * one place to read them.
 */
package app.crash;

import com.seldelin.applications.R;

/**
 * The drawable resource ids the shared code reads.
 */
public final class DrawableIds {
    public static int shared_overlay_icon_big_star = R.drawable.shared_overlay_icon_big_star;
    public static int shared_overlay_icon_big_star_disable = R.drawable.shared_overlay_icon_big_star_disable;
}
