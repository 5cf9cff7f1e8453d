/*
 * Releases a one-count latch on either success or failure, so a thread waiting on latch wakes
 * after the first result; the byte array is ignored.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class BlockingResultHandler implements SuccessListener, FailureListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    public BlockingResultHandler(byte[] bytes) {
    }

    @Override
    public final void onFailure(final Exception ex) {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(final Object o) {
        this.latch.countDown();
    }
}
