/*
 * Declares a loader that turns serialized protobuf metadata into annotations of type A and
 * property constants of type C. Callers pass the ProtoContainer that owns a declaration together
 * with its proto message. Type parameters and types take a NameResolver instead of a container.
 * Each annotation method returns a List<A>.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.AnnotatedCallableKind
import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * A is declared out because it appears only in return positions.
 */
interface AnnotationLoader<out A : Any, C : Any> {

    fun loadClassAnnotations(container: ProtoContainer.Class): List<A>

    fun loadCallableAnnotations(
        container: ProtoContainer,
        callableProto: CallableProto,
        kind: AnnotatedCallableKind
    ): List<A>

    fun loadPropertyAnnotations(
        container: ProtoContainer,
        propertyProto: ProtoBuf.Property
    ): List<A>

    fun loadPropertyDelegateFieldAnnotations(
        container: ProtoContainer,
        propertyProto: ProtoBuf.Property
    ): List<A>

    fun loadValueParameterAnnotations(
        container: ProtoContainer,
        callableProto: CallableProto,
        kind: AnnotatedCallableKind,
        parameterIndex: Int,
        proto: ProtoBuf.ValueParameter
    ): List<A>

    fun loadTypeParameterAnnotations(
        typeParameter: ProtoBuf.TypeParameter,
        nameResolver: NameResolver
    ): List<A>

    fun loadExtensionReceiverParameterAnnotations(
        container: ProtoContainer,
        callableProto: CallableProto,
        kind: AnnotatedCallableKind
    ): List<A>

    fun loadTypeAnnotations(
        typeProto: ProtoBuf.Type,
        nameResolver: NameResolver
    ): List<A>

    fun loadEnumEntryAnnotations(
        container: ProtoContainer,
        proto: ProtoBuf.EnumEntry
    ): List<A>

    /**
     * Unlike every other method here, the result is a single nullable value rather than a list.
     */
    fun loadPropertyConstant(
        container: ProtoContainer,
        proto: ProtoBuf.Property,
        expectedType: KotlinType
    ): C?
}
