package unnamed

import android.content.Context
import com.jaldalin.penabstractionservice.nfc.results.PenData

/** The pen list's title of a pen: its model's name. */
fun PenData.title(context: Context): String = context.getString(getPenNameResId(context, model))

/** The pen list's subtitle of a pen: its insulin (brand, else type); null when none is set. */
fun PenData.subtitle(context: Context): String? = insulinBrand.ifEmpty { insulinType }.ifEmpty { null }
