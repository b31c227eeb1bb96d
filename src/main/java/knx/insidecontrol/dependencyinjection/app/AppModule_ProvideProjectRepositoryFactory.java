/*
 * Adapts AppModule.provideProjectRepository to Dagger's Factory interface, so each get builds a
 * fresh ProjectRepository through the module.
 */
package knx.insidecontrol.dependencyinjection.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import knx.insidecontrol.repository.ProjectRepository;

public final class AppModule_ProvideProjectRepositoryFactory implements Factory<ProjectRepository> {
  private final AppModule module;

  public AppModule_ProvideProjectRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ProjectRepository get() {
    // A null from the module method fails at once with a NullPointerException carrying this
    // message instead of being injected.
    return Preconditions.checkNotNull(module.provideProjectRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideProjectRepositoryFactory create(AppModule module) {
    return new AppModule_ProvideProjectRepositoryFactory(module);
  }
}
