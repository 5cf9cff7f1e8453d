/*
 * Moves the alarm tutorial pager forward one page per click. Before moving, a click on the last
 * page starts the alarm permission flow unless skipPermissionFlow is set. After moving, reaching
 * page index 4 without Do Not Disturb access opens the Do Not Disturb tutorial.
 */
package unnamed;

import android.view.View;

import com.torvodor.app.ui.help.AlarmTutorialActivity;

public final class AlarmNextClickListener implements View.OnClickListener {
   public final AlarmTutorialActivity activity;

   public AlarmNextClickListener(AlarmTutorialActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      AlarmTutorialActivity activity = this.activity;
      activity.trace("isOnLastPage");
      boolean onLastPage;
      if (activity.viewPager.getCurrentItem() == activity.pagerAdapter.pages.length - 1) {
         onLastPage = true;
      } else {
         onLastPage = false;
      }

      // Decided from the page shown at click time, before the increment below.
      if (onLastPage && !activity.skipPermissionFlow) {
         PermissionsHelper.INSTANCE.startAlarmPermissionFlow(activity);
      }

      activity.trace("incrementCurrentPageIndex");
      activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
      // Reads the index after the move, so this checks the page just reached.
      if (activity.viewPager.getCurrentItem() == 4 && !activity.hasDoNotDisturbAccess()) {
         PermissionsHelper.INSTANCE.openDoNotDisturbTutorial(activity);
      }

   }
}
