package unnamed;

import android.content.Intent;

/** Hands an activity's results and permission results on to its result handler. */
public final class ActivityResultDispatcher {
   private ActivityResultDispatcher() {
   }

   public static void dispatchActivityResult(AlarmResultHandler handler, int requestCode, int resultCode, Intent data) {
      handler.onActivityResult(requestCode, resultCode, data);
   }

   public static void dispatchPermissionResult(AlarmResultHandler handler, int requestCode, String[] permissions, int[] grantResults) {
      handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }
}
