package unnamed

import android.os.Parcelable
import java.io.DataOutputStream
import java.io.IOException

/**
 * A parcelable entity that also writes its identifying fields to a data stream.
 */
abstract class StreamableEntity : Parcelable {
    @Throws(IOException::class)
    abstract fun writeToStream(stream: DataOutputStream)
}
