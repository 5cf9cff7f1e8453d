package unnamed;

/**
 * One tone of the alarm sound list: its name, its index in the alarm's tone list and whether its
 * row is marked.
 */
public final class SoundOption {
    public final String name;
    public final int index;
    public final Selection selection;

    public SoundOption(String name, int index, boolean selected) {
        this.name = name;
        this.index = index;
        this.selection = new Selection();
        this.selection.setSelected(selected);
    }

    /** The row's mark. */
    public static final class Selection {
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
