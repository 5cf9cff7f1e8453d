package unnamed

import kotlin.reflect.jvm.internal.KDeclarationContainerImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError

/**
 * Local functions, lambdas, anonymous functions, local variables and typealiases are not supported yet in Kotlin reflection.
 */
object LocalDeclarationContainer : KDeclarationContainerImpl() {
    override fun f(): Collection<nt3> = throwLocalError()

    override fun g(name: m34): Collection<xt3> = throwLocalError()

    override fun k(name: m34): Collection<iu3> = throwLocalError()

    /**
     * Unlike the other members, this lookup returns null rather than throwing, so index lookups
     * quietly find nothing.
     */
    override fun h(index: Int): iu3? = null

    override fun c(): Class<*> = throwLocalError()

    /**
     * Returning Nothing lets one throwing helper serve every override's return type.
     */
    fun throwLocalError(): Nothing =
        throw KotlinReflectionInternalError(
            "Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection"
        )
}
