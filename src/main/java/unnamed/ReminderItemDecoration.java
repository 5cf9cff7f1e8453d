package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The divider drawn between the rows of the reminder list.
 */
public class ReminderItemDecoration extends DividerItemDecoration {
    public ReminderItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
