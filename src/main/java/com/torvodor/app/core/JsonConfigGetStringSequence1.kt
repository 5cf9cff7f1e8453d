package com.torvodor.app.core

/**
 * Cleans one entry of a comma-separated list from the configuration: the spaces around it go.
 */
object JsonConfigGetStringSequence1 : (String) -> String {
    override fun invoke(entry: String): String = entry.trim()
}
