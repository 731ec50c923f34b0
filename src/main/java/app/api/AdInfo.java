/*
 * Mutable ad record of id, title and URL; the fields are public, so the getters and setters are
 * only one way in, and none of them checks or changes its value.
 */
package app.api;

/**
 * Fields stay null until set.
 */
public class AdInfo {

    public String adId;

    public String adTitle;

    public String adUrl;

    public void track(String url) {

    }

    public void log(String status) {

    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }
}
