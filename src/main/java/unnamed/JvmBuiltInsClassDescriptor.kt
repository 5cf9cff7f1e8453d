/*
 * A class descriptor built on iw3 from a module and a type name. Its s() always returns the same
 * fixed scope, MemberScope.a.b.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsSettings
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

internal class JvmBuiltInsClassDescriptor(
        compilerSettings: JvmBuiltInsSettings,
        containingModule: au3,
        typeName: k34
) : iw3(containingModule, typeName) {

    override fun s(): MemberScope = MemberScope.a.b

}
