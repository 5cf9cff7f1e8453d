/*
 * Item that also supplies a Value through getValue.
 */
package unnamed;

public interface ValueProvider2 extends Item
{
    Value getValue();

}
