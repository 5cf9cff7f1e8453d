/*
 * Holds a lazily kept message value and its byte form. value is set at most once, under
 * double-checked locking on this object. getOrSetValue stores its argument only when nothing is
 * held and returns whatever is held. toByteString returns cachedBytes when it is set; otherwise it
 * computes the bytes from the held value, or uses empty bytes when there is none. equals compares
 * values when both sides hold one and bytes when neither does. Otherwise it fills the empty side
 * from the other's key before comparing.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

public class LazyFieldValue {
    /**
     * Both fields are volatile so the unlocked first null checks see writes made inside the
     * synchronized blocks.
     */
    public volatile ByteString cachedBytes;
    public volatile Key2 value;

    static {
        ProtoRegistry.getInstance();
    }

    /**
     * Later calls return the first stored value and ignore their argument; storing also sets
     * cachedBytes to empty bytes.
     */
    public Key2 getOrSetValue(Key2 value) {
        // The unlocked check avoids the lock once a value exists; the second check inside the lock
        // stops two racing callers from both storing.
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    try {
                        // Never taken; lets the catch below compile
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        this.value = value;
                        this.cachedBytes = ByteString.EMPTY;
                    } catch (InvalidProtocolBufferException e) {
                        this.value = value;
                        this.cachedBytes = ByteString.EMPTY;
                    }
                }
            }
        }
        return this.value;
    }

    /**
     * Uses the same double-checked pattern: a cached result returns without locking.
     */
    public ByteString toByteString() {
        if (this.cachedBytes != null) {
            return this.cachedBytes;
        }
        synchronized (this) {
            if (this.cachedBytes != null) {
                return this.cachedBytes;
            }
            if (this.value == null) {
                this.cachedBytes = ByteString.EMPTY;
            } else {
                this.cachedBytes = this.value.toByteString();
            }
            return this.cachedBytes;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LazyFieldValue)) {
            return false;
        }
        LazyFieldValue other = (LazyFieldValue) obj;
        KeyAccess thisValue = this.value;
        KeyAccess otherValue = other.value;
        if (thisValue == null && otherValue == null) {
            return toByteString().equals(other.toByteString());
        }
        if (thisValue != null && otherValue != null) {
            return thisValue.equals(otherValue);
        }
        // Exactly one side holds a value. The side without one is given the other's key through
        // getOrSetValue, which changes that object, and then the two are compared.
        if (thisValue != null) {
            return thisValue.equals(other.getOrSetValue(thisValue.getKey()));
        }
        return getOrSetValue(otherValue.getKey()).equals(otherValue);
    }

    /**
     * Every instance hashes to 1, so objects that equals matches always share a hash code, and
     * hash-based collections place all of them in one bucket.
     */
    @Override
    public int hashCode() {
        return 1;
    }
}
