/*
 * JSON primitive whose content is the body's toString, with equality and hashing over both content
 * and isString; string literals print quoted, others print raw.
 */
package unnamed

import kotlinx.serialization.json.JsonPrimitive

class JsonLiteral(body: Any, val isString: Boolean) : JsonPrimitive() {
    override val content: String = body.toString()

    override fun equals(other: Any?): Boolean = other is JsonLiteral && isString == other.isString && content == other.content

    override fun hashCode(): Int {
        var result = isString.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String = if (isString) buildString { printQuoted(content) } else content
}
