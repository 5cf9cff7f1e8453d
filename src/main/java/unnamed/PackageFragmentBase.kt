/*
 * Package fragment base that keeps its storage manager and leaves the member scope to subclasses.
 */
package unnamed

abstract class PackageFragmentBase(
    fqName: k34,
    val storageManager: t84,
    module: au3
) : iw3(module, fqName) {
    abstract val memberScope: g74
}
