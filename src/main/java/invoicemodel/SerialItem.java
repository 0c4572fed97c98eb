/*
 * Holds serialNumber, vcNumber, casServerId and boxId as plain strings, each null until its setter
 * runs.
 */
package invoicemodel;

public class SerialItem {

    private String serialNumber;
    private String vcNumber;
    private String casServerId;
    private String boxId;

    /**
     * Reads the same field as getSerialNumber, so one setSerialNumber call serves both getters.
     */
    public String getSerialNo() {
        return serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVcNo() {
        return vcNumber;
    }

    public void setVcNumber(String vcNumber) {
        this.vcNumber = vcNumber;
    }

    public String getCasServerId() {
        return casServerId;
    }

    public void setCasServerId(String casServerId) {
        this.casServerId = casServerId;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }
}
