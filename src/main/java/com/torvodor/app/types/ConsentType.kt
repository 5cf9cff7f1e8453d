package com.torvodor.app.types

/**
 * The consents the web service records, with the name it knows each by.
 */
enum class ConsentType(val type: String) {
    HIPAA("hipaa"),
    REAL_WORLD_EVIDENCE("realWorldEvidence"),
    NOVO_PRODUCT_SHARING("novoProductSharing")
}
