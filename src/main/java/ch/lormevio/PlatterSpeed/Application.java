package ch.lormevio.PlatterSpeed;

import net.robotmedia.billing.a_2;

/**
 *
 * initializing needed components
 *
 */
public class Application extends android.app.Application {

  @Override
  public void onCreate() {
    super.onCreate();

    a_2.b(true);
    a_2.a(new ObfuscatedKeyProvider(this));

  }
}
