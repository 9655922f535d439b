package app.model;

/**
 * One entry of the other-apps list, as the web service sends it.
 */
public class AppInfo {

    private String packageName;
    private String title;
    private String description;
    private String iconUrl;

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
