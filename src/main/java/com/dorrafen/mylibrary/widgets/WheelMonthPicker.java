package com.dorrafen.mylibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrafen.mylibrary.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The month picker wheel.
 */
public class WheelMonthPicker extends WheelPicker {
    private int selectedMonth;

    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> months = new ArrayList<>();
        int max_month = 12;
        for (int i = 1; i <= max_month; i++) {
            months.add(i);
        }

        // Goes to the parent directly, because this class's own setData always throws.
        super.setData(months);

        // Calendar.MONTH counts from 0, and +1 matches the list values 1 to 12.
        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        selectMonthItem();
    }

    private void selectMonthItem() {
        // Month 1 is at position 0, and month 12 is at position 11.
        setSelectedItemPosition(selectedMonth - 1);
    }

    /**
     * Get current month
     * @return the current month
     */
    public int getCurrentMonth() {
        // Reads the item under the wheel now, which can differ from selectedMonth after the user
        // scrolls.
        return Integer.valueOf(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    /**
     * Not supported: the months are fixed. Always throws.
     */
    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData in WheelMonthPicker");
    }

    /**
     * Set the selected month. Default is current month.
     *
     * @param month the month to select, starting from 1
     */
    public void setSelectedMonth(int month) {
        this.selectedMonth = month;
        selectMonthItem();
    }
}
