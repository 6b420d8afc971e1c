/*
 * Feeds a grid of application entries: loadFromCursor turns cursor rows into Application objects
 * and swaps them into the list, and getCount, getItem and getView read that list to build cells.
 * The fragment is held only weakly; once it is gone the adapter reports no cells and returns no
 * items or views. getView fills each cell from the fragment's view model and helpers, choosing
 * either a remote image URL or a local image file, and then hands the cell to the fragment for
 * final binding.
 */
package selector;

import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import com.seldelin.shared.applications.provider.model.Application;
import com.facebook.drawee.view.SimpleDraweeView;

import app.async.BackgroundTaskRunnable;
import app.crash.SettingsIds;
import app.crash.SettingsLayouts;
import app.crash.TaskRunner;
import io.CursorCloser;
import app.crash.StackTraceFormatter;
import images.ApplicationImageCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ApplicationsAdapter extends BaseAdapter {
    public static final ArrayList<Application> sharedList = new ArrayList<>();
    /**
     * items is the same list object as the static sharedList, so every adapter instance reads and
     * replaces one shared set of entries.
     */
    public final ArrayList<Application> items = sharedList;
    public final WeakReference<SharedApplicationsSelectorFragment> fragmentRef;

    public ApplicationsAdapter(SharedApplicationsSelectorFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Rows are parsed into a fresh list first, and any row whose conversion throws is skipped, so
     * one bad row does not stop the load. The cursor is handed to CursorCloser even when reading
     * fails.
     */
    public final void loadFromCursor(Cursor cursor, boolean fromUpdate) {
        final ArrayList<Application> newItems = new ArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        newItems.add(Application.fromCursor(cursor));
                    } catch (Exception e) {
                    }
                }
            }
        } finally {
            CursorCloser.close(cursor);
        }

        // The clear and addAll run under the list's lock, which getItem also takes, so a reader
        // sees either the old entries or the complete new ones and never a half-filled list.
        synchronized (this.items) {
            this.items.clear();
            this.items.addAll(newItems);
        }

        this.notifyDataSetChanged();
    }

    public final int getCount() {
        final SharedApplicationsSelectorFragment fragment = this.fragmentRef.get();
        if (fragment == null) {
            return 0;
        } else {
            int rawSize = this.items.size();
            // A numColumns of -1 means the column count is not yet known; it is read once from the
            // grid view and stored on the fragment.
            if (fragment.numColumns == -1) {
                fragment.numColumns = fragment.viewBinding.gridView.getNumColumns();
            }

            // Example: 5 entries in a 2-column grid give a count of 6; position 5 lies past the
            // list, so getItem returns null and getView draws it as an empty cell.
            if (fragment.numColumns == 1) {
                return rawSize;
            } else {
                // With several columns an odd count is padded by one empty cell
                return rawSize % 2 == 1 ? rawSize + 1 : rawSize;
            }
        }
    }

    public final Object getItem(int position) {
        if (this.fragmentRef.get() == null) {
            return null;
        } else {
            synchronized (this.items) {
                // Positions past the end, such as the padding cell, yield null rather than
                // throwing.
                return position >= this.items.size() ? null : this.items.get(position);
            }
        }
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        final SharedApplicationsSelectorFragment fragment = this.fragmentRef.get();
        if (fragment == null) {
            return null;
        } else {
            // A new cell is inflated and its child views are looked up once and stored as the tag;
            // recycled cells reuse that stored holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(SettingsLayouts.shared_selector_fragment_list_item, null);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.rootView = convertView;
                itemViewHolder.titleView = convertView.findViewById(SettingsIds.shared_selector_fragment_list_item_title);
                itemViewHolder.descriptionView = convertView.findViewById(SettingsIds.shared_selector_fragment_list_item_description);
                itemViewHolder.imageView = convertView.findViewById(SettingsIds.shared_selector_fragment_list_item_image);
                itemViewHolder.deleteIcon = convertView.findViewById(SettingsIds.shared_selector_fragment_list_item_delete_icon);
                itemViewHolder.favoriteIcon = convertView.findViewById(SettingsIds.shared_selector_fragment_list_item_favorite_icon);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }

            RowParitySupplier.setRowBackground(itemViewHolder.rootView, new RowParitySupplier(position, fragment));
            // Each bind starts with the favourite icon hidden.
            itemViewHolder.favoriteIcon.setVisibility(View.GONE);

            Application item;
            // A failed lookup is handled the same way as a padding cell.
            try {
                item = (Application) this.getItem(position);
            } catch (IndexOutOfBoundsException e) {
                item = null;
            }

            // An entry with id -1 is drawn as an empty cell, just like a null item.
            if (item != null && item.getId() != -1L) {
                itemViewHolder.imageView.setVisibility(View.VISIBLE);
                // The delete icon shows only while the view model's loading flag holds TRUE; a
                // null or false value hides it.
                itemViewHolder.deleteIcon.setVisibility(Boolean.TRUE.equals(fragment.viewModel.loading.getValue()) ? View.VISIBLE : View.GONE);
                itemViewHolder.titleView.setVisibility(View.VISIBLE);
                itemViewHolder.descriptionView.setVisibility(View.VISIBLE);
                itemViewHolder.titleView.setText(item.getTitleOnDevice());
                itemViewHolder.descriptionView.setText(fragment.getApplicationLabel(item));
                final String url = item.getImageUrl();
                if (url != null) {
                    itemViewHolder.imageView.setImageURI(url);
                    // Images whose details are older than a week are queued for an update.
                    if (StackTraceFormatter.isExpired(item.getDetailsDate(), DateUtils.WEEK_IN_MILLIS)) {
                        ApplicationImageCache.updateImage(item, fragment.getActivity());
                    }
                } else {
                    // Without an image URL the cell shows the item's local image file as a file
                    // URI, and a background task of kind 11 is queued for the item; entries on the
                    // Play Store also request an image update.
                    File imageFile = item.getImageFile();
                    TaskRunner.submit("extractInAppImage - check image exists", new BackgroundTaskRunnable(11, item, fragment), false);
                    Uri uri = new Uri.Builder().scheme("file").path(imageFile.getAbsolutePath()).build();
                    itemViewHolder.imageView.setImageURI(uri);
                    if (item.isOnPlayStore()) {
                        ApplicationImageCache.updateImage(item, fragment.getActivity());
                    }
                }

                // The fragment receives the filled holder and decides which view is returned for
                // the cell.
                return fragment.getItemView(itemViewHolder, item);
            } else {
                // Empty cells hide every content view but keep the row background set above.
                itemViewHolder.titleView.setVisibility(View.GONE);
                itemViewHolder.descriptionView.setVisibility(View.GONE);
                itemViewHolder.imageView.setVisibility(View.GONE);
                itemViewHolder.deleteIcon.setVisibility(View.GONE);
                return itemViewHolder.rootView;
            }
        }
    }
}
