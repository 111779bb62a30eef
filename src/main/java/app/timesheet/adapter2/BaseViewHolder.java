/*
 * Generic RecyclerView holder that inflates its layout resource against the parent without
 * attaching it; subclasses fill their views by overriding bind.
 */
package app.timesheet.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@LayoutRes int resId, ViewGroup parent, int viewType) {
        super(((LayoutInflater) (parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(resId, parent, false));
    }

    /**
     * No-op default; it receives the data and the row index.
     */
    public void bind(T t, final int position) {

    }
}
