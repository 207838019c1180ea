package com.misavio.flowerphotoframes.json;

/**
 * One entry of the online charts: an app as AppInfo holds it, with the chart's further fields.
 * HomeActivity.parseApp fills every field.
 */
public class AppItem extends AppInfo {
    private String banner;
    private String app;
    private String desc;
    private String id;
    /**
     * Boxed as well: null until setIsWeb is called.
     */
    private Boolean isWeb;
    /**
     * Boxed, so an item never given an order holds null, and sortApps then throws
     * NullPointerException on it.
     */
    private Integer order;
    private String trackingUrl;
    private String url;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsWeb(Boolean isWeb) {
        this.isWeb = isWeb;
    }

    /**
     * The position in its chart; AppUtils.sortApps orders by it.
     */
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
