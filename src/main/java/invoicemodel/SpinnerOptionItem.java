/*
 * Adds no members, so it behaves exactly like SpinnerItem.
 */
package invoicemodel;

public class SpinnerOptionItem extends SpinnerItem {
}
