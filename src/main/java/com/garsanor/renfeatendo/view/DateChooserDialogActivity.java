/*
 * Shows a date picker dialog as an activity and returns the picked date to its caller. onCreate
 * reads the fecha extra, splits it into year, month and day to preset the picker, then opens the
 * dialog. A chosen date is written back as a numeric fecha extra and the activity finishes with
 * RESULT_OK; cancelling finishes without setting a result, so the caller gets the default canceled
 * result.
 */
package com.garsanor.renfeatendo.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import com.garsanor.renfeatendo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateChooserDialogActivity extends Activity{

	private int year, day, month; 
	private Date selectedDate; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		String fechaIntent = intent.getStringExtra("fecha");
		
		// The full month name is parsed in the default locale; a fecha that does not parse, such
		// as one with a numeric month or another locale's month names, shows today.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MMMM/yyyy"); 
		try {
			selectedDate = formatter.parse(fechaIntent);
		} catch (ParseException e1) {
			e1.printStackTrace();
			selectedDate = new Date();
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);

		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months are zero-based, as is the DatePickerDialog month argument, so the value
		// is passed on unchanged.
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		
		super.onCreate(savedInstanceState); 
		// Create the date picker dialog and show it
		DatePickerDialog.OnDateSetListener listener =  new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int y, int m, int d) {
                		
                		String dia = String.format("%02d", d);
                		// The picker's month is zero-based, so March arrives as 2 and is written
                		// as 03; day 5 becomes 05, giving 05/03/ followed by the year.
                		String mes = String.format("%02d", m+1);
                		
                		String fecha = dia +"/" +mes + "/" + String.valueOf(y);
                		
                		// Reusing the launching intent sends back any other extras the caller
                		// supplied, with fecha replaced by the new value.
                		Intent intent = getIntent();
                		intent.putExtra("fecha", fecha);
	                	setResult(RESULT_OK, intent);
	                	finish();
                }
            };
		DatePickerDialog ddp = new DatePickerDialog( this, R.style.MyDatePickerDialogTheme, listener, year, month, day);
		ddp.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		ddp.show();
		
	}
}
