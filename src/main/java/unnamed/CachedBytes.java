/*
 * Computes its bytes lazily through the subclass's computeBytes and keeps them only through a weak
 * reference, so after garbage collection getBytes computes them again.
 */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class CachedBytes extends BaseByteArray {
  public WeakReference<byte[]> cachedBytes;
  public static final WeakReference<byte[]> EMPTY_REF = new WeakReference<>(null);

  public CachedBytes(byte[] bs) {
    super(bs);
    this.cachedBytes = EMPTY_REF;
  }

  @Override
  public final byte[] getBytes() {
    // Locking makes the read-compute-store sequence atomic, so concurrent callers get the same
    // array rather than computing it twice.
    synchronized (this) {
      byte[] result = this.cachedBytes.get();
      if (result == null) {
        this.cachedBytes = new WeakReference<>((result = this.computeBytes()));
      }
      return result;
    }
  }

  public abstract byte[] computeBytes();
}
