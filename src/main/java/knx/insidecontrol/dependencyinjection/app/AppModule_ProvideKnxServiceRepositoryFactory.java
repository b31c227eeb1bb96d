/*
 * Wraps AppModule's KnxServiceRepository provider as a Dagger Factory, where get calls the module
 * method on each call and rejects a null result.
 */
package knx.insidecontrol.dependencyinjection.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import knx.insidecontrol.repository.KnxServiceRepository;

public final class AppModule_ProvideKnxServiceRepositoryFactory implements Factory<KnxServiceRepository> {
  private final AppModule module;

  public AppModule_ProvideKnxServiceRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public KnxServiceRepository get() {
    // Each call creates a new repository; a null return throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideKnxServiceRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation method that does the same as the constructor.
   */
  public static AppModule_ProvideKnxServiceRepositoryFactory create(AppModule module) {
    return new AppModule_ProvideKnxServiceRepositoryFactory(module);
  }
}
