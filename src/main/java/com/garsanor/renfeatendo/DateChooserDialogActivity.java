/*
 * Shows a dialog with plus and minus buttons for day, month and year, starting from the date
 * passed in the "fecha" extra, and returns the chosen date in that same extra. The three selected
 * fields are shared state: the show methods render them, and updateDayRange, called from the month
 * and year renders, keeps maxDay current and clamps the day to it. Each button changes one field,
 * re-renders it and announces it through accessibility. OK returns RESULT_OK with the date as
 * "dd/MM/yyyy"; cancel, back or a touch outside returns RESULT_CANCELED.
 */
package com.garsanor.renfeatendo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateChooserDialogActivity extends Activity {
	private int selectedDay;
	private int selectedMonth;
	private int selectedYear;
	/**
	 * Number of days in the selected month and year; set by updateDayRange and used as the wrap
	 * point for the day buttons.
	 */
	private int maxDay;
	private Date selectedDate;
	private TextView dayView;
	
	/**
	 * Because the year decides February's length, the year render also refreshes the day range;
	 * for example 29 February 2024 becomes 28 when the year drops to 2023.
	 */
	private void showYear(TextView tv){
		tv.setText("" + selectedYear);
		tv.setContentDescription(getString(R.string.anio_seleccionado)+selectedYear);	
		updateDayRange(dayView);
	}
	
	private void showDay(TextView tv){
		// The visible text is zero-padded, so 7 shows as "07", while the spoken description uses
		// the bare number.
		tv.setText("" + String.format("%02d", selectedDay));
		tv.setContentDescription(getString(R.string.dia_seleccionado)+selectedDay);
	}
	
	private void showMonth(TextView tv){
		  // Only the month of this calendar is changed, to produce locale month names; the day is 1,
		  // so a month shorter than today's day does not roll over into the next one.
		  Calendar c = Calendar.getInstance(); 
		  c.set(Calendar.DAY_OF_MONTH, 1);
		  c.set(Calendar.MONTH, selectedMonth-1);
		  // Both formats use the default locale; the short name is displayed and the full name is
		  // what accessibility reads.
		  SimpleDateFormat destFormat = new SimpleDateFormat("MMM");
		  String monthShortName = destFormat.format(c.getTime());
		  SimpleDateFormat destFormatFullName = new SimpleDateFormat("MMMM");
		  String monthFullName = destFormatFullName.format(c.getTime());
		  tv.setText(monthShortName);
		  tv.setContentDescription(getString(R.string.mes_seleccionado)+monthFullName);	
			// Changing month can shorten it, so 31 January moved to April is clamped to 30.
			updateDayRange(dayView);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//get the clicked date
		Intent mIntent = getIntent();
		// The same extra key carries the date into and out of this activity.
		String lastDate= mIntent.getStringExtra("fecha");
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MMMM/yyyy");
		try {
			selectedDate = fmt.parse(lastDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//define the default values to show day, month and year
        Calendar c2 = Calendar.getInstance(); 
        c2.setTime(selectedDate);
        // Calendar months are zero-based, so one is added to keep selectedMonth in 1..12, the
        // range the buttons and the result string expect.
        selectedDay = c2.get(Calendar.DAY_OF_MONTH);
        selectedMonth = c2.get(Calendar.MONTH) + 1;
        selectedYear = c2.get(Calendar.YEAR);   

		super.onCreate(savedInstanceState);
        final Dialog dialog = new Dialog(this);
        
        //set the properties of the dialog
        dialog.setContentView(R.layout.dialog_date_chooser);
        dialog.setTitle(getString(R.string.title_seleccion_fecha));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        
    	//buttons and textviews
        Button dp = (Button) dialog.findViewById(R.id.bt_dp);
        Button dm = (Button) dialog.findViewById(R.id.bt_dm);
        Button mp = (Button) dialog.findViewById(R.id.bt_mp);
        Button mm = (Button) dialog.findViewById(R.id.bt_mm);
        Button ap = (Button) dialog.findViewById(R.id.bt_ap);
        Button am = (Button) dialog.findViewById(R.id.bt_am);
        
        final Button ok = (Button) dialog.findViewById(R.id.bt_ok);
        final Button cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        
        // dayView must be assigned here, before showMonth and showYear, since both pass it to
        // updateDayRange.
        dayView = (TextView) dialog.findViewById(R.id.tv_dia);
        
        final TextView monthView = (TextView) dialog.findViewById(R.id.tv_mes); 
        final TextView yearView = (TextView) dialog.findViewById(R.id.tv_anyo);
        
        //initialize the numbers
        showDay(dayView);    
        // showMonth also sets maxDay, which the day buttons need before their first click.
        showMonth(monthView);
        showYear(yearView);
        
    	final AccessibilityManager accessibilityManager = (AccessibilityManager)getSystemService(ACCESSIBILITY_SERVICE);
    
        dp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   // Wraps around the month: in February 2023 maxDay is 28, so + on 28 gives 1 and
				   // - on 1 gives 28.
				   selectedDay= (++selectedDay > maxDay) ? 1 : selectedDay;
				   showDay(dayView);
				   announceForAccessibility(dayView, accessibilityManager);
			} 		
		});  

        dm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   selectedDay= (--selectedDay < 1) ? maxDay : selectedDay;
			   showDay(dayView);
			   announceForAccessibility(dayView, accessibilityManager);
			}
		});
        
	    mp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   selectedMonth= (++selectedMonth > 12) ? 1 : selectedMonth;
			   showMonth(monthView);
			   announceForAccessibility(monthView, accessibilityManager);  
			}		
		});
		
	    mm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   selectedMonth= (--selectedMonth < 1) ? 12 : selectedMonth;
			   showMonth(monthView);
			   announceForAccessibility(monthView, accessibilityManager);
			}	
		});
	    
	    ap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   // Years are not bounded; only the day range is recalculated after a change.
			   selectedYear++;
			   showYear(yearView);
			   announceForAccessibility(yearView, accessibilityManager);
			}		
		});
		
	    am.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   selectedYear--;
			   showYear(yearView);
			   announceForAccessibility(yearView, accessibilityManager);
			}
		});


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Day 5, month 3, year 2024 yields "05/03/2024".
               String sDay = String.format("%02d", selectedDay);
               String sMonth = String.format("%02d", selectedMonth);
               String sYear = String.valueOf(selectedYear);
               String date = sDay + "/" + sMonth + "/" + sYear ;
	           // The incoming intent is reused as the result, so any other extras it carried go
	           // back to the caller too.
	           Intent myIntent = getIntent();
	           myIntent.putExtra("fecha",date);
	           setResult(Activity.RESULT_OK,myIntent);
	           dialog.dismiss();
	           finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Cancelling goes through the cancel listener below, the same path as the back
                  // key or an outside touch.
                  dialog.cancel();
              }
        });

        dialog.show();
        
        //if cancel, set back the intent
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent myIntent = getIntent();
                setResult(Activity.RESULT_CANCELED, myIntent);
                finish();
            }
        });
	}
	
    /**
     * Updates the day range. There is different number of days depending on
     * the month and year.
     */
    protected void updateDayRange(TextView day) {
        // Starting on day 1 avoids lenient rollover when building the calendar; getActualMaximum
        // then gives 28 to 31, taking leap years into account.
        GregorianCalendar gc = new GregorianCalendar(selectedYear, selectedMonth - 1, 1);
        int actualMaxDay = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
        maxDay = actualMaxDay;
        // Only a day above the new maximum is changed, so the day field is re-rendered only when
        // it was clamped.
        if (selectedDay > actualMaxDay) {
            selectedDay = actualMaxDay;
            showDay(day);
        }
    }
      
	public void announceForAccessibility(TextView v, AccessibilityManager accessibilityManager) {
        // Nothing is sent when accessibility is off; otherwise an announcement event carries the
        // view's content description, which the show methods set before every call.
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent accessabilityEvent = AccessibilityEvent.obtain();
            accessabilityEvent.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            accessabilityEvent.setSource(v);
            accessabilityEvent.setClassName(getClass().getName());
            accessabilityEvent.setPackageName(getBaseContext().getPackageName());
            accessabilityEvent.getText().add(v.getContentDescription().toString());
            accessibilityManager.sendAccessibilityEvent(accessabilityEvent);
        }        	
	}


}
