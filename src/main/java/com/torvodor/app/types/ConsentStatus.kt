/*
 * Maps stored consent numbers to statuses. It decides whether a consent prompt shows by combining
 * config flags with a status test that the caller supplies.
 */
package com.torvodor.app.types

import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag

import unnamed.DependencyHolder
import timber.log.Timber

enum class ConsentStatus {
    NOT_SET, EMPTY, ACCEPTED, DECLINED;

    companion object {

        val noValue: Long
            get() = -1

        /**
         * For example, -1 gives EMPTY, 0 gives DECLINED, and any other value, such as 5 or -2,
         * gives ACCEPTED. NOT_SET is never returned here.
         */
        fun fromValue(value: Long): ConsentStatus = when (value) {
            noValue -> EMPTY
            0L -> DECLINED
            else -> ACCEPTED
        }

        fun displayIfRequired(
            name: String,
            consent: DependencyHolder<Long>?,
            statusCheck: (ConsentStatus) -> Boolean,
            vararg configTags: ConfigTag
        ): Boolean {
            // Config tags are checked first. Consent is read only if all tags are on, which holds
            // trivially when there are none. A null holder or value returns false at once.
            val shouldDisplay = configTags.all { App.configManager.getBooleanConfig(it) } &&
                    statusCheck(fromValue(consent?.get() ?: return false))
            if (shouldDisplay) Timber.d("Consent display $name")
            return shouldDisplay
        }
    }

}
