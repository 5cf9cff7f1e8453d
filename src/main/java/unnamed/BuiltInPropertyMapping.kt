/*
 * Maps built-in Kotlin property names, such as collection size or map keys, to the JVM member
 * names they correspond to. Both reverse lookups are derived from this one table.
 */
package unnamed

object BuiltInPropertyMapping {

    val propertyNameToJvmName =
        mapOf(
            StandardNames.FqNames._enum.childSafe("name") to Name.identifier("name"),
            StandardNames.FqNames._enum.childSafe("ordinal") to Name.identifier("ordinal"),
            StandardNames.FqNames.collection.childNamed("size") to Name.identifier("size"),
            StandardNames.FqNames.map.childNamed("size") to Name.identifier("size"),
            StandardNames.FqNames.charSequence.childSafe("length") to Name.identifier("length"),
            StandardNames.FqNames.map.childNamed("keys") to Name.identifier("keySet"),
            StandardNames.FqNames.map.childNamed("values") to Name.identifier("values"),
            StandardNames.FqNames.map.childNamed("entries") to Name.identifier("entrySet")
        )

    /**
     * Groups short names under each JVM name, and duplicates are kept. "size" gets two "size"
     * entries, one each from Collection and Map, while "keySet" gets only "keys".
     */
    val jvmNameToPropertyNames =
        propertyNameToJvmName.entries
            .map { Pair(it.key.shortName(), it.value) }
            .groupBy(Pair<Name, Name>::second, Pair<Name, Name>::first)
    val propertyFqNames =
        propertyNameToJvmName.keys
    val jvmNames =
        propertyFqNames.map(FqName::shortName).toSet()
}
