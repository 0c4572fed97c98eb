/*
 * Holds one complaint entry as strings, with plain getters and setters: date, description,
 * category, ticket number and status.
 */
package invoicemodel;

public class ComplaintRecord {

    /**
     * Kept as the raw text received; no date parsing happens in this class.
     */
    private String date;
    private String description;
    private String category;
    private String ticketNumber;
    private String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the description field; its setter is setDescription, not setComplaint.
     */
    public String getComplaint() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
