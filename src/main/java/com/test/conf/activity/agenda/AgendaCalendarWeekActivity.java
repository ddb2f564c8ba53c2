/*
 * Draws one week as seven columns over a 24-hour grid. onCreate adds the fixed background once:
 * hour labels, full- and half-hour lines and the column separators. goToSomeDay finds the seven
 * dates of the week holding a date, removes every child added after that background, lets
 * CalendarDayWeekTool add each day's subscription views in its column, then scrolls to the
 * earliest one and updates the count and range text. SELECTED_DATE holds the first day of the
 * shown week, so the arrows step from it by seven days, and mAlreadyShowedDates stops the same
 * week from being drawn twice in a row.
 */
package com.test.conf.activity.agenda;

import android.graphics.Color;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.test.conf.R;
import com.test.conf.data.MyDate;
import com.test.conf.db.data.UserSubscribe;
import com.test.conf.tool.ConfActivityTool;
import com.test.conf.tool.ControlGenTool;
import com.test.conf.tool.DensityTool;
import com.test.conf.tool.ScreenResolutionTool;
import com.test.conf.tool.ToolToast;

import java.util.ArrayList;

//Display one week of subscriptions.
public class AgendaCalendarWeekActivity extends AgendaCalendarBaseActivity implements View.OnClickListener{
	AgendaCalendarTop agendaCalendarTop = new AgendaCalendarTop();
	//Count of the time cell views (lines and hour labels) added before the subscribe views
	int mTimeCellSize = 0;
	int mTimeViewWidth = 40;
	/**
	 * Pixels per minute of the day; initSizeParams replaces this default, and every vertical
	 * position, hour row height and the grid height derive from it.
	 */
	float mRowHeightForEachMinute = 3;
	ArrayList<View> timeLineViews = new ArrayList<View>();
	ArrayList<View> timeViews = new ArrayList<View>();
	ArrayList<MyDate> mAlreadyShowedDates = null;
	
	
	ScrollView scrollView;
	RelativeLayout relativeLayoutData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_calendar_week, Window.FEATURE_NO_TITLE);
		// Sizes and the screen width must be set before addTimeCells, which reads mTimeViewWidth,
		// mRowHeightForEachMinute and SCREEN_WIDTH.
		initSizeParams();
		ScreenResolutionTool.initScreenResolution(this);
		agendaCalendarTop.initViews(this, this, this, this, this);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		relativeLayoutData = (RelativeLayout)findViewById(R.id.relativeLayoutData);
		addTimeCells();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageViewLeft:
			onPreDate();
			break;
		case R.id.imageViewRight:
			onNextDate();
			break;
		case R.id.buttonToday:
			onGoToday();
			break;
		case R.id.buttonConference:
			onButtonConference();
			break;
		default:
			break;
		}
		
	}

	private void addTimeCells(){
		//one time cell per hour
		for(int i = 0; i < 24; i++){
			getTimeCell(i);
		}
		getVLines();
		
		//add the result to parent
		for(View v : timeLineViews){
			relativeLayoutData.addView(v);
		}
		
		for(View v : timeViews){
			relativeLayoutData.addView(v);
		}
		
		// goToSomeDay removes children from this index on, so these fixed views must stay the
		// first children of relativeLayoutData.
		mTimeCellSize = timeLineViews.size() + timeViews.size();
	}
	private void initSizeParams(){
		mTimeViewWidth = DensityTool.dip2px(this,20);
		// Dividing a 10dp length by 10 keeps the fraction: if dip2px gives 15, each minute takes
		// 1.5 px.
		mRowHeightForEachMinute = DensityTool.dip2px(this,10) / 10.0f;
	}
	
	 
	private void getTimeCell(int hour){
		String string = String.valueOf(hour);
		
		// With 1.5 px per minute an hour row is 90 px, so hour 3 has its label and line at 270 and
		// its half-hour line at 315.
		int rowHeightForEachHour =(int)(mRowHeightForEachMinute*60);
		int left = 0;
		int top =hour*rowHeightForEachHour;
		View tv = ControlGenTool.getSessionView(mTimeViewWidth, rowHeightForEachHour, Color.WHITE, left, top, string, Color.BLACK, Color.GRAY, 0, 12, Gravity.RIGHT, 0, 0, 5, 0);
		timeViews.add(tv);
		
		LinearLayout ll = ControlGenTool.getLine(ScreenResolutionTool.SCREEN_WIDTH, 1, Color.GRAY, left, top);
		timeLineViews.add(ll);
		
		LinearLayout ll2 = ControlGenTool.getLine(ScreenResolutionTool.SCREEN_WIDTH, 1, Color.argb(10, 0, 0, 0), left, top + rowHeightForEachHour / 2 );
		timeLineViews.add(ll2);
	}
	
	private void getVLines(){
		  
		int totalHeight = (int)(1440 * mRowHeightForEachMinute)+1;
		float eachSize = (ScreenResolutionTool.SCREEN_WIDTH-mTimeViewWidth)/7f;
		int top = 0;
		// Six lines split the area right of the labels into seven columns; with a 720 px screen
		// and 30 px labels each column is about 98.57 px and the first line sits at 128.
		for(int i = 1; i < 7; i++){
			int left =mTimeViewWidth+ (int)(i*eachSize); 
			LinearLayout ll2 = ControlGenTool.getLine(1, totalHeight, Color.GRAY, left, top);
			timeLineViews.add(ll2);
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A session screen opened from a cell may have changed the subscriptions: the shown week is drawn again.
		mAlreadyShowedDates = null;
		goToSomeDay(SELECTED_DATE);
		
	}
	private void getDayWeek(MyDate date,ArrayList<MyDate>  weeksDates){
		 
		weeksDates.clear();
		//Parameter 1 is of year; for month, we need to subtract 1; because java related.
		MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(date.getYear(), date.getMonth()-1);
		// Row of the helper's month grid that contains the date; its seven cells are the week.
		int row = monthDisplayHelper.getRowOf(date.getDay());
		for(int i = 0; i < 7; i++){
			int year = date.getYear();
			int month = date.getMonth();
			int day = monthDisplayHelper.getDayAt(row, i); 
			boolean inThisMonth = monthDisplayHelper.isWithinCurrentMonth(row, i);
			if(!inThisMonth){
				// A cell outside the month in the same row belongs to the next month if its day is
				// small (leading days such as 1 or 2) and to the previous month otherwise, rolling
				// the year at December and January.
				if(day < 15){
					if(month == 12){
						month = 1;
						year++;
					}else{
						month = month+1;
					}
				}else{
					if(month == 1){
						month = 12;
						year--;
					}else{
						month = month-1;
					}
				}
			}
		    MyDate newDate = new MyDate(year, month, day);
		    weeksDates.add(newDate);
		}
	}
	
	private void onClickUserSubscribe(UserSubscribe us){
		//go to session
		ConfActivityTool.switchToSessionOrItem(this, us);
	}
	/**
	 * Acts only on views whose tag is a UserSubscribe; other clicks do nothing.
	 */
	android.view.View.OnClickListener mOnClickCellListener = new android.view.View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Object tagObject = v.getTag();
			if(tagObject != null && tagObject instanceof UserSubscribe){
				UserSubscribe userSubscribe = (UserSubscribe)tagObject;
				onClickUserSubscribe(userSubscribe);
			}
		}
	};
	
	
	private void goToSomeDay(MyDate date){
		 ArrayList<MyDate> weeksDates = new ArrayList<MyDate>(7);
		 getDayWeek(date,weeksDates);
		 if(weeksDates.size() == 7){
			 // Set before the repeat check, so even a skipped redraw leaves SELECTED_DATE at the
			 // week's first day; weeks are compared by their first day only.
			 SELECTED_DATE = weeksDates.get(0);
			 //the same with the last.
			 if(mAlreadyShowedDates != null){
				 MyDate dateShow = mAlreadyShowedDates.get(0);
				 MyDate dateNew = weeksDates.get(0);
				 if(dateShow.isSameDay(dateNew)){
					 ToolToast.ShowMsg(this, "Already showed this week: " + dateShow);
					 return;
				 }
			 }
			 mAlreadyShowedDates = weeksDates;
		     refreshTextViewMonth();
	    	 // Drops the previous week's subscription views while the fixed time cells stay.
	    	 relativeLayoutData.removeViews(mTimeCellSize, relativeLayoutData.getChildCount() - mTimeCellSize);
			 int weekDateSize = weeksDates.size();
			 float screenSize = ScreenResolutionTool.SCREEN_WIDTH-mTimeViewWidth;
			 float eachSize = screenSize / weekDateSize;
			 // Lowest y returned by any day; if none is below Float.MAX_VALUE the grid scrolls to
			 // the top.
			 float minScollY = Float.MAX_VALUE ;
			CalendarDayWeekTool calendarDayWeekTool = new CalendarDayWeekTool();
			calendarDayWeekTool.textSizeSP = 8;
		 	 for(int  i= 0; i < weekDateSize; i ++){
		 		 int initLeft = (int)(mTimeViewWidth + i*eachSize );
		 		 MyDate curDate = weeksDates.get(i);
		 		 float scrollY = calendarDayWeekTool.initUserSubscribes(curDate, relativeLayoutData, mOnClickCellListener,(int)eachSize, initLeft, mRowHeightForEachMinute);
		 		 if(scrollY < minScollY){
		 			 minScollY = scrollY;
		 		 }
		 		 
		 	 }
		 	 // Leaves a 10 px margin above the earliest entry: a minimum of 540 scrolls to 530,
		 	 // and one of 10 or less scrolls to 0.
		 	 int minOffY = 10;
		 	if(minScollY == Float.MAX_VALUE || minScollY <= minOffY){
		 		 scrollView.scrollTo(0, 0);
		 		}else{
		 			scrollView.scrollTo(scrollView.getScrollX(),(int) minScollY -minOffY);
		 		}
		 	 
		 	// Every child after the fixed cells was added by the tool above, so this is the shown
		 	// entry count.
		 	int subscribeSize = (relativeLayoutData.getChildCount() - mTimeCellSize);
		 	agendaCalendarTop.setSubsribeCount(subscribeSize);
		 	
		 }else{
			 ToolToast.ShowUIMsg(this, "Cann't get the week of this day: " + date);
		 }
	}
	
	private void onPreDate(){
	  MyDate newDate = SELECTED_DATE.AddDays(-7);
	  goToSomeDay(newDate);
	}
	private void onGoToday(){
		 MyDate newDate = new MyDate();
		 goToSomeDay(newDate);
	}
	private void onNextDate(){
	  MyDate newDate= SELECTED_DATE.AddDays(7);
	  goToSomeDay(newDate);
	}
	private void onButtonConference(){
		// Without a loaded conference start date no week is chosen, and only a message is shown.
		if(agendaCalendarTop.conference != null && agendaCalendarTop.conference.conf_start != null){
			MyDate startDate = agendaCalendarTop.conference.conf_start;
			goToSomeDay(startDate);
		}else{
			ToolToast.ShowUIMsg(this, R.string.invalid_conference);
		}
	}
	//Shows the range of the displayed week, e.g. "2000-1-30 ~ 2-5".
	private void refreshTextViewMonth(){ 
		 if(mAlreadyShowedDates != null && mAlreadyShowedDates.size() == 7){
			MyDate d0 = mAlreadyShowedDates.get(0);
			MyDate d1 = mAlreadyShowedDates.get(mAlreadyShowedDates.size()-1);
			String show = d0.getYear() + "-" + d0.getMonth() + "-" + d0.getDay() + " ~ ";
			// Repeats only the parts that change: a week over New Year shows both full dates, a
			// week over a month boundary drops the year from the end.
			if(d0.getYear() != d1.getYear()){
				show += d1.getYear() + "-" + d1.getMonth() + "-" + d1.getDay() ;
			}else if(d0.getMonth() != d1.getMonth()){
				show +=    d1.getMonth() + "-" + d1.getDay(); 
			}else{
				show += d1.getDay();
			}
			agendaCalendarTop.setDateText(show);
		 }else{
			 agendaCalendarTop.setDateText("0000-00-00");
		 }
	}
	
	 
	
}
