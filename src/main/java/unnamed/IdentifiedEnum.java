package unnamed;

/**
 * An enum stored by number: its name and the number it is serialized as.
 */
public interface IdentifiedEnum {
    String getName();

    int getSerializedValue();

    /** The number that stands for the constant (its serialized value). */
    default int getId() {
        return getSerializedValue();
    }

    /** Finds the constant of an enum by its number. */
    final class Factory<T extends Enum<T> & IdentifiedEnum> {
        public final T[] values;

        public Factory(T[] values) {
            this.values = values;
        }

        /** The constant with this number, null when none has it. */
        public T fromId(int id) {
            for (T value : values) {
                if (value.getId() == id) {
                    return value;
                }
            }
            return null;
        }
    }
}
