/*
 * Caches the child views of one grid cell so a recycled cell can be rebound without repeated
 * lookups by id.
 */
package selector;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemViewHolder {
    public View rootView;
    public TextView titleView;
    public TextView descriptionView;
    public SimpleDraweeView imageView;
    public ImageView deleteIcon;
    public ImageView favoriteIcon;
}
