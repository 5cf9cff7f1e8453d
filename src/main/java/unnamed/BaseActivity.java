/*
 * Activity base that owns a LifecycleRegistry and routes key events through KeyEventDispatcher,
 * which can consume an event before the view hierarchy sees it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;

public class BaseActivity extends Activity implements LifecycleProvider, KeyEventDispatcher.Component {
  public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    final View rootView = getWindow().getDecorView();
    // A true result from the pre-hierarchy pass means the event was consumed, so neither the
    // dispatcher nor the Activity handles it further.
    if (rootView != null && KeyEventDispatcher.dispatchBeforeHierarchy(rootView, event))
      return true;

    return KeyEventDispatcher.dispatchKeyEvent(this, rootView, this, event);
  }

  @Override
  public boolean dispatchKeyShortcutEvent(KeyEvent event) {
    final View rootView = getWindow().getDecorView();

    // Shortcut events get only the pre-hierarchy pass; if it does not consume them, the Activity's
    // own shortcut handling runs.
    if (rootView != null && KeyEventDispatcher.dispatchBeforeHierarchy(rootView, event))
      return true;
    else
      return super.dispatchKeyShortcutEvent(event);
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityInitializer.injectIfNeededIn(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    lifecycleRegistry.enforceMainThreadIfNeeded("markState");
    lifecycleRegistry.enforceMainThreadIfNeeded("setCurrentState");
    // The registry runs its main-thread checks, then the lifecycle drops to CREATED before the
    // state is saved.
    lifecycleRegistry.moveToState(Lifecycle.State.CREATED);
    super.onSaveInstanceState(outState);
  }

  @Override
  public boolean superDispatchKeyEvent(KeyEvent event) {
    // Exposes the Activity's built-in key dispatch, which the dispatchKeyEvent override above
    // hides from callers.
    return super.dispatchKeyEvent(event);
  }
}
