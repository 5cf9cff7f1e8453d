/*
 * Base for parcelable, serializable pen models that expose a name and an image; hashCode combines
 * them as 31 times the name's hash plus the image's hash.
 */
package com.torvodor.app.insulinpens.models

import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
abstract class Pen: Parcelable {

    abstract val name: String

    abstract val image: String

    override fun equals(other: Any?): Boolean = super.equals(other)

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + image.hashCode()
        return result
    }
}
