/*
 * Models an insulin brand as a Pen that supports kotlinx serialization and Android Parcels. The
 * companion builds the brand list for an insulin type from a comma-separated config string, plus a
 * localized "not listed" entry at the end. Parceling writes and reads the three fields in one
 * fixed order: name, text, image.
 */
package com.torvodor.app.insulinpens.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.core.JsonConfigGetStringSequence1
import kotlinx.serialization.Serializable

@Serializable
data class InsulinBrand(
    override val name: String,
    val text: String,
    override val image: String = "",
) : Pen(), Parcelable {

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR = ParcelCreator()

        fun getBrandsByType(context: Context?, insulinType: InsulinType.Types): MutableList<InsulinBrand> {
            // Each insulin type selects a ConfigTag, and its toString is the key looked up in the
            // config JSON.
            val insulinBrandsStringToParse = when (insulinType) {
                InsulinType.Types.RAPID_ACTING -> {
                    ConfigTag.NovoPenInsulinRapid
                }
                InsulinType.Types.LONG_ACTING -> {
                    ConfigTag.NovoPenInsulinLong
                }
                InsulinType.Types.OTHER -> {
                    ConfigTag.NovoPenInsulinOther
                }
            }.toString()

            val insulinBrandsString = App.configManager.jsonObject.getString(insulinBrandsStringToParse)
            // The comma is added only after non-empty config text, so an empty config yields just
            // the "not listed" entry. For example, "A,B" yields three brands and "" yields one.
            val separator = if (insulinBrandsString.isEmpty()) "" else ","

            // Each comma-separated piece passes through JsonConfigGetStringSequence1, then becomes
            // a brand whose name and text are the same. With a null context, the last piece is the
            // literal text "null".
            return "$insulinBrandsString$separator${context?.getString(R.string.novo_insulinPenList_insulinBrand_not_listed)}"
                .splitToSequence(',').map(JsonConfigGetStringSequence1).toMutableList().map { brand ->
                    InsulinBrand(brand, brand)
                }.toMutableList()
        }
    }

    class ParcelCreator : Parcelable.Creator<InsulinBrand> {
        /**
         * Reads the strings in the same order that writeToParcel writes them.
         */
        override fun createFromParcel(parcel: Parcel) = InsulinBrand(parcel.readString(), parcel.readString(), parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<InsulinBrand>(size)
    }

    override fun describeContents() = 0

    /**
     * The write order must stay in step with createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(text)
        parcel.writeString(image)
    }
}
