/*
 * Lists six language choices for a ListView and marks the selected one with an icon. The selected
 * index starts from the stored preference and changes in memory when a row is tapped; callers read
 * it with getSelected. Positions map directly to indexes in the languages array, with 0 as the
 * automatic setting.
 */
package app.timesheet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.tool.CookieUtil;

import app.cache.lookup.ResourceCache;

public class LanguageAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Index into languages; it is -1 only until the constructor finishes.
     */
    private int selectedIndex = -1;

    private String[] languages;

    public LanguageAdapter(Context mContext) {
        this.context = mContext;
        String mlanguageIndex = CookieUtil.getPreferenceValue(mContext, CookieUtil.LanguageKeys.cookieNameKey, CookieUtil.LanguageKeys.languageIndexKey, Context.MODE_MULTI_PROCESS);
        // With no stored index, 0 is both selected and written back as "0", so later reads find a
        // value.
        if (TextUtils.isEmpty(mlanguageIndex)) {
            selectedIndex = 0;
            CookieUtil.putValue(mContext, CookieUtil.LanguageKeys.cookieNameKey, CookieUtil.LanguageKeys.languageIndexKey, selectedIndex + "");
        } else {
            selectedIndex = Integer.parseInt(mlanguageIndex);
        }
        // The order here defines what a stored index means, so inserting or reordering entries
        // changes which language a saved index selects.
        languages = new String[]{
                ResourceCache.getInstance(mContext).getString(R.string.settings_automatic),
                ResourceCache.getInstance(mContext).getString(R.string.language_en),
                ResourceCache.getInstance(mContext).getString(R.string.language_zh),
                ResourceCache.getInstance(mContext).getString(R.string.language_zh_rtw),
                ResourceCache.getInstance(mContext).getString(R.string.language_zh_fre),
                ResourceCache.getInstance(mContext).getString(R.string.language_zh_spa),
        };
    }

    @Override
    public String getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelected() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_multilanguage_item, null);
        }
        String language = getItem(position);
        TextView mNameTv = (TextView) convertView.findViewById(R.id.current_language_name);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.current_language_selected_icon);
        mNameTv.setText(language);
        mNameTv.setTextColor(Color.BLACK);
        // Only the row whose position equals selectedIndex shows the check icon; visibility is set
        // on every call, so a reused view loses an old check.
        imageView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        // The position tag lets the shared onClick listener tell which row was tapped.
        convertView.setTag(position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Changes only the in-memory choice; nothing is written to preferences here. Redrawing
        // moves the check icon to the tapped row.
        selectedIndex = (Integer) v.getTag();
        notifyDataSetChanged();
    }

}
