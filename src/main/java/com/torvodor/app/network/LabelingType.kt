/*
 * Ties each labeling document kind to its identifier string, which does not always match the
 * constant name.
 */
package com.torvodor.app.network

enum class LabelingType(val identifier: String) {
    QUICK_START_GUIDE("quick_start_guide"),
    QUICK_RESOURCE_GUIDE("quick_reference_guide"),
    SAFETY_INFORMATION("safety_information"),
    INSULIN_PEN_USER_GUIDE("penGuide"),
    PRODUCT_INSERT("product_insert");

    companion object
}
