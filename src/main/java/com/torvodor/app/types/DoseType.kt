/*
 * Distinguishes two dose kinds, DOSE and PRIME, and carries no data.
 */
package com.torvodor.app.types

enum class DoseType {
    DOSE, PRIME
}
