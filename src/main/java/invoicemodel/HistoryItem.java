/*
 * Holds one payment history entry as strings: paid date, payment mode, paid amount, receipt number
 * and remarks.
 */
package invoicemodel;

public class HistoryItem {

    /**
     * Left null until its setter runs; no default is assigned.
     */
    private String paidOn;
    private String paymentMode;
    private String paidAmount;
    private String receiptNo;
    private String remarks;

    public String getPaidOn() {
        return paidOn;
    }

    public void setPaidOn(String paidOn) {
        this.paidOn = paidOn;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * Returns the value stored by setPaidAmount; it is kept as text, not parsed into a number.
     */
    public String getAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
