/*
 * A clickable text span that, on click, calls performAction on the host's a with the stored action
 * and a Bundle carrying this span's id under ACCESSIBILITY_CLICKABLE_SPAN_ID.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int clickableSpanId;
    public final cb host;
    public final int action;

    public AccessibilityClickableSpan(int clickableSpanId, cb host, int action) {
        this.clickableSpanId = clickableSpanId;
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.clickableSpanId);
        this.host.a.performAction(this.action, bundle);
    }
}
