/*
 * Describes an insulin pen model with its brand, image and selectable colours, and moves it
 * between components through kotlinx serialization and through an Android Parcel. The nested Name
 * enum builds the built-in pen entries from string resources. loadLogo maps a pen's name back to a
 * drawable by comparing it with each enum constant's model text. writeToParcel and
 * PenInfoCreator.createFromParcel must keep the same field order: the colour list is preceded by
 * its count, and the selected colour by a 1 or 0 presence flag. equals and hashCode cover all
 * seven constructor fields.
 */
package com.torvodor.app.insulinpens.models

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.jaldalin.app.us.R
import kotlinx.serialization.Serializable
import unnamed.Logger as Log
import unnamed.Resolvable
import unnamed.getStringOrNull

@Serializable
class PenInfo(
    override val name: String,
    val brand: String,
    val model: String,
    override val image: String,
    var imageFilePath: String = "",
    var supportedColors: List<PenColor>,
    var selectedColor: PenColor? = null
) : Pen(), Parcelable {

    companion object {
        @JvmField
        val CREATOR = PenInfoCreator()
    }

    /**
     * Each constant resolves to a new PenInfo with its fixed name and image file, a model text
     * read from resources (empty when the lookup returns null), and its two supported colours. The
     * constant's model value equals the PenInfo name it produces, and loadLogo depends on that
     * match.
     */
    enum class Name(private val prefix: String, val model: String) : Resolvable<PenInfo> {
        NOVOPEN_6("A", "NovoPen® 6") {

            private var id: Int = 0

            override fun resolve(context: Context): PenInfo {
                val penModel = context.getStringOrNull(R.string.novo_insulinPenSelection_novoPen6)
                Log.instance.log("XXX [%s]", penModel)
                // Positional arguments follow constructor order, while imageFilePath stays empty
                // and selectedColor stays null, so no colour is chosen yet.
                return PenInfo(
                    "NovoPen® 6",
                    "novopen",
                    penModel ?: "",
                    "NovoPen_6_image.png",
                    supportedColors = listOf(
                        PenColor.Colors.BLUE.createPen(context),
                        PenColor.Colors.SILVER.createPen(context)
                    )
                )
            }
        },
        NOVOPEN_ECHO_PLUS("B", "NovoPen Echo® Plus") {
            override fun resolve(context: Context): PenInfo =
                PenInfo(
                    name = "NovoPen Echo® Plus",
                    brand = "novopen",
                    model = context.getStringOrNull(R.string.novo_insulinPenSelection_novoPenEchoPlus) ?: "",
                    image = "NovoPen_Echo_Plus_image.png",

                    supportedColors = listOf(
                        PenColor.Colors.BLUE.createPen(context),
                        PenColor.Colors.RED.createPen(context)
                    )
                )

            private val id: Int = 1
        };

        companion object
    }

    /**
     * Matches the pen's name, not its model field, against the enum model texts. A PenInfo named
     * "NovoPen® 6" gets the NovoPen 6 logo, while any other name yields id 0 and therefore null. A
     * null context also yields null.
     */
    fun loadLogo(context: Context?): Drawable? {

        val drawableResourceId = when (name) {
            Name.NOVOPEN_6.model ->
                R.drawable.insulin_pen_logo_novopen_6
            Name.NOVOPEN_ECHO_PLUS.model ->
                R.drawable.insulin_pen_logo_novopen_echo_plus
            else ->
                0
        }

        return if (context != null && drawableResourceId != 0) {
            context.resources.getDrawable(
                drawableResourceId,
                context.theme
            )
        } else {
            null
        }
    }

    override fun describeContents(): Int =
        0

    /**
     * Writes fields in the exact order createFromParcel reads them; each colour is written with
     * flags 0 rather than the incoming flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(brand)
        parcel.writeString(model)
        parcel.writeString(image)
        parcel.writeString(imageFilePath)
        // The count comes first so the reader knows how many colour records to consume; two
        // colours write 2 followed by two colour records.
        parcel.writeInt(supportedColors.size)
        with(supportedColors.iterator()) {
            forEach {
                it.writeToParcel(parcel, 0)
            }
        }
        // A 1 marker precedes a present selected colour and a lone 0 stands for null, mirroring
        // the check in createFromParcel.
        selectedColor?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    /**
     * Combines all seven fields with the usual 31 multiplier so objects that are equal under
     * equals hash alike. imageFilePath, supportedColors and selectedColor are mutable, so changing
     * them changes the hash of an instance already stored in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + brand.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + imageFilePath.hashCode()
        result = 31 * result + supportedColors.hashCode()
        result = 31 * result + (selectedColor?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PenInfo) {
            return false
        }
        return this.name == other.name &&
                this.brand == other.brand &&
                this.model == other.model &&
                this.image == other.image &&
                this.imageFilePath == other.imageFilePath &&
                this.supportedColors == other.supportedColors &&
                this.selectedColor == other.selectedColor
    }

    override fun toString(): String {
        return "PenInfo(name=$name, brand=$brand, model=$model, image=$image, imageFilePath=$imageFilePath, supportedColors=$supportedColors, selectedColor=$selectedColor)"
    }

}

/**
 * Rebuilds a PenInfo by reading the parcel in the order writeToParcel wrote it; reading out of
 * order would shift every later value.
 */
class PenInfoCreator : Parcelable.Creator<PenInfo> {


    override fun createFromParcel(parcel: Parcel): PenInfo {
        // The non-null assertions throw if a string slot in the parcel holds null.
        val name: String = parcel.readString()!!
        val brand: String = parcel.readString()!!
        val model: String = parcel.readString()!!
        val image: String = parcel.readString()!!
        val imagePath: String = parcel.readString()!!
        val penColorsSize = parcel.readInt()
        // take limits the sequence so the lambda runs only penColorsSize times, consuming exactly
        // that many colour records; a count of 0 reads none and gives an empty list.
        val penColors = generateSequence {
            PenColor.CREATOR.createFromParcel(parcel)
        }.take(penColorsSize).toList()
        var penColor: PenColor? = null
        // Any nonzero marker means a selected colour record follows.
        if (parcel.readInt() != 0) {
            penColor = PenColor.CREATOR.createFromParcel(parcel)
        }

        return PenInfo(
            name,
            brand,
            model,
            image,
            imagePath,
            penColors,
            penColor
        )

    }

    override fun newArray(size: Int): Array<PenInfo?> {
        return arrayOfNulls<PenInfo>(size)
    }

}
