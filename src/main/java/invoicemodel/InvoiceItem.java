/*
 * Holds one invoice line as strings: bill number and date, service id, amounts, quantity, due
 * date, device numbers, price, tax, billing id and product name. Several getters use names unlike
 * their setters. Some fields, such as quantity, discount, tax and billing id, can only be set.
 */
package invoicemodel;

public class InvoiceItem {

    private String billNo;
    private String billDate;
    private String customerServiceId;
    private String billAmount;
    private String quantity;
    private String dueDate;
    /**
     * Amounts are strings, so no totals are computed here; totalAmount is only what setTotalAmount
     * stored.
     */
    private String totalAmount;
    private String serialNumber;
    private String vcNumber;
    private String discountAmount;
    private String price;
    private String taxAmount;
    private String billingId;
    private String productName;

    /**
     * Returns the bill number stored by setBillNo; getInvoiceDate likewise returns the bill date.
     */
    public String getInvoiceNumber() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getInvoiceDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setCustomerServiceId(String customerServiceId) {
        this.customerServiceId = customerServiceId;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * getSerial and getVc return the values set through setSerialNumber and setVcNumber.
     */
    public String getSerial() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVc() {
        return vcNumber;
    }

    public void setVcNumber(String vcNumber) {
        this.vcNumber = vcNumber;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Returns price as given to setPrice; getPackageName returns productName from setProductName.
     */
    public String getBasePrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public String getPackageName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
