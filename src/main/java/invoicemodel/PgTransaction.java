/*
 * Holds one payment transaction as text. It records payment and transaction identifiers, date,
 * amount, mode, status, response message and tries, plus distributor, sub-distributor and LCO
 * details with contact data. It has no behaviour beyond getters and setters, and many getters use
 * shortened names that differ from their setters.
 */
package invoicemodel;

public class PgTransaction {

    /**
     * Every field is a String left null until its setter runs; amounts and counts are not parsed.
     */
    private String paymentId;
    private String payDate;
    /**
     * Stored as text, so a value such as "150.00" stays exactly as given; any arithmetic must
     * parse it first.
     */
    private String amount;
    private String transactionNo;
    private String mode;
    /**
     * transactionId and transactionNo are two separate fields with their own setters.
     */
    private String transactionId;
    private String status;
    private String responseMsg;
    private String transactionType;
    private String displayName;
    private String createdDate;
    /**
     * A count kept as text; getTries returns it unchanged.
     */
    private String tries;
    private String distributorCode;
    private String subdistributorCode;
    private String name;
    private String code;
    private String lcoCode;
    private String businessName;
    private String mobileNo;
    private String email;

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the value given to setResponseMsg; getTransType and getDispName likewise read
     * transactionType and displayName.
     */
    public String getRespMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getTransType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getDispName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns createdDate, which is separate from payDate.
     */
    public String getCreateDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getTries() {
        return tries;
    }

    public void setTries(String tries) {
        this.tries = tries;
    }

    /**
     * getDiscode and getSubDiscode return the distributor and sub-distributor codes set through
     * setDistributorCode and setSubdistributorCode.
     */
    public String getDiscode() {
        return distributorCode;
    }

    public void setDistributorCode(String distributorCode) {
        this.distributorCode = distributorCode;
    }

    public String getSubDiscode() {
        return subdistributorCode;
    }

    public void setSubdistributorCode(String subdistributorCode) {
        this.subdistributorCode = subdistributorCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * code is independent of lcoCode and of the distributor codes; each has its own setter.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLcoCode() {
        return lcoCode;
    }

    public void setLcoCode(String lcoCode) {
        this.lcoCode = lcoCode;
    }

    /**
     * Returns businessName; getMobile below returns the value set by setMobileNo.
     */
    public String getBName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getMobile() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
