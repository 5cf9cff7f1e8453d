/*
 * Builds string keys for JVM members from a name and a descriptor.
 */
package unnamed

data class MemberSignature private constructor(val signature: String?) {
    companion object {

        @JvmStatic
        fun fromNameAndDesc(name: String, desc: String): MemberSignature {
            // Puts '#' between the parts, so a method foo with desc ()V becomes "foo#()V".
            return MemberSignature("$name#$desc")
        }

        @JvmStatic
        fun fromSignature(signature: JvmMemberSignature): MemberSignature {
            return when (signature) {
                is JvmMemberSignature.Field -> fromDescriptor(signature.name, signature.desc)
                is JvmMemberSignature.Method -> fromNameAndDesc(signature.name, signature.desc)
            }
        }

        @JvmStatic
        fun fromDescriptor(name: String, desc: String): MemberSignature {
            return MemberSignature("$name$desc")
        }
    }
}
