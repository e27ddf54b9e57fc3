/*
 * Shows a date-picker dialog that opens on today's date. A change listener keeps the picked date
 * in the public year, month and day fields, and the 完成 button writes it as year-month-day into the
 * given view. A separate helper returns the number of days in a month; it takes 1-based months,
 * unlike the 0-based month field.
 */
package com.evvifen.belencre.until;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evvifen.belencre.R;

import java.util.Calendar;

public class DateTools {

	
	public int year;
	public int month;
	public int day;
	
	/**
	 * v must be a TextView, because the click handler casts it.
	 */
	public void SelectDate(Context context,final View v){

		 View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_date_picke1r, null);
		 DatePicker dp=(DatePicker)textEntryView.findViewById(R.id.dp_datepicker);
		 
		 //得到当前的日期
        Calendar cal=Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar months are 0-based, so January is stored as 0.
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        
        //对DatePicker添加事件处理器
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				DateTools.this.year = year;
				DateTools.this.month = monthOfYear;
				DateTools.this.day = dayOfMonth;
			}
		});
		 
		 new AlertDialog.Builder(context).setTitle("选择日期").setView(textEntryView)
		         .setPositiveButton("完成",  new DialogInterface.OnClickListener(){
		             @Override
		             public void onClick(DialogInterface dialog, int which) {
		            	// Adds 1 back for display, without zero padding: picking 5 March 2024
		            	// stores month 2 and writes 2024-3-5.
		            	String dateTemp = year+"-"+(month + 1)+"-"+day;
		            	((TextView)v).setText(dateTemp);
		             }
		         }).show();
	}
	
	
	/**
     * 根据year,month算出来最后一天是几号,主要用于判断二月份
     * 
     * 2月有29天即为，闰年，不满足此条件的都为28天
     * 
     * @param year
     * @param month
     * @return
     */
    public int getLastDayofMonth(int year, int month)
    {
        int lastDay = 31;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
        {
            lastDay = 31;
        }
        else if (month == 4 || month == 6 || month == 9 || month == 11)
        {
            lastDay = 30;
        }
        else
        {
            // Applies the Gregorian leap-year rule: 2024 and 2000 give 29, and 1900 gives 28. Any
            // month outside 1 to 12, such as a 0-based January value of 0, also lands in this
            // branch.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
            {
                lastDay = 29;
            }
            else
            {
                lastDay = 28;
            }
        }
        return lastDay;
    }	
}
