/*
 * Keeps one bill line and passes it between components as a Parcelable: a name, the SD, HD and
 * total channel counts as strings, and five Double amounts. Only the name, the SD and HD counts
 * and billAmount have getters; the total count, the shares, the tax and the total amount can only
 * be set and parceled.
 */
package invoicemodel;

import android.os.Parcel;
import android.os.Parcelable;

public class BillItem implements Parcelable {

    private String name;
    private String sdCount;
    private String hdCount;
    private String totalChannels;
    /**
     * Boxed Double so that an amount can be absent (null) instead of 0.0.
     */
    private Double lcoShare;
    private Double msoShare;
    private Double billAmount;
    private Double taxAmount;
    private Double totalAmount;

    public BillItem() {
    }

    protected BillItem(Parcel in) {
        name = in.readString();
        sdCount = in.readString();
        hdCount = in.readString();
        totalChannels = in.readString();
        // readValue is used for the Double fields so that a null amount survives the round trip,
        // which readDouble could not do. The order of the nine reads mirrors writeToParcel.
        lcoShare = (Double) in.readValue(Double.class.getClassLoader());
        msoShare = (Double) in.readValue(Double.class.getClassLoader());
        billAmount = (Double) in.readValue(Double.class.getClassLoader());
        taxAmount = (Double) in.readValue(Double.class.getClassLoader());
        totalAmount = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<BillItem> CREATOR = new Creator<BillItem>() {
        @Override
        public BillItem createFromParcel(Parcel in) {
            return new BillItem(in);
        }

        @Override
        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sdCount);
        dest.writeString(hdCount);
        dest.writeString(totalChannels);
        // writeValue tags each value with its type, so a null is written as a null marker and read
        // back as null.
        dest.writeValue(lcoShare);
        dest.writeValue(msoShare);
        dest.writeValue(billAmount);
        dest.writeValue(taxAmount);
        dest.writeValue(totalAmount);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSdCount() {
        return sdCount;
    }

    public void setSdCount(String sdCount) {
        this.sdCount = sdCount;
    }

    public String getHdCount() {
        return hdCount;
    }

    public void setHdCount(String hdCount) {
        this.hdCount = hdCount;
    }

    public void setTotalChannels(String totalChannels) {
        this.totalChannels = totalChannels;
    }

    public void setLcoShare(Double lcoShare) {
        this.lcoShare = lcoShare;
    }

    public void setMsoShare(Double msoShare) {
        this.msoShare = msoShare;
    }

    /**
     * Returns billAmount, the value given to setBillAmount, not a separate price field.
     */
    public Double getPrice() {
        return billAmount;
    }

    public void setBillAmount(Double billAmount) {
        this.billAmount = billAmount;
    }

    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
