/*
 * Wraps a single package id string, exposed only through its getter.
 */
package invoicemodel;

public class PackageItem {

    private String packageId;

    public String getPackageId() {
        return packageId;
    }
}
