/*
 * Immutable set of rendering switches, optionally linked to a parent set, with three shared
 * presets built from the defaults.
 */
package unnamed

class RendererFlags(
    val includeDefaults: Boolean = true,

    val includeSynthetic: Boolean = true,

    val verbose: Boolean = false,

    val annotated: Boolean = false,

    val modifiers: Boolean = false,

    val parent: RendererFlags? = null,

    val inherited: Boolean = true,

    // Both fallbacks default to the parent flags
    val fallback: RendererFlags? = parent,

    val fallbackAlt: RendererFlags? = parent,

    val readOnly: Boolean = false
) {
    companion object {
        val defaultOptions = RendererFlags()

        /**
         * Only the read-only switch differs from the defaults. It has no parent, so both fallbacks
         * are null.
         */
        val readOnlyOptions = RendererFlags(readOnly = true)

        /**
         * Turns off defaults and synthetic members; because the fallbacks default to the parent,
         * both also become defaultOptions.
         */
        val minimalOptions = RendererFlags(
            includeDefaults = false,
            includeSynthetic = false,
            parent = defaultOptions
        )
    }
}
