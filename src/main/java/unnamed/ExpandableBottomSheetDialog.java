/*
 * Shows a dialog's content inside a bottom sheet. Every setContentView form goes through
 * wrapContent. wrapContent lazily inflates the sheet container and behavior once via
 * ensureContainer and swaps the content into the sheet frame. It also wires outside-tap
 * cancelling, an accessibility dismiss action and, when the theme enables it, edge-to-edge inset
 * handling. The cancelable flag is mirrored into the behavior's hideable setting, and
 * defaultCallback cancels the dialog once the sheet is hidden. EdgeToEdgeCallback pads the sheet
 * and toggles a system UI flag while the sheet slides under the top inset.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jaldalin.app.us.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class ExpandableBottomSheetDialog
  extends BaseBottomSheetDialog {
  public BottomSheetBehavior<FrameLayout> behavior;
  public FrameLayout bottomSheetView;
  public FrameLayout container;
  public CoordinatorLayout coordinator;
  public boolean cancelable = true;
  /**
   * The theme's value is read on the first outside tap unless setCanceledOnTouchOutside already
   * set it; touchOutsideChecked records which has happened.
   */
  public boolean cancelOnTouchOutside = true;
  public boolean touchOutsideChecked;
  /**
   * The inset callback currently registered on the behavior, replaced on every insets dispatch.
   */
  public BottomSheetCallback edgeToEdgeCallback;
  public boolean edgeToEdgeEnabled;
  public static final int defaultFlags = 0;

  public BottomSheetCallback defaultCallback = new BottomSheetCallback() {
    @Override
    public void onStateChanged(View bottomSheet, int newState) {
      // Hiding is only possible while the behavior is hideable, which follows cancelable.
      if(newState == BottomSheetBehavior.STATE_HIDDEN) {
        cancel();
      }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
  };

  public ExpandableBottomSheetDialog(Context context, int theme) {
    // The theme is resolved by a static helper because nothing can run before the super
    // constructor.
    super(context, resolveTheme(context, theme));
    this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    // Read from the dialog's own theme, defaulting to false when the attribute is absent.
    this.edgeToEdgeEnabled = this.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge}).getBoolean(0, false);
  }

  private static int resolveTheme(Context context, int theme) {
    // Theme 0 means use the theme's bottomSheetDialogTheme attribute, and fall back to the design
    // light sheet theme when that is not set.
    if(theme == 0) {
      TypedValue dialog = new TypedValue();
      if(context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, dialog, true)) {
        theme = dialog.resourceId;
      } else {
        theme = R.style.Theme_Design_Light_BottomSheetDialog;
      }
    }

    return theme;
  }

  @Override
  public void cancel() {
    // Called for its side effect, so the container and behavior exist before the dialog is
    // cancelled.
    this.getBehavior();
    super.cancel();
  }

  /**
   * Inflates only once; later calls return the same container. Hideable starts from cancelable, so
   * a non-cancelable sheet cannot be swiped away.
   */
  public final FrameLayout ensureContainer() {
    if(this.container == null) {
      this.container = (FrameLayout) View.inflate(this.getContext(), R.layout.design_bottom_sheet_dialog, null);
      this.coordinator = (CoordinatorLayout) this.container.findViewById(R.id.coordinator);
      this.bottomSheetView = (FrameLayout) this.container.findViewById(R.id.design_bottom_sheet);
      this.behavior = BottomSheetBehavior.from(this.bottomSheetView);
      this.behavior.addBottomSheetCallback(this.defaultCallback);
      this.behavior.setHideable(this.cancelable);
    }

    return this.container;
  }

  public BottomSheetBehavior<FrameLayout> getBehavior() {
    if(this.behavior == null) {
      this.ensureContainer();
    }

    return this.behavior;
  }

  public final View wrapContent(final int layoutResId, View view, ViewGroup.LayoutParams params) {
    this.ensureContainer();
    final CoordinatorLayout coordinator = (CoordinatorLayout) this.container.findViewById(R.id.coordinator);
    // A layout id is inflated only when no view was passed, using the coordinator for layout
    // params without attaching to it.
    if(layoutResId != 0 && view == null) {
      view = this.getLayoutInflater().inflate(layoutResId, coordinator, false);
    }

    // Each insets dispatch removes the previous EdgeToEdgeCallback and registers one built from
    // the new insets, so at most one is active at a time.
    if(this.edgeToEdgeEnabled) {
      FrameLayout bottomSheetView = this.bottomSheetView;
      InsetsListener listener = new InsetsListener() {
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
          if(ExpandableBottomSheetDialog.this.edgeToEdgeCallback != null) {
            ExpandableBottomSheetDialog.this.behavior.callbacks.remove(ExpandableBottomSheetDialog.this.edgeToEdgeCallback);
          }

          ExpandableBottomSheetDialog.this.edgeToEdgeCallback = new EdgeToEdgeCallback(ExpandableBottomSheetDialog.this.bottomSheetView, insets);
          ExpandableBottomSheetDialog.this.behavior.addBottomSheetCallback(ExpandableBottomSheetDialog.this.edgeToEdgeCallback);
          return insets;
        }
      };
      AtomicInteger nextId = ViewCompat.sNextGeneratedId;
      ViewCompat.Api21Impl.setOnApplyWindowInsetsListener(bottomSheetView, listener);
    }

    // Clearing first makes a repeated setContentView replace the content rather than stack it.
    this.bottomSheetView.removeAllViews();
    if(params == null) {
      this.bottomSheetView.addView(view);
    } else {
      this.bottomSheetView.addView(view, params);
    }

    coordinator.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(ExpandableBottomSheetDialog.this.cancelable && ExpandableBottomSheetDialog.this.isShowing()) {
          // The theme attribute is read once, defaulting to true, then cached; the cache is
          // skipped if setCanceledOnTouchOutside already set the value.
          if(!ExpandableBottomSheetDialog.this.touchOutsideChecked) {
            TypedArray a = ExpandableBottomSheetDialog.this.getContext().obtainStyledAttributes(new int[]{16843611});
            ExpandableBottomSheetDialog.this.cancelOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            ExpandableBottomSheetDialog.this.touchOutsideChecked = true;
          }

          if(ExpandableBottomSheetDialog.this.cancelOnTouchOutside) {
            ExpandableBottomSheetDialog.this.cancel();
          }
        }

      }
    });
    // When cancelable, the node is marked dismissable and gains the same action id that
    // performAccessibilityAction below treats as a cancel request.
    ViewCompat.setAccessibilityDelegate(this.bottomSheetView, new AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper info) {
        originalDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
        if(ExpandableBottomSheetDialog.this.cancelable) {
          info.nodeInfo.addAction(1048576);
          info.nodeInfo.setDismissable(true);
        } else {
          info.nodeInfo.setDismissable(false);
        }

      }

      @Override
      public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if(action == 1048576 && ExpandableBottomSheetDialog.this.cancelable) {
          ExpandableBottomSheetDialog.this.cancel();
          return true;
        } else {
          return super.performAccessibilityAction(host, action, args);
        }
      }
    });
    // Consuming every touch on the sheet keeps taps inside it from reaching touch_outside behind
    // it.
    this.bottomSheetView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        return true;
      }
    });
    return this.container;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    Window window = this.getWindow();
    if(window != null) {
      boolean shouldDrawUnderBackground;
      // Content is drawn under the system bars only when edge-to-edge is on and the navigation bar
      // colour is not fully opaque.
      shouldDrawUnderBackground = this.edgeToEdgeEnabled && Color.alpha(window.getNavigationBarColor()) < 255;
      if(this.container != null) {
        this.container.setFitsSystemWindows(!shouldDrawUnderBackground);
      }

      if(this.coordinator != null) {
        this.coordinator.setFitsSystemWindows(!shouldDrawUnderBackground);
      }

      if(shouldDrawUnderBackground) {
        window.getDecorView().setSystemUiVisibility(768);
      }

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = this.getWindow();
    if(window != null) {
      window.setStatusBarColor(0);
      window.addFlags(-2147483648);
      window.setLayout(-1, -1);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    BottomSheetBehavior behavior = this.behavior;
    // A sheet left in state 5 is set back to state 4 when the dialog starts again.
    if(behavior != null && behavior.state == 5) {
      behavior.setState(4);
    }

  }

  @Override
  public void setCancelable(boolean cancelable) {
    super.setCancelable(cancelable);
    // Only a real change is propagated. If the behavior does not exist yet, ensureContainer picks
    // up the new value when it is created.
    if(this.cancelable != cancelable) {
      this.cancelable = cancelable;
      if(this.behavior != null) {
        this.behavior.setHideable(cancelable);
      }
    }

  }

  @Override
  public void setCanceledOnTouchOutside(boolean cancel) {
    super.setCanceledOnTouchOutside(cancel);
    // Enabling outside-tap cancelling also raises the local cancelable flag.
    if(cancel && !this.cancelable) {
      this.cancelable = true;
    }

    this.cancelOnTouchOutside = cancel;
    // Marking the value as checked stops the first outside tap from overwriting it with the theme
    // default.
    this.touchOutsideChecked = true;
  }

  @Override
  public void setContentView(int layoutResId) {
    // The wrapped container, not the raw content, becomes the dialog's content view.
    super.setContentView(this.wrapContent(layoutResId, (View) null, (ViewGroup.LayoutParams) null));
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(this.wrapContent(0, view, (ViewGroup.LayoutParams) null));
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(this.wrapContent(0, view, params));
  }

  /**
   * At construction it records whether bit 8192 is set on the sheet as lightStatusBar.
   * lightNavigationBar comes from the sheet drawable's fill colour, else its background tint, else
   * a plain colour background, else lightStatusBar.
   */
  public static class EdgeToEdgeCallback
    extends BottomSheetCallback {
    public final boolean lightNavigationBar;
    public final boolean lightStatusBar;
    public final WindowInsetsCompat windowInsets;

    public EdgeToEdgeCallback(View view, WindowInsetsCompat windowInsets) {
      this.windowInsets = windowInsets;
      this.lightStatusBar = (view.getSystemUiVisibility() & 8192) != 0;
      boolean z;
      MaterialShapeDrawable drawable = BottomSheetBehavior.from(view).materialShapeDrawable;
      ColorStateList color;
      if(drawable != null) {
        color = drawable.drawableState.fillColor;
      } else {
        AtomicInteger nextId = ViewCompat.sNextGeneratedId;
        color = view.getBackgroundTintList();
      }

      if(color != null) {
        this.lightNavigationBar = FoodTypeResources.isLightColor(color.getDefaultColor());
      } else {
        if(view.getBackground() instanceof ColorDrawable) {
          z = FoodTypeResources.isLightColor(((ColorDrawable) view.getBackground()).getColor());
        } else {
          z = this.lightStatusBar;
        }

        this.lightNavigationBar = z;
      }

    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
      this.applyInsets(bottomSheet);
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
      this.applyInsets(bottomSheet);
    }

    public final void applyInsets(View view) {
      // While the sheet's top is above the top inset, bit 8192 follows lightNavigationBar and the
      // top padding fills the overlap; with an inset of 72 and a top of 20 the padding is 52. Once
      // the top has moved below the inset, the bit returns to lightStatusBar and the padding goes
      // back to 0. A top of exactly 0 with no inset changes nothing.
      if(view.getTop() < this.windowInsets.getSystemWindowInsetTop()) {
        boolean light = this.lightNavigationBar;
        int flags = ExpandableBottomSheetDialog.defaultFlags;
        int systemUiVisibility = view.getSystemUiVisibility();
        view.setSystemUiVisibility(light ? systemUiVisibility | 8192 : systemUiVisibility & ~8192);
        view.setPadding(view.getPaddingLeft(), this.windowInsets.getSystemWindowInsetTop() - view.getTop(), view.getPaddingRight(), view.getPaddingBottom());
      } else if(view.getTop() != 0) {
        boolean light = this.lightStatusBar;
        int flags = ExpandableBottomSheetDialog.defaultFlags;
        int systemUiVisibility = view.getSystemUiVisibility();
        view.setSystemUiVisibility(light ? systemUiVisibility | 8192 : systemUiVisibility & ~8192);
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
      }

    }
  }
}
