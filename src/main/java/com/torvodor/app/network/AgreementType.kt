/*
 * Ties each agreement kind to the string held in its identifier property.
 */
package com.torvodor.app.network

enum class AgreementType(val identifier: String) {
    TERMS_OF_USE("terms_of_use"),
    PRIVACY_NOTICE("privacy_notice"),
    HIPAA("hipaa"),
    RWE("rwe"),
    NOVO_RESEARCH("novo-data-privacy");

    companion object
}
