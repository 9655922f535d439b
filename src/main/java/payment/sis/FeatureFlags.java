/*
 * A single process-wide switch, true by default, that any code can read or change.
 */
package payment.sis;

public class FeatureFlags {
    public static boolean enabled = true;
}
