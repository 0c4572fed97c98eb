/*
 * Attaches a SavedStateRegistryOwner to a view as its tag, keyed by the id held in ViewTreeIds.
 */
package app.lifecycle;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

public final class ViewTreeOwnerKt {
    public static final void setSavedStateOwner(View view, SavedStateRegistryOwner owner) {
        view.setTag(ViewTreeIds.view_tree_saved_state_registry_owner, owner);
    }
}
