/*
 * Describes one customer device by serial number, VC number, stock id, status and box id, with an
 * integer show flag.
 */
package invoicemodel;

public class CustomerDevice {

    private String serialNumber;
    private String vcNumber;
    private String stockId;
    private String status;
    private String boxId;
    /**
     * Primitive int, so it reads 0 until setIsShow is called.
     */
    private int isShow;

    /**
     * Returns the serial number, the same value as getSerialNumber, under a second name.
     */
    public String getName() {
        return serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVcNumber() {
        return vcNumber;
    }

    public void setVcNumber(String vcNumber) {
        this.vcNumber = vcNumber;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
