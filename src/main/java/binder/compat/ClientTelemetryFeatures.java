package binder.compat;

import feature.Feature;

/**
 * Features for reporting client telemetry.
 */
public abstract class ClientTelemetryFeatures {
  /**
   * Supports client telemetry.
   */
  public static final Feature clientTelemetry =
      new Feature("CLIENT_TELEMETRY", 1L);

  /**
   * Lists every feature declared here, so add new features to it as well.
   */
  public static final Feature[] features = {clientTelemetry};
}
