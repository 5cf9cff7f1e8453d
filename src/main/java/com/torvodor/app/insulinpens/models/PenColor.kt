/*
 * Holds a pen color that can be serialized and passed through a Parcel. Each constant of the
 * nested Colors enum builds one preset color with a fixed id, a hex value, a localized name and an
 * image file name. The companion object rebuilds instances from a Parcel and picks a pen drawable
 * from a localized color name and a pen name. The Parcel reader must take fields in the same order
 * that writeToParcel writes them.
 */
package com.torvodor.app.insulinpens.models

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.jaldalin.app.us.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.PenFactory
import unnamed.getStringOrNull
import unnamed.getPenNameResId

@Serializable
data class PenColor(
    @SerialName("id") val id: Int,
    val value: String,
    override val name: String,
    override val image: String,
    var imageFilePath: String = "",
    @SerialName("color_res_id")
    val colorResId: Int = R.string.blank
) : Pen(), Parcelable {
    /**
     * Each constant holds the string resource for its color name. createPen uses that resource
     * both for the localized name and for colorResId.
     */
    enum class Colors(val color: Int) : PenFactory<PenColor> {
        BLUE(R.string.novo_insulinPenSelection_color_blue) {
            private val id: Int = 0

            override fun createPen(context: Context?): PenColor {
                // The image name is built from the enum constant's own name, so BLUE gives
                // "BLUE.png". With a null context the English fallback "blue" becomes the name,
                // and imageFilePath stays empty.
                return PenColor(
                    id,
                    "#138BE8",
                    context?.getString(color) ?: "blue",
                    "$name.png",
                    colorResId = color
                )
            }
        },
        RED(R.string.novo_insulinPenSelection_color_red) {
            private val id: Int = 1

            override fun createPen(context: Context?): PenColor {
                return PenColor(
                    id,
                    "#ED1C24",
                    context?.getString(color) ?: "red",
                    "$name.png",
                    colorResId = color
                )
            }
        },
        SILVER(R.string.novo_insulinPenSelection_color_silver) {
            private val id: Int = 2

            override fun createPen(context: Context?): PenColor {
                return PenColor(
                    id,
                    "#C0C0C0",
                    context?.getString(color) ?: "silver",
                    "$name.png",
                    colorResId = color
                )
            }
        };

        companion object
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PenColor> = object : Parcelable.Creator<PenColor> {
            // Fields are read in writeToParcel's order: id, value, name, image, imageFilePath,
            // colorResId. The !! makes a null string throw here rather than produce a PenColor.
            override fun createFromParcel(`in`: Parcel): PenColor? {
                return PenColor(
                    `in`.readInt(),
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readInt()
                )
            }

            override fun newArray(size: Int): Array<PenColor?> {
                return arrayOfNulls(size)
            }
        }

        /** Picks the pen image for a color name; for blue the image also depends on the pen model. */
        fun getPenDrawable(context: Context?, colorName: String?, penName: String): Drawable? {
            if (context == null) return null
            // colorName is compared against the localized color texts, so it must be in the
            // current locale's wording to match. Any other value gives 0.
            val penNameResId = when (colorName) {
                context.getString(Colors.BLUE.color) -> {
                    // The pen name is first turned into a string resource, then matched against
                    // either the model identifier or the localized pen name. For blue, any other
                    // pen yields 0.
                    when (context.getString(getPenNameResId(context, penName))) {
                        PenInfo.Name.NOVOPEN_6.model, context.getString(R.string.novo_insulinPenSelection_novoPen6) -> R.drawable.img_blue_novo_6
                        PenInfo.Name.NOVOPEN_ECHO_PLUS.model, context.getString(R.string.novo_insulinPenSelection_novoPenEchoPlus) -> R.drawable.img_blue_echo_plus
                        else -> 0
                    }
                }
                context.getString(Colors.RED.color) -> R.drawable.img_red_echo
                context.getString(Colors.SILVER.color) -> R.drawable.img_silver_novo_6
                else -> 0
            }

            // 0 marks "no matching image" and becomes null instead of a resource lookup.
            if (penNameResId != 0) {
                return context.resources.getDrawable(penNameResId, context.theme)
            } else {
                return null
            }
        }
    }

    /** Localized color name, falling back to the blank string. */
    fun getLocalizedName(context: Context?): String? = context?.getStringOrNull(colorResId) ?: context?.getString(R.string.blank)

    override fun describeContents(): Int = 0

    /**
     * This write order is the contract that CREATOR.createFromParcel reads back. Changing one side
     * without the other shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(value)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeString(imageFilePath)
        parcel.writeInt(colorResId)
    }
}
