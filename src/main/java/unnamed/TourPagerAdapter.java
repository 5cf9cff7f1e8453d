/*
 * Reads the page texts once from a string array resource and binds each one to an inflated
 * apptour_page view. Each PageHolder finds that view's text view once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldalin.app.us.R;

/**
 * The pages of the app tour, one per text of the string array.
 */
public final class TourPagerAdapter extends RecyclerView.Adapter<TourPagerAdapter.PageHolder> {
    public final Context context;
    public final Activity activity;
    public final String[] pages;

    public TourPagerAdapter(Context context, Activity activity, Resources resources, int pagesRes) {
        this.context = context;
        this.activity = activity;
        // Read once here, so the page count and texts stay fixed for the adapter's life.
        this.pages = resources.getStringArray(pagesRes);
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout parameters. Attaching stays false because the RecyclerView
        // adds the view itself.
        return new PageHolder(activity.getLayoutInflater().inflate(R.layout.apptour_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // Position runs from 0 to pages.length - 1; for example, the third page shows pages[2].
        holder.text.setText(pages[position]);
    }

    @Override
    public int getItemCount() {
        return pages.length;
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public PageHolder(View view) {
            super(view);
            // Looked up once per holder, not on each bind.
            this.text = view.findViewById(R.id.appTourPageText);
        }
    }
}
