/*
 * Integer resource IDs for attributes: font-provider settings (authority, certificates, fetch
 * strategy and timeout, package, query), font family, style, weight, variation settings and TTC
 * index, plus alpha, elevation and drawer layout style.
 */
package app.res.compat;

public final class FontAttrs {
    public static final int alpha = 2130968620;
    public static final int drawerLayoutStyle = 2130968925;
    public static final int elevation = 2130968933;
    public static final int font = 2130969015;
    public static final int fontProviderAuthority = 2130969020;
    public static final int fontProviderCerts = 2130969021;
    public static final int fontProviderFetchStrategy = 2130969022;
    public static final int fontProviderFetchTimeout = 2130969023;
    public static final int fontProviderPackage = 2130969024;
    public static final int fontProviderQuery = 2130969025;
    public static final int fontStyle = 2130969027;
    public static final int fontVariationSettings = 2130969028;
    public static final int fontWeight = 2130969029;
    public static final int ttcIndex = 2130969642;
}
