package unnamed;

/**
 * An enum stored by number: its name and the number it is serialized as.
 */
public interface IdentifiedEnum {
    String getName();

    int getSerializedValue();
}
