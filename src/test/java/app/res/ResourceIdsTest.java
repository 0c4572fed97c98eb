/*
 * Confirms that resource ids used as plain numbers resolve to the intended resources. A
 * saved-state owner set through ViewTreeOwnerKt must land under the view tag that androidx reads.
 * Every public field of SupportResourceIds must name a dimen resource of the same name.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import app.lifecycle.ViewTreeOwnerKt;
import itp.com.ezybill_selfcare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The resource ids that app.lifecycle and app.res use as plain numbers. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void savedStateOwnerSetOnViewIsFoundUnderItsId() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A minimal owner with its own lifecycle and saved-state controller; the test only needs
        // an instance it can recognise again.
        SavedStateRegistryOwner owner = new SavedStateRegistryOwner() {
            private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
            private final SavedStateRegistryController controller = SavedStateRegistryController.create(this);

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }

            @Override
            public SavedStateRegistry getSavedStateRegistry() {
                return controller.getSavedStateRegistry();
            }
        };

        ViewTreeOwnerKt.setSavedStateOwner(view, owner);

        // The tag id must match the one androidx uses, or ViewTreeSavedStateRegistryOwner.get
        // would return null.
        assertSame(owner, view.getTag(R.id.view_tree_saved_state_registry_owner));
        // androidx finds it under its own name for the id
        assertSame(owner, ViewTreeSavedStateRegistryOwner.get(view));
    }

    @Test
    public void supportResourceIdsResolveToTheirDimensions() throws IllegalAccessException {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // getInt(null) reads static fields only, so every public field of SupportResourceIds must
        // be a static int id.
        for (Field field : SupportResourceIds.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            assertEquals("dimen", resources.getResourceTypeName(id));
        }
        // 64 dp converted with the device's display metrics, compared with a tolerance of 0.01 to
        // allow float rounding.
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, resources.getDisplayMetrics());
        assertEquals(expected, resources.getDimension(SupportResourceIds.notification_large_icon_width), 0.01f);
    }
}
