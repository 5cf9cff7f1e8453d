/*
 * Marks a provider that exposes a ProviderConfig through config.
 */
package unnamed

interface ConfigProvider : BaseProvider {

    val config: ProviderConfig
}
