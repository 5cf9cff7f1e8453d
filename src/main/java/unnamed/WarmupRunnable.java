package unnamed;

public final class WarmupRunnable implements Runnable {
     /**
      * The task holds no state, so one shared instance suffices.
      */
     public static final WarmupRunnable INSTANCE = new WarmupRunnable();

     @Override
     public final void run() {
          // Reading the instance makes sure the class is initialized.
          PenEventBus bus = PenEventBus.INSTANCE;
     }
}
