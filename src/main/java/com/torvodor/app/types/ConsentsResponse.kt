/*
 * Gson-mapped consent payload whose fields are all nullable Longs, the type that
 * ConsentStatus.fromValue takes.
 */
package com.torvodor.app.types

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConsentsResponse (
    @SerializedName("realWorldEvidence")
    val realWorldEvidence: Long?,

    @SerializedName("hipaa")
    val hipaa: Long?,

    @SerializedName("novoProductSharing")
    val novoProductSharing: Long?
):Serializable
