/*
 * Builds Typeface objects from font resources, from font-provider URIs, or from a single resource,
 * by collecting fonts into a FontFamily and wrapping it with a custom fallback builder. The two
 * family methods drop any font that fails with an IOException and return null when no font loaded
 * at all. They also turn the requested Typeface style bits into a weight and a slant. All three
 * methods turn any other exception into a null result rather than throwing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Creates typefaces through {@link android.graphics.fonts.FontFamily} and {@link Typeface.CustomFallbackBuilder}.
 */
public class FontFamilyTypefaceCreator extends TypefaceFactory {
    @Override
    public Typeface createFromFontFamily(Context context, FontFamilyResources family, Resources resources, int style) {
        try {
            // FontFamily.Builder can only be created with a first font, so it stays null until one
            // loads; each later font is added to it.
            FontFamily.Builder b = null;
            for (FontFileResource el : family.entries) {
                // An IOException here drops only this entry, so one unreadable font does not lose
                // the rest of the family.
                try {
                    Font font = new Font.Builder(resources, el.resourceId)
                            .setWeight(el.weight)
                            .setSlant(el.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(el.ttcIndex)
                            .setFontVariationSettings(el.variationSettings)
                            .build();
                    if (b == null) {
                        b = new FontFamily.Builder(font);
                    } else {
                        b.addFont(font);
                    }
                } catch (IOException ignored) {
                }
            }
            // Reached when the family has no entries or every entry failed to load.
            if (b == null) {
                return null;
            }
            // The style is a bit mask: BOLD alone gives bold weight with upright slant, and
            // BOLD_ITALIC sets both bits, giving bold weight with italic slant; a plain style
            // keeps normal weight and upright slant.
            int weight = FontStyle.FONT_WEIGHT_NORMAL;
            int slant = FontStyle.FONT_SLANT_UPRIGHT;
            if ((style & Typeface.BOLD) != 0) {
                weight = FontStyle.FONT_WEIGHT_BOLD;
            }
            if ((style & Typeface.ITALIC) != 0) {
                slant = FontStyle.FONT_SLANT_ITALIC;
            }
            FontStyle st = new FontStyle(weight, slant);
            // The requested style is used to match among the family's fonts; a failure in either
            // builder falls to the outer catch and yields null.
            return new Typeface.CustomFallbackBuilder(b.build()).setStyle(st).build();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, ProviderFont[] fonts, int style) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder b = null;
            for (ProviderFont el : fonts) {
                // Each descriptor is opened read-only with the caller's cancellation signal and is
                // closed by try-with-resources once its Font has been built from it.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(el.uri, "r", cancellationSignal)) {
                    // A null descriptor means nothing could be opened for that URI, so the entry
                    // is skipped like a failed load.
                    if (pfd == null) {
                        continue;
                    }
                    // Unlike the resource path, provider fonts carry no variation settings here.
                    Font font = new Font.Builder(pfd)
                            .setWeight(el.weight)
                            .setSlant(el.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(el.ttcIndex)
                            .build();
                    if (b == null) {
                        b = new FontFamily.Builder(font);
                    } else {
                        b.addFont(font);
                    }
                } catch (IOException ignored) {
                }
            }
            if (b == null) {
                return null;
            }
            int weight = FontStyle.FONT_WEIGHT_NORMAL;
            int slant = FontStyle.FONT_SLANT_UPRIGHT;
            if ((style & Typeface.BOLD) != 0) {
                weight = FontStyle.FONT_WEIGHT_BOLD;
            }
            if ((style & Typeface.ITALIC) != 0) {
                slant = FontStyle.FONT_SLANT_ITALIC;
            }
            FontStyle st = new FontStyle(weight, slant);
            return new Typeface.CustomFallbackBuilder(b.build()).setStyle(st).build();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public Typeface createFromResource(Context context, Resources resources, int id, String path, int cookie) {
        try {
            // A single font makes up the whole family; its own style, not a style argument, is
            // used for matching.
            Font font = new Font.Builder(resources, id)
                    .build();
            final FontFamily.Builder b = new FontFamily.Builder(font);
            return new Typeface.CustomFallbackBuilder(b.build())
                    .setStyle(font.getStyle())
                    .build();
        } catch (final Exception e) {
            return null;
        }
    }
}
