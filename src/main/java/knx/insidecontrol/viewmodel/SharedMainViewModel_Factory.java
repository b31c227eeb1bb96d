/*
 * Dagger Factory that builds a SharedMainViewModel from a KnxServiceRepository Provider and a
 * ProjectRepository Provider. The factory stores both Providers and resolves them on each get, so
 * every call constructs a new view model with whatever instances the Providers hand out. create
 * wraps the Providers, while newSharedMainViewModel skips them and takes ready repositories.
 */
package knx.insidecontrol.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import knx.insidecontrol.repository.KnxServiceRepository;
import knx.insidecontrol.repository.ProjectRepository;

public final class SharedMainViewModel_Factory implements Factory<SharedMainViewModel> {
  private final Provider<KnxServiceRepository> knxServiceRepositoryProvider;

  private final Provider<ProjectRepository> projectRepositoryProvider;

  public SharedMainViewModel_Factory(Provider<KnxServiceRepository> knxServiceRepositoryProvider,
      Provider<ProjectRepository> projectRepositoryProvider) {
    this.knxServiceRepositoryProvider = knxServiceRepositoryProvider;
    this.projectRepositoryProvider = projectRepositoryProvider;
  }

  @Override
  public SharedMainViewModel get() {
    return provideInstance(knxServiceRepositoryProvider, projectRepositoryProvider);
  }

  public static SharedMainViewModel provideInstance(
      Provider<KnxServiceRepository> knxServiceRepositoryProvider,
      Provider<ProjectRepository> projectRepositoryProvider) {
    // Argument order matches the SharedMainViewModel constructor: the KNX service repository
    // first, then the project repository.
    return new SharedMainViewModel(knxServiceRepositoryProvider.get(), projectRepositoryProvider.get());
  }

  public static SharedMainViewModel_Factory create(
      Provider<KnxServiceRepository> knxServiceRepositoryProvider,
      Provider<ProjectRepository> projectRepositoryProvider) {
    // create returns a new factory on each call, unlike the single INSTANCE kept by the factories
    // for view models without dependencies.
    return new SharedMainViewModel_Factory(knxServiceRepositoryProvider, projectRepositoryProvider);
  }

  public static SharedMainViewModel newSharedMainViewModel(
      KnxServiceRepository knxServiceRepository, ProjectRepository projectRepository) {
    return new SharedMainViewModel(knxServiceRepository, projectRepository);
  }
}
