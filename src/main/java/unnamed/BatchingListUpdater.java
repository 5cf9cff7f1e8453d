package unnamed;

/**
 * This class can be used to batch a series of operations that arrive in quick succession.
 * Operation item moves are forwarded instantly. Since a position represents an item, we don't know
 * how the position has changed due to other add/remove operations that might be batched. That's why
 * position changes should be dispatched instantly to ensure data consistency.
 *
 */
public class BatchingListUpdater implements ListUpdateSink {

  public final ListUpdateSink delegate;
  // 0 = nothing pending, 1 = insert, 2 = remove, 3 = change
  public int batchType = 0;
  /**
   * -1 while nothing is pending; batchType 0 keeps stale values from being dispatched.
   */
  public int batchStart = -1;
  public int batchCount = -1;
  public Object batchPayload = null;

  public BatchingListUpdater(ListUpdateSink delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onMoved(int fromPosition, int toPosition) {
    // The pending batch is flushed first so the delegate sees operations in arrival order.
    dispatchPending();
    delegate.onMoved(fromPosition, toPosition);
  }

  @Override
  public void onInserted(int position, int count) {
    // Merges when the insert lands inside or just past the pending range; pending 5 count 2, then
    // 7 count 3, gives 5 count 5.
    if (batchType == 1
        && position >= batchStart
        && position <= batchStart + batchCount) {
      // extending +ve batch in the range of previous insert
      batchCount += count;
      batchStart = Math.min(position, batchStart);
      return;
    }
    dispatchPending();
    batchStart = position;
    batchCount = count;
    batchType = 1;
  }

  @Override
  public void onRemoved(int position, int count) {
    // Merges when the pending start lies within the new removal; pending 5 count 2, then 3 count
    // 2, gives 3 count 4.
    if (batchType == 2
        && batchStart >= position
        && batchStart <= position + count) {
      batchCount += count;
      batchStart = position;
      return;
    }
    dispatchPending();
    batchStart = position;
    batchCount = count;
    batchType = 2;
  }

  @Override
  public void onChanged(int position, int count, Object payload) {
    // Merges overlapping or touching ranges with the identical payload reference; start 2 count 4
    // plus 6 count 2 gives 2 count 6.
    if (batchType == 3
        && !(position > batchStart + batchCount
        || position + count < batchStart)
        && batchPayload == payload) {
      int previousEnd = batchStart + batchCount;
      batchStart = Math.min(position, batchStart);
      batchCount = Math.max(previousEnd, position + count) - batchStart;
      return;
    }
    dispatchPending();
    batchStart = position;
    batchCount = count;
    batchPayload = payload;
    batchType = 3;
  }

  /**
   * The last batch is delivered only here, so callers must invoke this after their final update.
   */
  public void dispatchPending() {
    if (batchType == 0) {
      return;
    }
    switch (batchType) {
      case 1:
        delegate.onInserted(batchStart, batchCount);
        break;
      case 2:
        delegate.onRemoved(batchStart, batchCount);
        break;
      case 3:
        delegate.onChanged(batchStart, batchCount, batchPayload);
        break;
    }
    // Releases the payload reference once it has been delivered.
    batchPayload = null;
    batchType = 0;
  }
}
