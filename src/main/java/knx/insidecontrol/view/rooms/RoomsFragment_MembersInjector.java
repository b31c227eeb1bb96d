/*
 * Sets RoomsFragment's ViewModelProvider.Factory field from a Provider. create builds an injector
 * around the provider, and injectMembers fetches a factory from it on each call and hands it to
 * injectViewModelFactory, which writes the package-visible field directly.
 */
package knx.insidecontrol.view.rooms;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoomsFragment_MembersInjector implements MembersInjector<RoomsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public RoomsFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RoomsFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RoomsFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RoomsFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(RoomsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
