/*
 * Dagger Factory that builds a MainActivityViewModel from a ProjectRepository Provider. get and
 * provideInstance take a repository from the Provider on each call, so each call yields a new view
 * model. newMainActivityViewModel takes a repository directly.
 */
package knx.insidecontrol.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import knx.insidecontrol.repository.ProjectRepository;

public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  private final Provider<ProjectRepository> projectRepositoryProvider;

  public MainActivityViewModel_Factory(Provider<ProjectRepository> projectRepositoryProvider) {
    this.projectRepositoryProvider = projectRepositoryProvider;
  }

  @Override
  public MainActivityViewModel get() {
    return provideInstance(projectRepositoryProvider);
  }

  public static MainActivityViewModel provideInstance(
      Provider<ProjectRepository> projectRepositoryProvider) {
    // Provider.get runs at each construction, not when the factory is created, so the repository's
    // scope decides whether view models share one.
    return new MainActivityViewModel(projectRepositoryProvider.get());
  }

  public static MainActivityViewModel_Factory create(
      Provider<ProjectRepository> projectRepositoryProvider) {
    return new MainActivityViewModel_Factory(projectRepositoryProvider);
  }

  public static MainActivityViewModel newMainActivityViewModel(
      ProjectRepository projectRepository) {
    return new MainActivityViewModel(projectRepository);
  }
}
