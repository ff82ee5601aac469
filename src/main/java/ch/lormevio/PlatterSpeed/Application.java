/*
 * Runs when the application process starts and configures the billing controller before any
 * activity can use it.
 */
package ch.lormevio.PlatterSpeed;

import net.robotmedia.billing.BillingController;

/**
 *
 * initializing needed components
 *
 */
public class Application extends android.app.Application {

  @Override
  public void onCreate() {
    super.onCreate();

    BillingController.b(true);
    BillingController.a(new ObfuscatedKeyProvider(this));

  }
}
