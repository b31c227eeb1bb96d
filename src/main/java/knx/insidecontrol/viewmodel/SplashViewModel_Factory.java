package knx.insidecontrol.viewmodel;

import dagger.internal.Factory;

/**
 * Holds no state, so create() returns one shared factory; get() builds a new SplashViewModel.
 */
public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private static final SplashViewModel_Factory INSTANCE = new SplashViewModel_Factory();

  @Override
  public SplashViewModel get() {
    return new SplashViewModel();
  }

  public static SplashViewModel_Factory create() {
    return INSTANCE;
  }
}
