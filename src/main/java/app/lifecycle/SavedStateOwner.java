package app.lifecycle;

import androidx.savedstate.SavedStateRegistryOwner;

/**
 * The owner of a view tree's saved state, stored on a view under
 * ViewTreeIds.view_tree_saved_state_registry_owner.
 */
public interface SavedStateOwner extends SavedStateRegistryOwner {
}
