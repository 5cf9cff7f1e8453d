/*
 * A data point that reports a simple type and a content source.
 */
package unnamed;

public interface ContentDescriptor extends DataPoint
{
    SimpleTypeBase getType();

    @Override
    ContentSource getSource();
}
