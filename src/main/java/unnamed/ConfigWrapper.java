/*
 * Holds a single ConfigSource reference, fixed at construction, with no behavior of its own.
 */
package unnamed;

public final class ConfigWrapper
{
    public final ConfigSource config;

    public ConfigWrapper(ConfigSource config){
        this.config = config;
    }

}
