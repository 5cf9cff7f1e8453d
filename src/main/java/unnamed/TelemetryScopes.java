/*
 * Declares one CLIENT_TELEMETRY feature and a one-element array listing it.
 */
package unnamed;

public final class TelemetryScopes {
  public static final Feature clientTelemetry =
      new Feature("CLIENT_TELEMETRY", 1L);
  public static final Feature[] allScopes =
      new Feature[] {
          TelemetryScopes.clientTelemetry};
}
