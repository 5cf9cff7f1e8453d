/*
 * Lists the screens an activity can be started from and passes the chosen one through an Intent
 * extra as its ordinal, so reordering the constants changes what stored ordinals mean.
 */
package com.torvodor.app.types

import android.content.Intent

enum class ActivitySource {
    NONE,
    ALARMS_SETTINGS_ACTIVITY,
    ALARM_TUTORIAL_ACTIVITY,
    NAME_AND_BIRTH_DATE_ACTIVITY,
    ACCOUNT_LOGIN_ACTIVITY,
    APP_TOUR_ACTIVITY,
    BENEFITS_ACTIVITY,
    ACCOUNT_BENEFITS_ACTIVITY,
    INSULIN_PEN_BENEFITS_ACTIVITY,
    COUNTRY_SELECTION_ACTIVITY,
    SETTINGS_LIST_ACTIVITY,
    NAVIGATION_DRAWER_ACTIVITY,
    HOME_ACTIVITY,
    LOGBOOK_LIST_ACTIVITY,
    REMINDER_LIST_ACTIVITY,
    STATS_ACTIVITY,
    INSULIN_PEN_LIST_ACTIVITY,
    AGREEMENT_VIEW;

    companion object {
        fun findSourceFromIntent(intent: Intent): ActivitySource {
            val sourceOrdinal = intent.getIntExtra("extra_activity_source", 0)
            // An intent without the extra gives ordinal 0, which is NONE; an ordinal matching no
            // constant makes first throw NoSuchElementException.
            return ActivitySource.values().first { it.ordinal == sourceOrdinal }
        }

        fun putSourceExtra(intent: Intent, activitySource: ActivitySource): Intent =
                intent.putExtra("extra_activity_source", activitySource.ordinal)
    }
}
