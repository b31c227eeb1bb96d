/*
 * Dagger members injector that writes a ViewModelProvider.Factory taken from its provider into
 * SingleRoomFragment's viewModelFactory field.
 */
package knx.insidecontrol.view.room;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleRoomFragment_MembersInjector implements MembersInjector<SingleRoomFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public SingleRoomFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<SingleRoomFragment> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new SingleRoomFragment_MembersInjector(viewModelFactoryProvider);
  }

    @Override
    public void injectMembers(SingleRoomFragment instance) {
        // Provider.get runs on each injection, so whether instances are shared depends on the
        // binding.
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    public static void injectViewModelFactory(SingleRoomFragment instance,
            ViewModelProvider.Factory viewModelFactory) {
        // The direct field write works because the field is package-private and this class is in
        // the same package.
        instance.viewModelFactory = viewModelFactory;
    }
}
