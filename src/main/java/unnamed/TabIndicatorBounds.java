/*
 * Positions a TabLayout selection indicator between two tabs. tabBounds returns either the tab
 * view's full rectangle or a rectangle around its content centred in the tab. interpolateIndicator
 * computes both rectangles and blends only their left and right edges by the fraction, keeping the
 * drawable's current top and bottom.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class TabIndicatorBounds {
     public static RectF tabBounds(TabLayout tabLayout, View tab) {
          if (tab == null) {
               // A null tab yields an empty rectangle at the origin, so the indicator animates
               // from or toward x = 0.
               return new RectF();
          } else {
               // When the layout's S flag is set or the view is not a TabView, the whole view
               // rectangle is used.
               if (tabLayout.S || !(tab instanceof TabLayout.TabView)) {
                    return new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
               }

               // Bounds around the tab's content, at least 24dp wide, centered in the tab.
               TabLayout.TabView tabView = (TabLayout.TabView)tab;
               int contentWidth = tabView.getContentWidth();
               int contentHeight = tabView.getContentHeight();
               int minWidth = (int)FoodTypeResources.dpToPx(tabView.getContext(), 24);
               // Content narrower than 24dp is widened to 24dp; height is not clamped.
               if (contentWidth < minWidth) {
                    contentWidth = minWidth;
               }

               int tabCenterX = (tab.getLeft() + tab.getRight()) / 2;
               int tabCenterY = (tab.getTop() + tab.getBottom()) / 2;
               // Integer halving rounds down; for a tab spanning 0 to 100 with content 31 wide,
               // the centre is 50 and the half width is 15, giving left 35 and right 65.
               int left = tabCenterX - contentWidth / 2;
               int top = tabCenterY - contentHeight / 2;
               int right = tabCenterX + contentWidth / 2;
               int bottom = tabCenterY + contentHeight / 2;

               return new RectF(left, top, right, bottom);
          }
     }

     public void interpolateIndicator(TabLayout tabLayout, View startTitle, View endTitle, float fraction, Drawable indicator) {
          RectF startBounds = tabBounds(tabLayout, startTitle);
          RectF endBounds = tabBounds(tabLayout, endTitle);
          // Float edges are truncated to int before blending, and only the horizontal extent
          // changes.
          indicator.setBounds(InterpolationUtils.interpolate((int)startBounds.left, (int)endBounds.left, fraction), indicator.getBounds().top, InterpolationUtils.interpolate((int)startBounds.right, (int)endBounds.right, fraction), indicator.getBounds().bottom);
     }
}
