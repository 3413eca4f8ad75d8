/*
 * Plain holder for one catalog ad, filled through its setters by whatever reads the catalog and
 * read back by the ad views. The class stores thirteen string fields but offers more getters than
 * fields, because several getters share one field. Setting one value therefore changes every
 * getter that aliases it. For example, setName feeds both getAppName and getTitle, and
 * setOnlyImage feeds getSingleBanner, getImageAd and getLayoutType. Each setter stores its
 * argument as given, so a null argument replaces the empty-string default.
 */
package app.ads;

/**
 * One entry of the in-house ad catalog (part_json of the catalog file). Every value is "" until
 * its key is read, because the ad views compare each getter with "".
 */
public class AdItem {
    /**
     * Returned unchanged by getType, the only getter with no alias.
     */
    private String type = "";
    private String onlyImage = "";
    private String name = "";
    private String actionButtonText = "";
    private String closeButtonText = "";
    private String actionButtonLink = "";
    private String descTextOne = "";
    private String descTextTwo = "";
    private String pkgName = "";
    private String rating = "";
    private String downloads = "";
    /**
     * Read through getBannerUrl, while partImage is read through getImageUrl, so banner and image
     * URLs come from different keys.
     */
    private String partFilepath = "";
    private String partImage = "";

    public void setType(String type) { this.type = type; }
    public void setOnlyImage(String onlyImage) { this.onlyImage = onlyImage; }
    public void setName(String name) { this.name = name; }
    public void setActionButtonText(String text) { this.actionButtonText = text; }
    public void setCloseButtonText(String text) { this.closeButtonText = text; }
    public void setActionButtonLink(String link) { this.actionButtonLink = link; }
    public void setDescTextOne(String text) { this.descTextOne = text; }
    public void setDescTextTwo(String text) { this.descTextTwo = text; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
    public void setRating(String rating) { this.rating = rating; }
    public void setDownloads(String downloads) { this.downloads = downloads; }
    public void setPartFilepath(String path) { this.partFilepath = path; }
    public void setPartImage(String image) { this.partImage = image; }

    public String getType() { return type; }
    public String getRating() { return rating; }
    public String getDownloads() { return downloads; }
    public String getCloseButtonText() { return closeButtonText; }
    /**
     * The field is named pkgName but the getter is getPackageName, so search by both names when
     * tracing a key.
     */
    public String getPackageName() { return pkgName; }
    public String getAppName() { return name; }
    public String getTitle() { return name; }
    /**
     * These three getters all read onlyImage, so a view that tests getLayoutType against "" is
     * testing the same value as one that tests getSingleBanner.
     */
    public String getSingleBanner() { return onlyImage; }
    public String getImageAd() { return onlyImage; }
    public String getLayoutType() { return onlyImage; }
    /**
     * getButtonText and getCtaText both read actionButtonText, and getLink and getUrl both read
     * actionButtonLink.
     */
    public String getButtonText() { return actionButtonText; }
    public String getCtaText() { return actionButtonText; }
    public String getLink() { return actionButtonLink; }
    public String getUrl() { return actionButtonLink; }
    /**
     * The first description is exposed as subtitle, sub-text and body; the second, below, as
     * description, primary text and alternate body.
     */
    public String getSubtitle() { return descTextOne; }
    public String getSubText() { return descTextOne; }
    public String getBody() { return descTextOne; }
    public String getDescription() { return descTextTwo; }
    public String getPrimaryText() { return descTextTwo; }
    public String getAlternateBody() { return descTextTwo; }
    public String getImageUrl() { return partImage; }
    public String getBannerUrl() { return partFilepath; }
}
