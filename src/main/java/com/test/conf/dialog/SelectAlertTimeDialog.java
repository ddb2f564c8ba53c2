/*
 * A dialog for picking an alert date and time. The caller sets the starting value and a callback
 * through setOnTimeSelectListener. OK reads the pickers, builds a MyDate with seconds set to 0,
 * passes it to the callback and closes the dialog.
 */
package com.test.conf.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.test.conf.R;
import com.test.conf.data.MyDate;
import com.test.conf.interfaces.SimpleInterface;
import com.test.conf.tool.LogTool;

public class SelectAlertTimeDialog extends CloseableDialog{
	
	DatePicker datePicker;
	TimePicker timePicker;
	Button buttonOk;
	MyDate mBaseDate = null;
	SimpleInterface<MyDate> mOnTimeSelectListener = null; 
	
	public SelectAlertTimeDialog(Context context){
		super(context);
		init();
	}
	
	private void init(){
		setContentView(R.layout.dialog_select_alert_time);
		

		setTitle(R.string.dialog_select_alert_time_title);
		
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		// The time picker is switched to 24-hour mode, so getCurrentHour returns 0 to 23.
		timePicker.setIs24HourView(true);
		buttonOk=(Button) findViewById(R.id.buttonOk);
		
		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonOK();
			}
		});
	}
	
	/**
	 * DatePicker months are zero-based while MyDate months are used one-based here. A picker month
	 * of 4 becomes MyDate month 5.
	 */
	private void onButtonOK(){
		int year = datePicker.getYear();
		int month = datePicker.getMonth()+1;
		int day = datePicker.getDayOfMonth();
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		LogTool.d("month-ok:" + month);
		MyDate selectDate = new MyDate(year, month, day, hour, minute, 0);
		selectDate.getTime();

		if(mOnTimeSelectListener != null){
			mOnTimeSelectListener.CallFunction(selectDate);
		}
		this.dismiss();
	}
	
	/**
	 * Must be called after construction, because setInitDate writes into pickers that the
	 * constructor looks up.
	 */
	public void setOnTimeSelectListener(MyDate initDate, MyDate baseDate, SimpleInterface<MyDate> l){
		mBaseDate=baseDate;
		mOnTimeSelectListener = l;
		setInitDate(initDate);
	}
	
	/**
	 * A null initDate leaves both pickers at their current values.
	 */
	public void setInitDate(MyDate initDate){
		if(initDate != null){
			int year = initDate.getYear();
			int monthOfYear = initDate.getMonth();
			int dayOfMonth = initDate.getDay();
			LogTool.d("month:" + monthOfYear);
			// One is subtracted to match the picker's zero-based month, the reverse of the +1 in
			// onButtonOK.
			datePicker.updateDate(year, monthOfYear-1, dayOfMonth);
			
			int hour = initDate.getHours();
			int minute = initDate.getMinutes();
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}
	}
}
