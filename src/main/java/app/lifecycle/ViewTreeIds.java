/*
 * Holds the resource id used as the view-tag key for a saved-state registry owner.
 */
package app.lifecycle;

import itp.com.ezybill_selfcare.R;

public final class ViewTreeIds {
    public static final int view_tree_saved_state_registry_owner;

    static {
        view_tree_saved_state_registry_owner = R.id.view_tree_saved_state_registry_owner;
    }
}
