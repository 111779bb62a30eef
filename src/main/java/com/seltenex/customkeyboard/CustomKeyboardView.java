/*
 * KeyboardView subclass that reads a key background, paddings, text and hint colours and a corner
 * radius from app resources when built. onDraw records a clip rectangle of the view's measured
 * size when the attached keyboard is a BaseCustomKeyboard with a callback, logs an error
 * otherwise, and in both cases draws through KeyboardView.
 */
package com.seltenex.customkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;

import com.seltenex.R;

/**
 * 自定义键盘视图
 */
public class CustomKeyboardView extends KeyboardView {

    private Drawable keyBackground;           // 按键背景
    private int keyPaddingH;                   // 水平内边距
    private int keyPaddingV;                   // 垂直内边距
    private int keyTextColor;                  // 按键文字颜色
    private int hintColor;                     // 提示文字颜色

    private float cornerRadius;               // 圆角半径

    private Rect clipBounds;                   // 裁剪区域

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttributes reads only app resources, so attrs and defStyle do not change these
        // values; every instance gets the same defaults.
        initAttributes(context, attrs, 0, 0);
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性集
     * @param defStyle 默认样式
     */
    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, 0, 0);
    }

    /**
     * 初始化属性
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 默认样式属性
     * @param defStyleRes  默认样式资源
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        keyBackground = context.getResources().getDrawable(R.drawable.bg_custom_key_gray);
        // getDimension returns pixels for the screen density and the cast truncates, e.g. 52.5
        // becomes 52.
        keyPaddingH = (int) context.getResources().getDimension(R.dimen.space_20dp);  // 默认水平内边距
        keyPaddingV = (int) context.getResources().getDimension(R.dimen.space_20dp);  // 默认垂直内边距
        keyTextColor = context.getResources().getColor(R.color.title_color);
        cornerRadius = context.getResources().getDimension(R.dimen.margin_tiny0); // 默认圆角
        hintColor = context.getResources().getColor(R.color.title_color); // 默认提示文字颜色

    }


    @Override
    public void onDraw(Canvas canvas) {
        // bindEditText gives each bound keyboard the empty callback when it has none, so bound
        // keyboards take this branch unless their callback is later set to null.
        if (getKeyboard() != null && getKeyboard() instanceof BaseCustomKeyboard
                && ((BaseCustomKeyboard) getKeyboard()).getCallback() != null) {
            clipBounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        } else {
            Log.e("CustomKeyboardView", "");
        }
        // Drawing falls through to KeyboardView whichever branch ran.
        super.onDraw(canvas);
    }

}
