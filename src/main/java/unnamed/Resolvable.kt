/*
 * Joins GlucoseDataSource and Resolver into one type without adding members.
 */
package unnamed

interface Resolvable : GlucoseDataSource, Resolver  {

}
