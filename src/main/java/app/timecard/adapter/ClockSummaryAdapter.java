/*
 * Binds ClockInOutSummaryModel items to a RecyclerView in one of two layouts chosen for the whole
 * list by mode: mode 0 gives date headers, and any other value gives time rows. Each row shows a
 * clock-in cell and a clock-out cell, plus break start and end cells when the stored break setting
 * is not "0". Each cell is drawn from a status code: "0" turns an HHmm time into HH:mm in grey,
 * and "1" to "4" show a fixed label in the highlight colour, underlined. Position 0 is drawn as a
 * leading line in both layouts: no date indicator, and dashes in every time cell. Taps go out
 * through two ObjectCallback listeners carrying the position, the model or date text, and a tag.
 */
package app.timecard.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.clockinout.model.ClockInOutSummaryModel;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;

import java.util.List;

/**
 * Adapter for the clock-in/out summary: date items in mode 0, time rows otherwise
 */
public class ClockSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ClockInOutSummaryModel> items;
    private String dateFormat;
    /**
     * getItemViewType returns one of these two for every position, based on mode alone.
     */
    private int TYPE_HEADER = 1;
    private int TYPE_ROW = 2;

    private ObjectCallback headerClickListener;
    private ObjectCallback rowClickListener;
    /**
     * Set only in the constructor, so a given adapter never mixes headers and rows.
     */
    private int mode = 0;
    /**
     * Used for statuses "1" to "4"; greyColor is used for normal times and dashes.
     */
    private int highlightColor;
    private int greyColor;

    /**
     * Compared with the model's in, out and break statuses; the constructor assigns "0" normal,
     * "1" missed, "2" entering, "3" rejected and "4" open.
     */
    private String STATUS_REJECTED;
    private String STATUS_ENTERING;
    private String STATUS_NORMAL;
    private String STATUS_MISSED;
    private String STATUS_OPEN;

    private String missedText;
    private String rejectedText;
    private String enteringText;
    private String openText;

    /**
     * Read once at construction; any value other than "0" shows the break cells on every row.
     */
    private String breakSetting;

    public ClockSummaryAdapter(Context context, List<ClockInOutSummaryModel> items, int mode) {
        this.STATUS_NORMAL = "0";
        this.STATUS_MISSED = "1";
        this.STATUS_ENTERING = "2";
        this.STATUS_REJECTED = "3";
        this.STATUS_OPEN = "4";

        this.context = context;
        this.items = items;
        this.mode = mode;
        // The dateformat preference, or the empty string when unset, later handed to
        // AppUtils.formatDateByIndexOrDefault for each header.
        this.dateFormat = context.getSharedPreferences("config", context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        // The labels are fetched once here and reused on every bind.
        this.missedText = ResourceCache.getInstance(context).getString2(R.string.CIO_Missed);
        this.rejectedText = ResourceCache.getInstance(context).getString2(R.string.CIO_Rejected);
        this.enteringText = ResourceCache.getInstance(context).getString2(R.string.CIO_Entering);
        this.openText = ResourceCache.getInstance(context).getString2(R.string.CIO_ClockOpen);

        this.greyColor = context.getResources().getColor(R.color.greay);
        this.highlightColor = context.getResources().getColor(R.color.delete_button);
        this.breakSetting = CookieUtil.getPreferenceValue(context, CookieUtil.ClockInOutKeys.prefFileName,
                CookieUtil.ClockInOutKeys.breakTimeKey, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int pos) {
        if (this.mode == 0) {
            return this.TYPE_HEADER;
        }
        return this.TYPE_ROW;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        // Dispatches on the holder's class; each holder class matches exactly one view type from
        // onCreateViewHolder.
        if (holder instanceof DateHeaderHolder) {
            DateHeaderHolder header = (DateHeaderHolder) holder;
            // A date of "-" is shown as the expense_total string; any other date is formatted with
            // the stored dateFormat.
            header.setDateText("-".equals(items.get(pos).getDate()) ? ResourceCache.getInstance(context).getString2(R.string.expense_total) :
                    AppUtils.formatDateByIndexOrDefault(this.context, items.get(pos).getDate(), this.dateFormat));
            // setDateText has to come before bind, because bind reads dateText.
            header.bind(pos);
        } else if (holder instanceof SummaryRowHolder) {
            SummaryRowHolder row = (SummaryRowHolder) holder;
            // setModel has to come before render, because render dereferences the model at once.
            row.setModel(items.get(pos));
            row.render(pos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == this.TYPE_HEADER) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_lv_good_name, parent, false);
            return new DateHeaderHolder(view);
        }
        View rowView = LayoutInflater.from(this.context).inflate(R.layout.table_right_item, parent, false);
        return new SummaryRowHolder(rowView);
    }

    /**
     * Keeps the caller's list rather than a copy and redraws every item.
     */
    public void setItems(List<ClockInOutSummaryModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setRowClickListener(ObjectCallback listener) {
        this.rowClickListener = listener;
    }

    public void setHeaderClickListener(ObjectCallback headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * A single date line whose title can be tapped; it holds the text it last showed so that a
     * click can report it.
     */
    class DateHeaderHolder extends RecyclerView.ViewHolder {
        String dateText;
        TextView titleView;
        ImageView indicator;

        public DateHeaderHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_name);
            this.indicator = itemView.findViewById(R.id.iv_date);
        }

        void bind(final int position) {
            this.titleView.setText(this.dateText);

            // Only position 0 hides the indicator.
            int visibility = position == 0 ? View.GONE : View.VISIBLE;
            this.indicator.setVisibility(visibility);
            // The listener is looked up at bind time, so one set later takes effect only when
            // items are bound again; a click passes the position, the shown date text and an empty
            // string.
            if (headerClickListener != null) {
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerClickListener.onObjectUpdated(position, dateText, "");
                    }
                });
            }
        }

        public void setDateText(String text) {
            this.dateText = text;
        }
    }

    /**
     * One time row of four cells, each filled from a status and a time on the current model.
     */
    class SummaryRowHolder extends RecyclerView.ViewHolder {
        ClockInOutSummaryModel model;
        TextView clockInView;
        TextView clockOutView;
        TextView lateView;
        TextView earlyView;
        TextView breakStartView;
        TextView breakEndView;

        public SummaryRowHolder(View itemView) {
            super(itemView);
            this.clockInView = itemView.findViewById(R.id.tv_clockin);
            this.clockOutView = itemView.findViewById(R.id.tv_clockout);
            this.lateView = itemView.findViewById(R.id.tv_latein);
            this.earlyView = itemView.findViewById(R.id.tv_earlyout);
            this.breakStartView = itemView.findViewById(R.id.tv_breakstarttime);
            this.breakEndView = itemView.findViewById(R.id.tv_breakendtime);
        }

        /**
         * Late and early texts are set for every position, including 0.
         */
        void render(final int position) {
            this.lateView.setText(this.model.getLate());
            this.earlyView.setText(this.model.getEarly());
            // Row 0 shows dashes in every time cell whatever the model holds; its break cells
            // follow the same breakSetting rule as the other rows.
            if (position == 0) {
                this.clockInView.setText("-");
                this.clockOutView.setText("-");
                this.clockInView.setTextColor(greyColor);
                // setFlags(0) removes the underline that a recycled holder may still carry from a
                // highlighted status.
                this.clockInView.getPaint().setFlags(0);
                this.clockOutView.setTextColor(greyColor);
                this.clockOutView.getPaint().setFlags(0);

                this.breakStartView.setText("-");
                this.breakEndView.setText("-");
                if (!STATUS_NORMAL.equals(breakSetting)) {
                    this.breakStartView.setVisibility(View.VISIBLE);
                    this.breakEndView.setVisibility(View.VISIBLE);
                    this.breakStartView.setTextColor(greyColor);
                    this.breakEndView.setTextColor(greyColor);
                    this.breakStartView.getPaint().setFlags(0);
                    this.breakEndView.getPaint().setFlags(0);
                } else {
                    this.breakStartView.setVisibility(View.GONE);
                    this.breakEndView.setVisibility(View.GONE);
                }
            } else {

                // Normal in-status expects intime as HHmm; for example "0830" shows 08:30, while a
                // null or shorter value throws and shows "-". A status matching no branch leaves
                // the cell with whatever text and colour this holder had before.
                if (STATUS_NORMAL.equals(this.model.getInstatus())) {
                    try {
                        this.clockInView.setText(this.model.getIntime().substring(0, 2) + ":" + this.model.getIntime().substring(2, 4));
                    } catch (Exception e) {
                        this.clockInView.setText("-");
                    }
                    this.clockInView.setTextColor(greyColor);
                    this.clockInView.getPaint().setFlags(0);
                } else if (STATUS_MISSED.equals(this.model.getInstatus())) {
                    this.clockInView.setText(missedText);
                    this.clockInView.setTextColor(highlightColor);
                    this.clockInView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else if (STATUS_ENTERING.equals(this.model.getInstatus())) {
                    this.clockInView.setText(enteringText);
                    this.clockInView.setTextColor(highlightColor);
                    this.clockInView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else if (STATUS_REJECTED.equals(this.model.getInstatus())) {
                    this.clockInView.setText(rejectedText);
                    this.clockInView.setTextColor(highlightColor);
                    this.clockInView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else if (STATUS_OPEN.equals(this.model.getInstatus())) {
                    this.clockInView.setText(openText);
                    this.clockInView.setTextColor(highlightColor);
                    this.clockInView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }

                // The out cell follows the same rules as the in cell, using outstatus and outtime.
                if (STATUS_NORMAL.equals(this.model.getOutstatus())) {
                    try {
                        this.clockOutView.setText(this.model.getOuttime().substring(0, 2) + ":" + this.model.getOuttime().substring(2, 4));
                    } catch (Exception e) {
                        this.clockOutView.setText("-");
                    }
                    this.clockOutView.setTextColor(greyColor);
                    this.clockOutView.getPaint().setFlags(0);
                } else if (STATUS_MISSED.equals(this.model.getOutstatus())) {
                    this.clockOutView.setText(missedText);
                    this.clockOutView.setTextColor(highlightColor);
                    this.clockOutView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else if (STATUS_ENTERING.equals(this.model.getOutstatus())) {
                    this.clockOutView.setText(enteringText);
                    this.clockOutView.setTextColor(highlightColor);
                    this.clockOutView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else if (STATUS_REJECTED.equals(this.model.getOutstatus())) {
                    this.clockOutView.setText(rejectedText);
                    this.clockOutView.setTextColor(highlightColor);
                    this.clockOutView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else if (STATUS_OPEN.equals(this.model.getOutstatus())) {
                    this.clockOutView.setText(openText);
                    this.clockOutView.setTextColor(highlightColor);
                    this.clockOutView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }

                // With breakSetting "0" the break cells are set to GONE and take no space;
                // otherwise they are shown and filled like the in and out cells.
                if (!STATUS_NORMAL.equals(breakSetting)) {
                    this.breakStartView.setVisibility(View.VISIBLE);
                    this.breakEndView.setVisibility(View.VISIBLE);
                    // Break start time
                    if (STATUS_NORMAL.equals(this.model.getBreakstartstatus())) {
                        try {
                            // For example, a breakstarttime of "1200" shows 12:00, and "12" throws
                            // and shows "-".
                            this.breakStartView.setText(this.model.getBreakstarttime().substring(0, 2) + ":" + this.model.getBreakstarttime().substring(2, 4));
                        } catch (Exception e) {
                            this.breakStartView.setText("-");
                        }
                        this.breakStartView.setTextColor(greyColor);
                        this.breakStartView.getPaint().setFlags(0);
                    } else if (STATUS_MISSED.equals(this.model.getBreakstartstatus())) {
                        this.breakStartView.setText(missedText);
                        this.breakStartView.setTextColor(highlightColor);
                        this.breakStartView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    } else if (STATUS_ENTERING.equals(this.model.getBreakstartstatus())) {
                        this.breakStartView.setText(enteringText);
                        this.breakStartView.setTextColor(highlightColor);
                        this.breakStartView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    } else if (STATUS_REJECTED.equals(this.model.getBreakstartstatus())) {
                        this.breakStartView.setText(rejectedText);
                        this.breakStartView.setTextColor(highlightColor);
                        this.breakStartView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    } else if (STATUS_OPEN.equals(this.model.getBreakstartstatus())) {
                        this.breakStartView.setText(openText);
                        this.breakStartView.setTextColor(highlightColor);
                        this.breakStartView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }

                    // Break end time
                    if (STATUS_NORMAL.equals(this.model.getBreakendstatus())) {
                        try {
                            // Same HHmm to HH:mm conversion as the break start, using the end
                            // time.
                            this.breakEndView.setText(this.model.getBreakendtime().substring(0, 2) + ":" + this.model.getBreakendtime().substring(2, 4));
                        } catch (Exception e) {
                            this.breakEndView.setText("-");
                        }
                        this.breakEndView.setTextColor(greyColor);
                        this.breakEndView.getPaint().setFlags(0);
                    } else if (STATUS_MISSED.equals(this.model.getBreakendstatus())) {
                        this.breakEndView.setText(missedText);
                        this.breakEndView.setTextColor(highlightColor);
                        this.breakEndView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    } else if (STATUS_ENTERING.equals(this.model.getBreakendstatus())) {
                        this.breakEndView.setText(enteringText);
                        this.breakEndView.setTextColor(highlightColor);
                        this.breakEndView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    } else if (STATUS_REJECTED.equals(this.model.getBreakendstatus())) {
                        this.breakEndView.setText(rejectedText);
                        this.breakEndView.setTextColor(highlightColor);
                        this.breakEndView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    } else if (STATUS_OPEN.equals(this.model.getBreakendstatus())) {
                        this.breakEndView.setText(openText);
                        this.breakEndView.setTextColor(highlightColor);
                        this.breakEndView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                } else {
                    this.breakStartView.setVisibility(View.GONE);
                    this.breakEndView.setVisibility(View.GONE);
                }
            }

            // When a listener is set, all four cells get one, including row 0 and break cells that
            // are hidden; the tags are "in", "out", "breakin" and "breakout".
            if (rowClickListener != null) {
                this.clockInView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // model is read from the holder when the click happens, while position is
                        // the value captured at this bind.
                        rowClickListener.onObjectUpdated(position, model, "in");
                    }
                });
                this.clockOutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rowClickListener.onObjectUpdated(position, model, "out");
                    }
                });
                this.breakStartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rowClickListener.onObjectUpdated(position, model, "breakin");
                    }
                });
                this.breakEndView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rowClickListener.onObjectUpdated(position, model, "breakout");
                    }
                });
            }
        }

        /**
         * Called before every render, since render reads from the model straight away.
         */
        public void setModel(ClockInOutSummaryModel model) {
            this.model = model;
        }
    }
}
