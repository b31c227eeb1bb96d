/*
 * Declares the Dagger subcomponent and builder that inject a SplashFragment through
 * AndroidInjector; the enclosing class only groups them.
 */
package knx.insidecontrol.dependencyinjection.activities;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import knx.insidecontrol.view.splash.SplashFragment;

public abstract class ActivityModule_ContributeSplashActivity {
  private ActivityModule_ContributeSplashActivity() {}

  /**
   * The builder is seeded with the SplashFragment that is being injected.
   */
  @Subcomponent
  public interface SplashFragmentSubcomponent extends AndroidInjector<SplashFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SplashFragment> {}
  }
}
