/*
 * Inflates one item_tutorial_page view per holder, whose four views the PageHolder finds once.
 * Each bind copies one TutorialPage into those views. The list is held by reference as given, so
 * the adapter reads whatever it holds at the time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jaldalin.app.us.R;

import java.util.List;

/** The pages of a tutorial pager (layout item_tutorial_page), one TutorialPage each. */
public final class TutorialPagerAdapter extends RecyclerView.Adapter<TutorialPagerAdapter.PageHolder> {
    public final Context context;
    public final List<TutorialPage> pages;

    public TutorialPagerAdapter(Context context, List<TutorialPage> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(context).inflate(R.layout.item_tutorial_page, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        TutorialPage page = pages.get(position);
        // Set on every bind because holders are reused, so a recycled view never keeps another
        // page's animation.
        holder.animation.setAnimation(page.animationRes);
        if (page.animate) {
            // When animate is false, the animation is loaded but not started here.
            holder.animation.playAnimation();
        }
        // Setting null clears a recycled holder's image, and GONE then frees the space the image
        // took.
        holder.image.setImageDrawable(page.image);
        holder.image.setVisibility(page.image != null ? View.VISIBLE : View.GONE);
        holder.title.setText(page.title);
        holder.body.setText(page.body);
    }

    @Override
    public int getItemCount() {
        // Read from the list on each call, so it reflects the list's current size.
        return pages.size();
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public final LottieAnimationView animation;
        public final ImageView image;
        public final TextView title;
        public final TextView body;

        public PageHolder(View view) {
            super(view);
            animation = view.findViewById(R.id.tutorialPageAnimation);
            image = view.findViewById(R.id.tutorialPageImage);
            title = view.findViewById(R.id.tutorialPageTitle);
            body = view.findViewById(R.id.tutorialPageBody);
        }
    }
}
