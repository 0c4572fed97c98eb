/*
 * Checks that a list row's details toggle acts on that row alone and that a recycled holder shows
 * its new row collapsed. It does this by creating a separate holder for row 0 beside the list's
 * own row 1 view, clicking both toggles, and then rebinding that holder to row 1.
 */
package app.cytanix;

import static itp.com.ezybill_selfcare.AppTestBase.row;
import static itp.com.ezybill_selfcare.AppTestBase.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import itp.com.ezybill_selfcare.R;

/** The details toggle of the rows of the signed-in lists (complaints, payments, invoices, act/deact report, services). */
final class DetailRows {
    private DetailRows() {
    }

    /**
     * Expands row 0, then taps row 1's toggle once: row 1 shows its details. Then binds row 0's
     * holder to row 1, as scrolling recycles it: it shows row 1 collapsed. The caption
     * (tv_morenhide), where the row has one, goes with the details.
     */
    static void assertEachRowTogglesItsOwnDetails(RecyclerView list, int toggle, int details) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder of its own is created and bound for row 0 so that it and row 1's shown view are
        // different objects; clicking one must then leave the other alone.
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(first, 0);
        View second = row(list, 1);
        first.itemView.findViewById(toggle).performClick();
        second.findViewById(toggle).performClick();
        assertEquals(View.VISIBLE, second.findViewById(details).getVisibility());
        boolean captioned = second.findViewById(R.id.tv_morenhide) != null;
        if (captioned) {
            assertEquals("Hide Details", text(second, R.id.tv_morenhide));
        }

        // Row 1's own view was just expanded, yet this fresh bind to row 1 must show it collapsed,
        // so the expanded state is expected to live on the view and be reset by every bind.
        adapter.bindViewHolder(first, 1);
        assertEquals(View.GONE, first.itemView.findViewById(details).getVisibility());
        if (captioned) {
            assertEquals("More Details", text(first.itemView, R.id.tv_morenhide));
        }
    }
}
