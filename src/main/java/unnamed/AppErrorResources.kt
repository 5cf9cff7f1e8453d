package unnamed

import com.torvodor.app.core.AppError

/** The message of the error's reason. */
val AppError.Reason.resourceId: Int
    get() = NetworkErrorResources.getMessageRes(this)
