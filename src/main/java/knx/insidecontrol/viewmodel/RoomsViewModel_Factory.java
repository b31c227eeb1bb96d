/*
 * Dagger Factory for RoomsViewModel, which has no dependencies, so create returns one shared
 * INSTANCE while get and provideInstance each build a new view model.
 */
package knx.insidecontrol.viewmodel;

import dagger.internal.Factory;

public final class RoomsViewModel_Factory implements Factory<RoomsViewModel> {
  private static final RoomsViewModel_Factory INSTANCE = new RoomsViewModel_Factory();

  @Override
  public RoomsViewModel get() {
    return provideInstance();
  }

  public static RoomsViewModel provideInstance() {
    return new RoomsViewModel();
  }

  public static RoomsViewModel_Factory create() {
    return INSTANCE;
  }

  public static RoomsViewModel newRoomsViewModel() {
    return new RoomsViewModel();
  }
}
