/*
 * Holds one nodal officer's name, mobile number, address, email, state and city. These can be set
 * all at once through the six-argument constructor or field by field.
 */
package invoicemodel;

public class NodalOfficer {

    private String name;
    private String mobile;
    private String address;
    private String email;
    private String stateName;
    private String cityName;

    public NodalOfficer() {
    }

    /**
     * Arguments are assigned in declaration order, so swapping two string arguments at a call site
     * silently stores them in the wrong fields.
     */
    public NodalOfficer(String name, String mobile, String address, String email, String stateName, String cityName) {
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.email = email;
        this.stateName = stateName;
        this.cityName = cityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Same as setMobile; getMobile returns whichever of the two was called last.
     */
    public void setMobileNo(String mobileNo) {
        this.mobile = mobileNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    // Shown by Nodal2Activity's child toast
    @Override
    public String toString() {
        // Returns the bare name, which is null if neither the constructor nor setName supplied
        // one.
        return name;
    }
}
