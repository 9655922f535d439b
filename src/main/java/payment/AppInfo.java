package payment;

import com.garsanor.renfeatendo.R;

/**
 * The payment library's view ids.
 */
public final class AppInfo {
    public static final int wv_webviewPayment = R.id.wv_webviewPayment;
    public static final int pb_progressbar = R.id.pb_progressbar;
}
