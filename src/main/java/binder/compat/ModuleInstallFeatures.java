package binder.compat;

import feature.Feature;

/**
 * Features for module installation.
 */
public abstract class ModuleInstallFeatures {
  /**
   * Supports version 7 of module installation.
   */
  public static final Feature moduleInstall =
      new Feature("moduleinstall", 7L);

  /**
   * Lists every feature declared here, so add new features to it as well.
   */
  public static final Feature[] features = {moduleInstall};
}
