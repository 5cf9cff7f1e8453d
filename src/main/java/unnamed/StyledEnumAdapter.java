package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalin.app.us.R;

/**
 * An enum spinner adapter whose closed spinner shows the item in the insulin edit row style.
 */
public class StyledEnumAdapter<T extends Enum<T>> extends EnumSpinnerAdapter<T> {

    public StyledEnumAdapter(Context context, Class<T> enumClass) {
        super(context, enumClass);
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        return inflater.inflate(R.layout.insulin_edit_list_item, parent, false);
    }
}
