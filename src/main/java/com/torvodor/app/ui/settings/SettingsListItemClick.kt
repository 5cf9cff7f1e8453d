/*
 * Declares a settings list click handler that does nothing when called.
 */
package com.torvodor.app.ui.settings

import android.view.View

val SettingsListItemClick: (View) -> Unit = {}
