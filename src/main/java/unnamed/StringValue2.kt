/*
 * Holds a string constant typed as the module's built-in String; toString wraps the value in
 * double quotes.
 */
package unnamed

class StringValue2(value: String) : ValueHolder2<String>(value) {
    override fun createScope(module: ModuleInfo): ResolvedType {
        val stringType: SimpleResolvedType = module.builtIns.stringType
        return stringType
    }

    override fun toString() = "\"$value\""
}
