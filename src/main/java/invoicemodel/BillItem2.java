package invoicemodel;

import android.os.Parcel;
import android.os.Parcelable;

public class BillItem2 implements Parcelable {

    private String id;
    private String productName;
    private String price;
    private String description;
    private String shortDescription;
    private String status;
    private String selectedId;
    private String selectedType;

    public BillItem2() {
    }

    protected BillItem2(Parcel in) {
        id = in.readString();
        productName = in.readString();
        price = in.readString();
        description = in.readString();
        shortDescription = in.readString();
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
        dest.writeString(description);
        dest.writeString(shortDescription);
        dest.writeString(status);
        dest.writeString(selectedId);
        dest.writeString(selectedType);
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // The SD channel count of the row the bill was asked from
    public void setDealerId(String dealerId) {
        this.description = dealerId;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    // The HD channel count of the row the bill was asked from
    public void setCustomerId(String customerId) {
        this.shortDescription = customerId;
    }

    public void setPackageCode(String packageCode) {
        this.shortDescription = packageCode;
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
