/*
 * Pairs an id with a name; getLabel returns the name given to setName, and both stay null until
 * set.
 */
package invoicemodel;

public class SpinnerItem {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
