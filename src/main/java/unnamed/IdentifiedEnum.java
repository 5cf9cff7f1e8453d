package unnamed;

/**
 * An enum constant with a fixed number that stands for it in storage and parcels.
 */
public interface IdentifiedEnum {
    String getName();

    int getSerializedValue();
}
