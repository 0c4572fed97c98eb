/*
 * Holds a box number, creation date, package name, status and operation type as strings, and
 * passes them between Android components as a Parcelable.
 */
package invoicemodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ActDeactItem implements Parcelable {

    private String boxNumber;
    private String createdOn;
    private String packageName;
    private String status;
    private String operationType;

    public ActDeactItem() {
    }

    /**
     * Field order here must match writeToParcel exactly; since every field is read with
     * readString, swapping two reads would silently put one string into the other's field.
     */
    protected ActDeactItem(Parcel in) {
        boxNumber = in.readString();
        createdOn = in.readString();
        packageName = in.readString();
        status = in.readString();
        operationType = in.readString();
    }

    public static final Creator<ActDeactItem> CREATOR = new Creator<ActDeactItem>() {
        @Override
        public ActDeactItem createFromParcel(Parcel in) {
            return new ActDeactItem(in);
        }

        @Override
        public ActDeactItem[] newArray(int size) {
            return new ActDeactItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxNumber);
        dest.writeString(createdOn);
        dest.writeString(packageName);
        dest.writeString(status);
        dest.writeString(operationType);
    }

    /**
     * The getter names differ from the setters: getSerial returns the value given to setBoxNumber,
     * getCrDate the created date, getPackName the package name and getOpType the operation type.
     */
    public String getSerial() {
        return boxNumber;
    }

    public void setBoxNumber(String boxNumber) {
        this.boxNumber = boxNumber;
    }

    public String getCrDate() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getPackName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
