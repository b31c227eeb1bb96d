/*
 * Dagger Factory for SingleRoomViewModel, which has no constructor dependencies. create returns
 * the one static INSTANCE, while get, provideInstance and newSingleRoomViewModel each construct a
 * new view model.
 */
package knx.insidecontrol.viewmodel;

import dagger.internal.Factory;

public final class SingleRoomViewModel_Factory implements Factory<SingleRoomViewModel> {
  private static final SingleRoomViewModel_Factory INSTANCE = new SingleRoomViewModel_Factory();

  @Override
  public SingleRoomViewModel get() {
    return provideInstance();
  }

  public static SingleRoomViewModel provideInstance() {
    return new SingleRoomViewModel();
  }

  public static SingleRoomViewModel_Factory create() {
    return INSTANCE;
  }

  public static SingleRoomViewModel newSingleRoomViewModel() {
    return new SingleRoomViewModel();
  }
}
