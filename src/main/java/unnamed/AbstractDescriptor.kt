/*
 * Abstract base that implements Descriptor and adds no members of its own.
 */
package unnamed

abstract class AbstractDescriptor : Descriptor
