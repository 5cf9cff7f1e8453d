package unnamed

/** Two resolved texts, typically a title and a message. */
data class TextPair(val first: String?, val second: String?)
