/*
 * Shows a drop-down popup with a year label, up and down arrows and a four-column grid of the
 * twelve localized month names, and tracks the chosen year and month. The constructor builds the
 * month list, inflates the layout, wires the listeners and then creates the PopupWindow. Callers
 * should call setDate before show, because the arrow handlers and getMonthText parse the stored
 * year and month text. Picking a month marks it selected, stores its 1-based number and closes the
 * popup, while the arrows only change the year shown.
 */
package com.seltenex.tool.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import app.timesheet.adapter2.MonthAdapter;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.timesheet.model.YearMonthModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MonthPicker {
	TextView dateText;
	ImageView upArrow;
	ImageView downArrow;
	private PopupWindow popup;
	private RecyclerView recyclerView;
	/**
	 * Year kept as text. The arrow handlers parse and rewrite it, so it must hold digits.
	 */
	private String year;
	private int month;
	private MonthAdapter adapter;
	private List<YearMonthModel> months=new ArrayList<YearMonthModel>();
	boolean pristine=true;
	private ResourceCache translator;
	/**
	 * yearText and monthText are what callers read back. monthText holds the 1-based month number.
	 */
	public String yearText;
	public String monthText;
	private Context context;
	public void show(View att){
		popup.showAsDropDown(att);	 

	}


	public MonthPicker(Context context) {
		super();
		this.context=context;
		// Must be set before initMonths, which reads every month name through it.
		translator= ResourceCache.getInstance(context);
		initMonths();
		View popView= inflateLayout(context);
		// Lets the popup view take focus so the key listener below receives the menu key.
		popView.setFocusableInTouchMode(true);
		adapter= createAdapter(context, (ArrayList<YearMonthModel>) months);
		recyclerView=findRecyclerView(popView);
		dateText=(TextView)popView.findViewById(R.id.tv_date);
		downArrow=(ImageView)popView.findViewById(R.id.iv_down);
		upArrow=(ImageView)popView.findViewById(R.id.iv_up);
		// Four columns lay the twelve months out as three rows.
		recyclerView.setLayoutManager(new GridLayoutManager(context.getApplicationContext(), 4));
		recyclerView.setAdapter(adapter);
		adapter.setItemListener(new IndexedStringCallback(){

			@Override
			public void onValueSet(int idx, String name) {
				// Clears every selection first so only the tapped month stays marked.
				Iterator<YearMonthModel> i = months.iterator();
				while(i.hasNext()){
					YearMonthModel m = i.next();
					m.setSelect(false);
				}
				months.get(idx).setSelect(true);
				adapter.notifyDataSetChanged();
				// idx is 0-based, so the first month gives "1" and the twelfth gives "12".
				monthText=(idx+1)+"";
				popup.dismiss();

			}

			@Override
			public void onValueRemoved(int idx) {

			}

		});
		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});
		downArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pristine=false;
				// Throws NumberFormatException if year was never set by setDate.
				int cyear= Integer.parseInt(year);
				cyear=cyear+1;
				year=cyear+"";
				yearText=year;
				dateText.setText(year);
			}
		});
		// Mirrors the down arrow but steps the year back by one. The month selection is left as it
		// is.
		upArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pristine=false;
				int cyear= Integer.parseInt(year);
				cyear=cyear-1; 
				year=cyear+"";
				yearText=year;
				dateText.setText(year);
			}
		});
		popView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
				// Consumes the menu key only while the popup is showing. All other keys pass on.
				if(keyCode==KeyEvent.KEYCODE_MENU){
					if(popup.isShowing()){
						popup.dismiss();
						return true;
					}
				}
				return false;
			}
		});
		// Created after the listeners. They read the popup field only when an event fires, and by
		// then it is set.
		popup=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Outside touches are swallowed only when the popup is not focusable. Otherwise
				// they pass on to the popup's default handling.
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE 
						&&!popup.isFocusable()){

					return true;
				}
				return false;
			}
		});
		// Needs recyclerView, so it must come after findRecyclerView above.
		setBackgroundColor(Color.parseColor("#bfbfbf"));
		
	}
	private void initMonths() {

		months.add(new YearMonthModel(translator.getString2(R.string.str_Jan), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Feb), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Mar), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Apr), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_May), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Jun), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Jul), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Aug), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Sep), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Oct), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Nov), false));
		months.add(new YearMonthModel(translator.getString2(R.string.str_Dec), false));
	}
	protected RecyclerView findRecyclerView(View popView) {
		return (RecyclerView) popView.findViewById(R.id.recycler);
	}
	public interface MonthPickerListener {
	}
	public int getMonthText(){
		// Throws NumberFormatException while monthText is still null, before setDate or a month
		// pick.
		return Integer.parseInt(monthText);
	}
	public String getYearText(){
		return yearText;
	}
	public PopupWindow getPopup(){
		return popup;
	}

	/**
	 * Overridable so a subclass can supply its own adapter. Like inflateLayout, it is called from
	 * the constructor, before subclass fields are initialized.
	 */
	protected MonthAdapter createAdapter(Context context,ArrayList<YearMonthModel> list){
		return 	new MonthAdapter(context,list);
	}

	protected View inflateLayout(Context context){
		LayoutInflater inflater=LayoutInflater.from(context);
		return inflater.inflate(R.layout.layout_popmenu_more, null);
	}

	public void setBackgroundColor(int color){
		GradientDrawable background=new GradientDrawable();
		background.setColor(color);
		background.setCornerRadius(5);
		recyclerView.setBackgroundDrawable(background);
	}

	public void setDate(String year,int month){
		this.month=month;
		this.year=year;
		yearText=year;
		monthText=month+"";
		dateText.setText(year);
		for(YearMonthModel m:months){
			m.setSelect(false);
		}
		// month is 1-based, so month 3 selects index 2, the third entry.
		if(month-1<=months.size()){
			months.get(month-1).setSelect(true);
		
		}
		adapter.notifyDataSetChanged();
	}


}
