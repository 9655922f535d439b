/*
 * An EditText that, when inflated from XML, sets its typeface from a font file named by its font
 * styleable attribute, loaded from the app's assets under fonts/. Each constructor first lets the
 * superclass finish its own setup and then calls applyCustomFont, so the custom typeface replaces
 * whatever the base style chose.
 */
package com.garsanor.renfeatendo.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garsanor.renfeatendo.R;

public class CustomEditText extends EditText {
	
	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.applyCustomFont(attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.applyCustomFont(attrs);
	}

	public CustomEditText(Context context) {
		super(context);
		this.applyCustomFont(null);
	}
	
	/**
	 * Loads fonts/<value of the font attribute> from assets. The code-only constructor passes null
	 * attrs, and then the default typeface stays.
	 */
	private void applyCustomFont(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomEditText);
			String fontName = attributeArray.getString(R.styleable.CustomEditText_font);
			if (fontName != null) {
				Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
				setTypeface(customFont);
			}
			// Recycling hands the typed array back for reuse, so it must come after the last read
			// from it.
			attributeArray.recycle();
		}
	}
}
