/*
 * Pairs a MemberScope with a ResolutionScope.
 */
package unnamed

class ScopePair(val first: MemberScope, val second: ResolutionScope)
