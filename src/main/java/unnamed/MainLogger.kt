package unnamed

/** The app's logging front under the name the agreement pages use. */
typealias MainLogger = Logger
