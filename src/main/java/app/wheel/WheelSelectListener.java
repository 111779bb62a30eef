/*
 * Callback receiving the WheelPicker, the selected item's data and its position.
 */
package app.wheel;

import com.dorrafen.mylibrary.WheelPicker;

public interface WheelSelectListener {
    void onItemSelected(WheelPicker picker, Object data, int position);
}
