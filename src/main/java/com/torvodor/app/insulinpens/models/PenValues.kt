/*
 * Bundles the pen catalogue (pen models, colours, insulin types and a default-configuration flag)
 * for kotlinx serialization, where insulinTypes and defaultConfig use the serial names insulin and
 * default_config. It also supports transfer through an Android Parcel. writeToParcel writes each
 * list as a count followed by its records, in the order pens, colours, insulin types, and ends
 * with the flag as 1 or 0. PenValuesCreator reads them back in that same order, delegating each
 * record to the element type's CREATOR.
 */
package com.torvodor.app.insulinpens.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PenValues(
    val pens: List<PenInfo>,
    val colors: List<PenColor>,
    @SerialName("insulin")
    val insulinTypes: List<InsulinType>,
    @SerialName("default_config")
    val defaultConfig: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = PenValuesCreator()
    }

    override fun describeContents(): Int =
        0

    /**
     * Hashes all four fields with the 31 multiplier, encoding the flag as 1 or 0, so the result
     * agrees with equals.
     */
    override fun hashCode(): Int {
        var result = pens.hashCode()
        result = 31 * result + colors.hashCode()
        result = 31 * result + insulinTypes.hashCode()
        result = 31 * result + (if (defaultConfig) 1 else 0)
        return result
    }

    /**
     * List equality compares elements in order, so two catalogues holding the same pens in a
     * different order are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PenValues) {
            return false
        }

        return this.pens == other.pens &&
                this.colors == other.colors &&
                this.insulinTypes == other.insulinTypes &&
                this.defaultConfig == other.defaultConfig
    }

    override fun toString(): String {
        return "PenValues(pens=$pens, colors=$colors, insulinTypes=$insulinTypes, defaultConfig=$defaultConfig)"
    }

    /**
     * Each count is written before its records so the reader knows where one list ends and the
     * next begins. Three pens write 3 followed by three full PenInfo parcel layouts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pens.size)
        with(pens.iterator()) {
            forEach {
                it.writeToParcel(parcel, 0)
            }
        }
        parcel.writeInt(colors.size)
        with(colors.iterator()) {
            forEach {
                it.writeToParcel(parcel, 0)
            }
        }

        parcel.writeInt(insulinTypes.size)
        with(insulinTypes.iterator()) {
            forEach {
                it.writeToParcel(parcel, 0)
            }
        }

        parcel.writeInt(if (defaultConfig) 1 else 0)
    }
}

class PenValuesCreator : Parcelable.Creator<PenValues> {

    /**
     * Reads counts and records in the order writeToParcel produced them. Each sequence takes
     * exactly the count just read, so a count of 0 consumes nothing and yields an empty list.
     */
    override fun createFromParcel(parcel: Parcel): PenValues {
        val penInfoSize = parcel.readInt()

        val penInfo: List<PenInfo> = generateSequence {
            PenInfo.CREATOR.createFromParcel(parcel)
        }.take(penInfoSize).toList()

        val penColorsSize = parcel.readInt()
        val penColors: List<PenColor> = generateSequence {
            PenColor.CREATOR.createFromParcel(parcel)
        }.take(penColorsSize).toList()

        val insulinTypeSize = parcel.readInt()
        val insulinTypes: List<InsulinType> = generateSequence {
            InsulinType.CREATOR.createFromParcel(parcel)
        }.take(insulinTypeSize).toList()

        // Any nonzero int reads as true, matching the 1 written for true.
        var defaultConfig = parcel.readInt() != 0

        return PenValues(
            pens = penInfo,
            colors = penColors,
            insulinTypes = insulinTypes,
            defaultConfig = defaultConfig
        )

    }

    /**
     * Supplies a null-filled array of the requested size for the Parcelable framework.
     */
    override fun newArray(size: Int): Array<PenValues?> {
        return arrayOfNulls<PenValues>(size)
    }
}
