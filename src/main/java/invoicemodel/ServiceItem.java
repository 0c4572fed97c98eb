/*
 * Carries one service row as mostly string fields, set one by one through setters. Only some
 * fields have getters, and several getters use a different name from the setter that writes the
 * field, such as getPackageName for productName and getTypeName for type.
 */
package invoicemodel;

public class ServiceItem {

    private String serialNumber;
    private String productId;
    private String productName;
    private String startDate;
    private String endDate;
    private String stockId;
    private String macNumber;
    /**
     * billAmount is the only numeric field and stays 0 when never set; price and quantity remain
     * strings, so no arithmetic happens here.
     */
    private int billAmount;
    private String status;
    private String quantity;
    private String type;
    private String price;
    private String base;
    private String alaCarte;

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPackageName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setMacNumber(String macNumber) {
        this.macNumber = macNumber;
    }

    public void setBillAmount(int billAmount) {
        this.billAmount = billAmount;
    }

    /**
     * getStatus and getActiveFlag read the one status field, which both setStatusLabel and
     * setStatus write, so whichever setter ran last decides what both getters return.
     */
    public String getStatus() {
        return status;
    }

    public String getActiveFlag() {
        return status;
    }

    public void setStatusLabel(String statusLabel) {
        this.status = statusLabel;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTypeName() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * base and alaCarte are independent strings, and nothing here keeps them exclusive.
     */
    public String getBaseFlag() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getAlacarteFlag() {
        return alaCarte;
    }

    public void setAlaCarte(String alaCarte) {
        this.alaCarte = alaCarte;
    }
}
