/*
 * Holds one product row for a bill as strings: id, name, price, channel counts, status, and
 * selection id and type. It parcels them for transfer between components. Several setters with
 * different names write the same field, so the object can be filled from records that label the id
 * or name differently; whichever setter is called last wins.
 */
package invoicemodel;

import android.os.Parcel;
import android.os.Parcelable;

public class BillItem2 implements Parcelable {

    private String id;
    private String productName;
    private String price;
    private String sdCount;
    private String hdCount;
    private String status;
    private String selectedId;
    private String selectedType;

    public BillItem2() {
    }

    /**
     * The eight readString calls follow the same order as writeToParcel; a new field must be added
     * at the same position in both.
     */
    protected BillItem2(Parcel in) {
        id = in.readString();
        productName = in.readString();
        price = in.readString();
        sdCount = in.readString();
        hdCount = in.readString();
        status = in.readString();
        selectedId = in.readString();
        selectedType = in.readString();
    }

    public static final Creator<BillItem2> CREATOR = new Creator<BillItem2>() {
        @Override
        public BillItem2 createFromParcel(Parcel in) {
            return new BillItem2(in);
        }

        @Override
        public BillItem2[] newArray(int size) {
            return new BillItem2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeString(sdCount);
        dest.writeString(hdCount);
        dest.writeString(status);
        dest.writeString(selectedId);
        dest.writeString(selectedType);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * setId, setPackId, setPid and setPackageId all store into id; for example, setPackId("7")
     * followed by setPid("9") leaves id as "9".
     */
    public void setPackId(String packId) {
        this.id = packId;
    }

    public void setPid(String pid) {
        this.id = pid;
    }

    public void setPackageId(String packageId) {
        this.id = packageId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * setName, setPackName, setPname and setPackageName all write productName, so only the last
     * one called is kept.
     */
    public void setName(String name) {
        this.productName = name;
    }

    public void setPackName(String packName) {
        this.productName = packName;
    }

    public void setPname(String pname) {
        this.productName = pname;
    }

    public void setPackageName(String packageName) {
        this.productName = packageName;
    }

    /**
     * The price stays a string as received; no parsing or formatting happens here.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    // The SD and HD channel counts of the row the bill was asked from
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }
}
