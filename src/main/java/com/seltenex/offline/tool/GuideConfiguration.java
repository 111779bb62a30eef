/*
 * Holds targeting and display settings for a view (offsets, gravity, alpha, highlight size,
 * border, padding, background and touch or show flags) and carries most of them across a Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the same thirteen values in the same
 * order. targetView, visible, offsetX and offsetY are not parceled, so a restored instance gets
 * their constructor defaults of null, false, -1 and -1.
 */
package com.seltenex.offline.tool;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class GuideConfiguration implements Parcelable {

    View targetView;
    int offsetLeft;
    int offsetTop;
    int offsetRight;
    int offsetBottom;
    int gravity;
    int alpha;
    int highlightWidth;
    int highlightHeight;
    int borderWidth;
    int padding;
    int backgroundColor;
    boolean dismissOnTouch;
    boolean showOnce;

    boolean visible;
    int offsetX;
    int offsetY;

    GuideConfiguration() {
        this.targetView = null;
        this.offsetLeft = 0;
        this.offsetTop = 0;
        this.offsetRight = 0;
        this.offsetBottom = 0;
        this.gravity = 0;
        // Alpha uses the 0 to 255 range, so 255 is fully opaque.
        this.alpha = 255;
        this.highlightWidth = -1;
        this.highlightHeight = -1;
        this.borderWidth = 0;
        this.padding = 0;
        // android.R.color.black is a color resource id, not an ARGB value. The field holds
        // whichever kind a caller stores and is parceled as a plain int.
        this.backgroundColor = android.R.color.black;
        this.dismissOnTouch = true;
        this.showOnce = false;

        this.visible = false;
        this.offsetX = -1;
        this.offsetY = -1;
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.alpha);
        dest.writeInt(this.highlightWidth);
        dest.writeInt(this.highlightHeight);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.borderWidth);
        dest.writeInt(this.offsetLeft);
        dest.writeInt(this.offsetTop);
        dest.writeInt(this.offsetRight);
        dest.writeInt(this.offsetBottom);
        dest.writeInt(this.gravity);
        dest.writeInt(this.padding);
        // Booleans travel as single bytes, 1 for true and 0 for false. The reader treats any byte
        // other than 1 as false.
        dest.writeByte((byte) (this.dismissOnTouch ? 1 : 0));
        dest.writeByte((byte) (this.showOnce ? 1 : 0));
    }

    public static final Parcelable.Creator<GuideConfiguration> CREATOR = new Parcelable.Creator<GuideConfiguration>() {

        @Override
        public GuideConfiguration createFromParcel(Parcel source) {

            // Starting from the defaults means the fields left out of the parcel keep their
            // constructor values. Each read must follow the order used in writeToParcel, because a
            // Parcel stores values without names.
            GuideConfiguration configuration = new GuideConfiguration();
            configuration.alpha = source.readInt();
            configuration.highlightWidth = source.readInt();
            configuration.highlightHeight = source.readInt();
            configuration.backgroundColor = source.readInt();
            configuration.borderWidth = source.readInt();

            configuration.offsetLeft = source.readInt();
            configuration.offsetTop = source.readInt();
            configuration.offsetRight = source.readInt();
            configuration.offsetBottom = source.readInt();
            configuration.gravity = source.readInt();
            configuration.padding = source.readInt();
            configuration.dismissOnTouch = source.readByte() == 1;
            configuration.showOnce = source.readByte() == 1;

            return configuration;
        }

        @Override
        public GuideConfiguration[] newArray(int size) {
            return new GuideConfiguration[size];
        }
    };
}
