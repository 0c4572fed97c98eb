/*
 * Plain bean for one channel, package or broadcaster row, filled through whichever setter matches
 * the field label in the source record. Many setters are aliases that write one shared field, so
 * the last call decides its value. Several getters likewise read the same field under other names.
 */
package invoicemodel;

public class ChannelInfo {

    // customer_service_id, package_id or product_id, whichever the screen stores as the row's id
    private String packageId;
    private String productId;
    // channel_name, broadcaster_name, or the pname of a row filled with setName
    private String name;
    /**
     * Separate from name: setName writes both fields, but setChannelName and setBroadcasterName
     * leave this one untouched, and setPname and setPackageName change only this one.
     */
    private String packName;
    // base_price or price
    private String price;
    /**
     * Written only by setChannelPrice; getPrice and getBasePrice read price, not this field.
     */
    private String channelPrice;
    private String logo;
    private String sdCount;
    private String hdCount;
    // monthly_or_yearly
    private String billingCycle;
    private String validity;
    private String validityDays;
    /**
     * Defaults to an empty string instead of null, so getPricingType and getExtensionFlag return a
     * non-null value when no pricing setter was called.
     */
    private String pricingType = "";
    private String smsPackageId;
    private String billCustomerServiceId;
    private String alacarte;
    private String isBasePackage;
    private String broadcasterId;
    private String channelLanguage;
    private String billPeriodEndDate;
    private String channelId;
    private String type;
    private String status;
    private String broadcaster;
    private String remarks;
    private String category;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * getId and getPackageId read the same field; setId, setPackageId and setCustomerServiceId all
     * overwrite it, so the last one applied wins.
     */
    public String getId() {
        return packageId;
    }

    public void setId(String id) {
        this.packageId = id;
    }

    public void setCustomerServiceId(String customerServiceId) {
        this.packageId = customerServiceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    /**
     * Fills both display fields at once. Calling setName("News") and then setPname("Basic") leaves
     * getName as "News" and getPackName as "Basic"; the reverse order leaves both as "News".
     */
    public void setName(String name) {
        this.name = name;
        this.packName = name;
    }

    /**
     * Unlike setName, this changes only name, so getPackName keeps its earlier value.
     */
    public void setChannelName(String channelName) {
        this.name = channelName;
    }

    public void setBroadcasterName(String broadcasterName) {
        this.name = broadcasterName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPname(String pname) {
        this.packName = pname;
    }

    public String getPackageName() {
        return packName;
    }

    public void setPackageName(String packageName) {
        this.packName = packageName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * getPrice and getBasePrice both read price; setPrice and setBasePrice overwrite each other.
     */
    public String getBasePrice() {
        return price;
    }

    public void setBasePrice(String basePrice) {
        this.price = basePrice;
    }

    public void setChannelPrice(String channelPrice) {
        this.channelPrice = channelPrice;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * setChannelImage and setChannelLogo both store into logo, which is read back through getLogo.
     */
    public void setChannelImage(String channelImage) {
        this.logo = channelImage;
    }

    public void setChannelLogo(String channelLogo) {
        this.logo = channelLogo;
    }

    public String getSdCount() {
        return sdCount;
    }

    public void setSdCount(String sdCount) {
        this.sdCount = sdCount;
    }

    /**
     * Alias of setSdCount; likewise, setHdChannelsCount is an alias of setHdCount.
     */
    public void setSdChannelsCount(String sdChannelsCount) {
        this.sdCount = sdChannelsCount;
    }

    public String getHdCount() {
        return hdCount;
    }

    public void setHdCount(String hdCount) {
        this.hdCount = hdCount;
    }

    public void setHdChannelsCount(String hdChannelsCount) {
        this.hdCount = hdChannelsCount;
    }

    /**
     * Returns the billing cycle text stored by setBillingCycle or setMonthlyOrYearly.
     */
    public String getPriceSuffix() {
        return billingCycle;
    }

    public void setBillingCycle(String billingCycle) {
        this.billingCycle = billingCycle;
    }

    public void setMonthlyOrYearly(String monthlyOrYearly) {
        this.billingCycle = monthlyOrYearly;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    /**
     * validityDays is kept apart from validity and has no getter here.
     */
    public void setValidityDays(String validityDays) {
        this.validityDays = validityDays;
    }

    // pricing_structure_type; "1" allows a service extension
    public String getPricingType() {
        return pricingType;
    }

    public void setPricingType(String pricingType) {
        this.pricingType = pricingType;
    }

    public void setPricingStructureType(String pricingStructureType) {
        this.pricingType = pricingStructureType;
    }

    /**
     * Same field as getPricingType, read under the name used for the extension check.
     */
    public String getExtensionFlag() {
        return pricingType;
    }

    public String getSmsPackageId() {
        return smsPackageId;
    }

    public void setSmsPackageId(String smsPackageId) {
        this.smsPackageId = smsPackageId;
    }

    public String getSmsPackId() {
        return smsPackageId;
    }

    public String getBillCustomerServiceId() {
        return billCustomerServiceId;
    }

    public void setBillCustomerServiceId(String billCustomerServiceId) {
        this.billCustomerServiceId = billCustomerServiceId;
    }

    /**
     * setAlacarte through setBillPeriodEndDate only store their values; this class reads none of
     * them back.
     */
    public void setAlacarte(String alacarte) {
        this.alacarte = alacarte;
    }

    public void setIsBasePackage(String isBasePackage) {
        this.isBasePackage = isBasePackage;
    }

    public void setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

    public void setChannelLanguage(String channelLanguage) {
        this.channelLanguage = channelLanguage;
    }

    public void setBillPeriodEndDate(String billPeriodEndDate) {
        this.billPeriodEndDate = billPeriodEndDate;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBroadcaster() {
        return broadcaster;
    }

    public void setBroadcaster(String broadcaster) {
        this.broadcaster = broadcaster;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCategory() {
        return category;
    }
}
