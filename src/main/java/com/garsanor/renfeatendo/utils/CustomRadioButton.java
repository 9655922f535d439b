/*
 * A RadioButton whose constructors only delegate to the superclass; its one addition, setFont,
 * leaves the typeface alone, so buttons keep whatever font their style gives them.
 */
package com.garsanor.renfeatendo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CustomRadioButton extends RadioButton {
	
	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRadioButton(Context context) {
		super(context);
	}
	
	public void setFont(String name) {
		// The font is not applied; this is a no-op.
	}
	
}
