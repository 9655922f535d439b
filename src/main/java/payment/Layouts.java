package payment;

import com.garsanor.renfeatendo.R;

/**
 * The payment library's layouts.
 */
public final class Layouts {
    public static final int activity_web_view_payment = R.layout.activity_web_view_payment;
}
