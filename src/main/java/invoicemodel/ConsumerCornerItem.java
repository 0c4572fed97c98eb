/*
 * Holds a display name, a description and an information type for one listed item.
 */
package invoicemodel;

public class ConsumerCornerItem {

    private String displayName;
    private String description;
    private String informationType;

    public String getName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the text given to setDescription; getName likewise returns the display name.
     */
    public String getPath() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInformationType(String informationType) {
        this.informationType = informationType;
    }
}
