package unnamed;

import javax.inject.Provider;

/**
 * The holder every screen's content is placed in.
 */
public final class LayoutHolderFactory implements Provider<LayoutHolder> {
    public final DataModule module;

    public LayoutHolderFactory(DataModule module) {
        this.module = module;
    }

    @Override
    public LayoutHolder get() {
        return new LayoutHolder();
    }
}
