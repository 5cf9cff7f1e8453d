/*
 * Lazily supplies a lifecycle registry and a saved-state controller for an owner, plus a state
 * object given at construction. The first call to getLifecycle, getSavedStateRegistry or getState
 * creates both together, and handleLifecycleEvent moves the registry to each event's target state.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public class FragmentLifecycleOwner implements SavedStateRegistryOwner, UiStateOwner {
    public LifecycleRegistry lifecycleRegistry = null;
    public SavedStateRegistryController savedStateRegistryController = null;
    public final UiState viewModelStore;

    public FragmentLifecycleOwner(Fragment fragment, UiState viewModelStore) {
        this.viewModelStore = viewModelStore;
    }

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        this.ensureRegistries();
        return this.savedStateRegistryController.registry;
    }

    /**
     * This does not create the registries itself, so a getter or ensureRegistries must run first,
     * or lifecycleRegistry is still null.
     */
    public void handleLifecycleEvent(Lifecycle.Event event) {
        this.lifecycleRegistry.enforceMainThreadIfNeeded("handleLifecycleEvent");
        this.lifecycleRegistry.moveToState(event.getTargetState());
    }

    public void ensureRegistries() {
        // Both objects are created together, so a non-null lifecycleRegistry means the controller
        // exists too.
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new LifecycleRegistry(this);
            this.savedStateRegistryController = new SavedStateRegistryController(this);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        this.ensureRegistries();
        return this.lifecycleRegistry;
    }

    @Override
    public UiState getState() {
        // This creates the registries even though only the stored state is returned, so every
        // getter has the same first-access behaviour.
        this.ensureRegistries();
        return this.viewModelStore;
    }
}
