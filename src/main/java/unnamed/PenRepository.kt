package unnamed

import com.jaldalin.penabstractionservice.PenAbstractionService

/**
 * The app's handle on the pen abstraction over its pen store.
 */
class PenRepository(database: PenDatabase) : PenAbstractionService(database)
