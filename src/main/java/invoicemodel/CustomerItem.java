package invoicemodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one customer's account number, first name, dealer id, customer id and a key string
 * between Android components as a Parcelable. getAccountNumber and getAccountNo are aliases for
 * one field, as are getCustomerName and getName.
 */
public class CustomerItem implements Parcelable {

    private String accountNumber;
    private String firstName;
    /**
     * Primitive ints, so an unset dealer or customer id is 0, and neither can carry null through
     * the parcel.
     */
    private int dealerId;
    private int customerId;
    private String decodedKey;

    public CustomerItem() {
    }

    /**
     * Reads string, string, int, int, string in the order writeToParcel writes them; reordering
     * either side shifts every later field. For example, a dealerId of 12 and a customerId of 34
     * come back correctly only while both ints keep their positions.
     */
    protected CustomerItem(Parcel in) {
        accountNumber = in.readString();
        firstName = in.readString();
        dealerId = in.readInt();
        customerId = in.readInt();
        decodedKey = in.readString();
    }

    public static final Creator<CustomerItem> CREATOR = new Creator<CustomerItem>() {
        @Override
        public CustomerItem createFromParcel(Parcel in) {
            return new CustomerItem(in);
        }

        @Override
        public CustomerItem[] newArray(int size) {
            return new CustomerItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountNumber);
        dest.writeString(firstName);
        dest.writeInt(dealerId);
        dest.writeInt(customerId);
        dest.writeString(decodedKey);
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountNo() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getCustomerName() {
        return firstName;
    }

    public String getName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    // Saved as registration field 5, which HomeScreen reads as the dealer id
    public int getDealerId() {
        return dealerId;
    }

    public void setDealerId(int dealerId) {
        this.dealerId = dealerId;
    }

    /**
     * Alias of setDealerId; both write dealerId, and setDigiCustomerId likewise writes customerId.
     */
    public void setDigiDealerId(int digiDealerId) {
        this.dealerId = digiDealerId;
    }

    // Saved as registration field 6, the digi customer id
    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setDigiCustomerId(int digiCustomerId) {
        this.customerId = digiCustomerId;
    }

    // Saved as registration field 7
    public String getDecodedKey() {
        return decodedKey;
    }

    public void setDecodedKey(String decodedKey) {
        this.decodedKey = decodedKey;
    }
}
