/*
 * Shows an in-app keyboard in place of the system one for bound EditTexts. bindEditText switches
 * off soft input, tags the field with its keyboard and installs this class as focus listener, plus
 * a touch hook that sets AppConfig.editTextTouched. onFocusChange shows the keyboard when focus
 * arrives after a touch and hides it otherwise. Showing attaches the keyboard to the content view
 * and scrolls the content up when the field would be covered, storing the distance in a tag so
 * hiding scrolls back.
 */
package com.seltenex.customkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.seltenex.R;
import app.config.AppConfig;

import java.lang.reflect.Method;

/**
 * 自定义键盘管理类
 * 用于管理和显示自定义键盘
 */
public class CustomKeyboardManager implements View.OnFocusChangeListener {
	/** 键盘容器视图 */
	private FrameLayout keyboardContainer;
	/** 键盘视图 */
	private KeyboardView keyboardView;

	/** 键盘高度 */
	private int keyboardHeight;

	/** 父视图 */
	private ViewGroup parentView;
	/** 可见区域矩形 */
	private Rect visibleFrame;

	/** 上下文 */
	private Context context;
	/** 键盘显示/隐藏监听器 */
	private KeyboardFocusListener listener;
	/** 当前聚焦的输入框 */
	private EditText currentEditText;

	/** 键盘容器布局参数 */
	private FrameLayout.LayoutParams layoutParams;

	/** 焦点清理器 */
	private View focusScavenger;
	/** 调整视图 */
	private View adjustView;

	/** 键盘回调 */
	private BaseCustomKeyboard.KeyboardCallback keyboardCallback = new BaseCustomKeyboard.EmptyKeyboardCallback();

	/** 是否等待显示键盘 */
	public boolean pendingShow = false;

	/**
	 * 构造函数
	 *
	 * @param activity 活动上下文
	 * @param listener 键盘焦点监听器
	 */
	public CustomKeyboardManager(Activity activity, KeyboardFocusListener listener) {
		// The visible frame is read only here, so computeScrollOffset compares against the window
		// as it was at construction, not after a later resize.
		this.context = activity;
		this.listener = listener;

		this.parentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		this.visibleFrame = new Rect();
		this.parentView.getWindowVisibleDisplayFrame(this.visibleFrame);
		this.keyboardContainer = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.view_custome_keyboard_view, null);

		// 自定义键盘
		this.keyboardView = (KeyboardView) this.keyboardContainer.findViewById(R.id.keyboard_view);
		this.focusScavenger = this.keyboardContainer.findViewById(R.id.et_focus_scavenger);
		// 设置EditText隐藏光标与键盘
		disableSoftInput((EditText) this.focusScavenger);

		this.layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.layoutParams.gravity = Gravity.BOTTOM;
	}

	/**
	 * 获取绑定的自定义键盘
	 *
	 * @param editText EditText对象
	 * @return 自定义键盘对象
	 */
	private BaseCustomKeyboard getBoundKeyboard(View editText) {
		Object keyboard = editText.getTag(R.id.edittext_bind_keyboard);
		if (keyboard == null || !(keyboard instanceof BaseCustomKeyboard)) {
			return null;
		}

		return (BaseCustomKeyboard) keyboard;
	}

	/**
	 * 计算需要滚动的偏移量
	 *
	 * @param editText EditText对象
	 * @return 滚动偏移量
	 */
	private int computeScrollOffset(View editText) {
		// All positions are on-screen coordinates; the field's bottom is its top plus height plus
		// both paddings.
		int[] location = new int[2];
		int elementHeight;
		editText.getLocationOnScreen(location);// 获取组件当前位置
		elementHeight = location[1] + editText.getHeight() + editText.getPaddingBottom() + editText.getPaddingTop();// 加上组件的高度
		int elementBottomY = elementHeight;
		// 组件的底部坐标小于键盘的高度，不需要滚动
		if (elementBottomY - this.keyboardHeight < 0)
			return 0;
		// 若设置了调整视图，则改用其底部坐标
		if (this.adjustView != null) {
			this.adjustView.getLocationOnScreen(location);
			elementHeight = location[1] + this.adjustView.getHeight()
					+ this.adjustView.getPaddingBottom() + this.adjustView.getPaddingTop();
		}
		// Distance by which the keyboard, stacked under that bottom, passes the visible frame;
		// e.g. bottom 1500, keyboard 600, frame bottom 1800 gives 300 to scroll, while bottom 1100
		// gives -100, so 0.
		int keyBoardTop = elementHeight + this.keyboardHeight;
        int keyboardBottomY = keyBoardTop - this.visibleFrame.bottom;
        // 超出可见区域底部的部分即为需要滚动的距离
		return keyboardBottomY > 0 ? keyboardBottomY : 0;
	}

	/**
	 * 禁用输入法
	 *
	 * @param mEditText EditText对象
	 */
	public static void disableSoftInput(EditText mEditText) {
		// From API 11 it turns off the show-on-focus flag by reflection, so the field keeps focus
		// and editing but opens no system keyboard; failures are only printed. Older versions set
		// input type TYPE_NULL instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Class<EditText> clazz = EditText.class;
				Method setSoftInputShownOnFocus = clazz.getMethod("setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(mEditText, false);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			mEditText.setInputType(InputType.TYPE_NULL);
		}
	}

	/**
	 * 设置键盘
	 *
	 * @param keyboard 自定义键盘对象
	 */
	private void setupKeyboard(BaseCustomKeyboard keyboard) {
		// The keyboard is also its own key listener, so its onKey receives every press.
		this.keyboardView.setKeyboard(keyboard);
		this.keyboardView.setEnabled(true);
		this.keyboardView.setPreviewEnabled(false);
		this.keyboardView.setOnKeyboardActionListener(keyboard);
		// Unspecified specs give the keyboard's natural size; the height kept here is what
		// computeScrollOffset uses, so this must run before it.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		this.keyboardView.measure(widthMeasureSpec, heightMeasureSpec);// 获得键盘的高宽
		this.keyboardHeight = this.keyboardView.getMeasuredHeight();
	}

	/**
	 * 绑定输入框与键盘
	 *
	 * @param editText       EditText对象
	 * @param keyboardLayout 自定义键盘对象
	 */
	public void bindEditText(EditText editText, BaseCustomKeyboard keyboardLayout) {
		// Overwrites any focus or touch listener the field had. A keyboard without a callback gets
		// the empty one, which CustomKeyboardView's draw check looks for.
		disableSoftInput(editText);
		editText.setTag(R.id.edittext_bind_keyboard, keyboardLayout);

		if (keyboardLayout.getCallback() == null) {
			keyboardLayout.setCallback(this.keyboardCallback);
		}

		editText.setOnFocusChangeListener(this);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当输入框被触摸时设置 editTextTouched 为 true
				AppConfig.editTextTouched = true;
				// Returning false leaves the touch to the field, so the tap still focuses it and
				// the flag is already set when onFocusChange runs.
				return false;
			}
		});
	}

	/**
	 * 隐藏键盘
	 *
	 * @param editText EditText对象
	 */
	public void hideKeyboard(EditText editText) {
		int keyboardMoveHeight = editText.getTag(R.id.keyboard_view_move_height) != null ? (Integer) editText.getTag(R.id.keyboard_view_move_height): 0;// 获取键盘滚动的高度

		if (keyboardMoveHeight > 0) {
			View mContent = parentView.getChildAt(0);
			mContent.scrollBy(0, keyboardMoveHeight * -1);// view滚回到初始位置
			editText.setTag(R.id.keyboard_view_move_height, 0);
		}
		parentView.removeView(keyboardContainer);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_to_hide);
		keyboardContainer.setAnimation(animation);
	}

	/**
	 * 显示键盘
	 *
	 * @param editText EditText对象
	 */
	public void showKeyboard(EditText editText) {
		BaseCustomKeyboard keyboard = getBoundKeyboard(editText);
		if (keyboard == null) {
			Log.e("CustomKeyboardManager", "The EditText no bind CustomBaseKeyboard!");
			return;
		}
		// Order matters: the keyboard learns its field, setupKeyboard measures the height, the
		// container is attached, and only then is the scroll computed.
		keyboard.setEditText(editText);
		keyboard.setFocusView(editText);
		setupKeyboard(keyboard);
		// Adding a view that already has a parent throws IllegalStateException, so each show has
		// to be followed by a hide before the next one.
		parentView.addView(keyboardContainer, layoutParams);// 将键盘添加到父组件
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_to_up); // 显示滑出键盘的动画效果
		keyboardContainer.setAnimation(animation);
		int scrollHeight = computeScrollOffset(editText);// 获取组件需要滚动的高度
		if (scrollHeight > 0) {
			// 如果需要滚动
			View mContent = parentView.getChildAt(0);
			mContent.scrollBy(0, scrollHeight);// 当前view滚动height的高度
		}
		else{
			scrollHeight = 0;
		}

		editText.setTag(R.id.keyboard_view_move_height, scrollHeight);// 键盘滚动的高度存入组件标签
	}

	/**
	 * EditText获取焦点触发
	 */
	@Override
	public void onFocusChange(View view, boolean gainFocus) {
		if (!(view instanceof EditText))
			return;

		this.currentEditText = (EditText) view;// 当前正编辑的组件
		Log.i("tag", "SyConfig.ISCUSTOMEDITTEXT==1");
		// The keyboard opens only when focus is gained after a touch set editTextTouched. Any other focus
		// change, including a gain without a touch, takes the hide path.
		if (gainFocus && AppConfig.editTextTouched) { // 输入框已获得焦点且标志位为真
			// 隐藏系统键盘（如果打开）
			try {
				// Hides the system keyboard for the focused view; a null view or any other failure
				// is ignored and the custom keyboard still shows.
				InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				View activityView = ((Activity) context).getCurrentFocus(); // 获取当前层级的View
				imm.hideSoftInputFromWindow(activityView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏输入法
			} catch (Exception e) {
			}

			// 如果等待显示键盘，延迟300毫秒后再显示
			if (this.pendingShow) {
				// showKeyboard then runs for whatever field currentEditText holds when the message
				// arrives, and the listener is told only then.
				this.handler.sendEmptyMessageDelayed(1001, 300);
				return;
			}

			// 显示自定义键盘
			showKeyboard(this.currentEditText);

			if (this.listener != null)
				this.listener.onVisibilityChanged(this.currentEditText, true);
		} else {
			// 隐藏键盘
			hideKeyboard(this.currentEditText);

			// The listener is told after the hide, with the field that lost focus or was focused
			// without a touch.
			if (this.listener != null)
				this.listener.onVisibilityChanged(this.currentEditText, false);
		}
	}

	/**
	 * Handler，用于处理延迟显示键盘的消息
	 */
	private Handler handler = new Handler() {
		// Created with the Looper of the thread that builds the manager. Besides showing, it
		// clears pendingShow and editTextTouched, so the next focus gain needs a new touch and
		// shows at once.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001 && currentEditText != null) {
				pendingShow = false;
				showKeyboard(currentEditText);// 显示自定义键盘
				AppConfig.editTextTouched = false;
				if (listener != null)
					listener.onVisibilityChanged(currentEditText, true);
			}
		}
	};

}
