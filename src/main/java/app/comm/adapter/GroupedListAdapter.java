/*
 * Base adapter over a flat list of keyed items, where consecutive items with the same key form a
 * group; it supplies the item count and key lookups, and subclasses bind the rows.
 */
package app.comm.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.comm.model.CommListItem;

import java.util.List;

public abstract class GroupedListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected List<CommListItem<T>> items;

    public GroupedListAdapter(List<CommListItem<T>> items) {
        this.items = items;
    }

    public List<CommListItem<T>> getItems() {
        return items;
    }

    public int findNextGroupStart(int position) {
        // Returns the index of the first later item whose key differs from the key at position, or
        // -1 if none does; with keys A,A,B, position 0 gives 2 and position 2 gives -1.
        if (items == null || items.isEmpty() || items.size() <= position + 1) {
            return -1;
        }

        for (int i = position + 1; i < items.size(); i++) {
            if (!items.get(position).getKey().equals(items.get(i).getKey())) {
                return i;
            }
        }

        return -1;
    }

    public String getKeyAt(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        // An out-of-range position throws; only a null or empty list yields null.
        return items.get(position).getKey();
    }

    public int indexOfKey(String key) {
        if (items == null || items.isEmpty()) {
            return -1;
        }

        int i;
        // Returns the first index with an equal key, which is the start of that key's group when
        // groups are contiguous.
        for (i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equals(key)) {
                return i;
            }
        }

        return -1;
    }

    public void setItems(List<CommListItem<T>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }
}
