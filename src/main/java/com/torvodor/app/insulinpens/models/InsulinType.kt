/*
 * Represents an insulin category and its brands, usable as a kotlinx-serialized "insulin" object
 * and as an Android Parcelable. The Types enum builds instances from string resources, and
 * InsulinBrand.getBrandsByType supplies the brands for the matching constant. findByType picks the
 * constant whose resource id equals the given type. Parceling needs writeToParcel and
 * ParcelCreator to use the same field order, so a field added to one must go into the other at the
 * same position.
 */
package com.torvodor.app.insulinpens.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.jaldalin.app.us.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.InsulinTypeProvider
import unnamed.Logger as Log
import unnamed.getStringOrNull

@Serializable
@SerialName("insulin")
data class InsulinType(
    val id: Int,
    override val name: String,
    val text: String,
    val brands: List<InsulinBrand>,
    override val image: String = "",
    @SerialName("type_res_id")
    val typeResId: Int = R.string.blank
): Pen(), Parcelable {

    // Falls back to the blank string when the type resource cannot be resolved.
    fun getLocalizedName(context: Context?): String? {
        // A null context gives null rather than the blank string, because the safe calls skip both
        // lookups.
        return context?.getStringOrNull(typeResId) ?: context?.getString(R.string.blank)
    }

    override fun toString(): String =
        "InsulinType(id=$id, name='$name', text='$text', brands=$brands, image='$image', typeResId=$typeResId)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InsulinType> = ParcelCreator()

        fun findByType(context: Context?, type: Int): InsulinType? {
            return when {
                // A null context or a type of 0 returns null, and so does a type that matches no
                // constant; for example, R.string.longActingInsulin selects LONG_ACTING, which
                // builds an InsulinType with id 1.
                context != null && type != 0 -> try {
                    Types.values().find { it.type == type }?.create(context)
                } catch (e: IllegalArgumentException) {
                    Log.LOG.error(e, "Error generating new InsulinType from type string")
                    null
                }
                else -> null
            }
        }
    }

    /**
     * Each constant's type is a string resource id, used both as the source of the name and as
     * typeResId; with a context, name and text read the same resource, and the literal fallbacks
     * apply only when the context is null.
     */
    enum class Types(val type: Int): InsulinTypeProvider<InsulinType> {
        RAPID_ACTING(R.string.rapidActingInsulin) {
            private var id = 0
            override fun create(context: Context?): InsulinType {
                return InsulinType(
                    id,
                    context?.getString(type) ?: "Rapid-Acting",
                    context?.getString(R.string.rapidActingInsulin) ?: "Rapid-Acting Insulin",
                    InsulinBrand.getBrandsByType(context, this),
                    typeResId = type
                )
            }
        },
        LONG_ACTING(R.string.longActingInsulin) {
            private val id = 1
            override fun create(context: Context?): InsulinType {
                return InsulinType(
                    id,
                    context?.getString(type) ?: "Long-Acting",
                    context?.getString(R.string.longActingInsulin) ?: "Long-Acting Insulin",
                    InsulinBrand.getBrandsByType(context, this),
                    typeResId = type
                )
            }
        },
        OTHER(R.string.novo_insulin_type_otherInsulin) {
            private val id = 2
            override fun create(context: Context?): InsulinType {
                return InsulinType(
                    id,
                    context?.getString(type) ?: "Other",
                    context?.getString(R.string.novo_insulin_type_otherInsulin) ?: "Other",
                    InsulinBrand.getBrandsByType(context, this),
                    typeResId = type
                )
            }
        };

        companion object {
            /**
             * Creates a fresh InsulinType for each constant, in declaration order, as the sequence
             * is iterated, so the brand lookup runs again on every traversal.
             */
            fun toSequenceOfInsulinTypes(context: Context): Sequence<InsulinType> = Types.values().asSequence().map { it.create(context) }
        }
    }

    class ParcelCreator: Parcelable.Creator<InsulinType> {
        override fun createFromParcel(parcel: Parcel): InsulinType = InsulinType(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt().let { size -> ArrayList<InsulinBrand>(size).apply { repeat(size) { add(InsulinBrand.CREATOR.createFromParcel(parcel)) } } },
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<InsulinType?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(text)
        parcel.writeInt(brands.size)
        brands.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(image)
        parcel.writeInt(typeResId)
    }
}
