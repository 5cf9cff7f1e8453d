package unnamed;

/**
 * Plays the scan's result sound once the start sound has had its time: it waits the player's
 * pending delay, then plays the last result sound (success or error) the scan reported.
 */
public final class SoundCompletionTask implements Runnable {
    public final NfcSoundPlayer player;
    public final int priority;

    public SoundCompletionTask(NfcSoundPlayer player, int priority) {
        this.player = player;
        this.priority = priority;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(player.pendingDelayMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        int soundId = player.lastSoundId;
        if (soundId != 0 && soundId != player.startSoundId) {
            player.soundPool.play(soundId, 1f, 1f, priority, 0, 1f);
            player.lastSoundId = 0;
        }
    }
}
