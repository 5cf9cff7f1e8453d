/*
 * Four named modes, declared in this order, with no fields or behavior of their own.
 */
package com.torvodor.app.ui.insulinpens

enum class EditInsulinMode {
    PEN_SETUP,
    PEN_SETTING,
    EDIT_NOTE,
    HALF_SHEET;

    companion object
}
