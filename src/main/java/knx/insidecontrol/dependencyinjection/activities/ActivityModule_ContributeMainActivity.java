/*
 * Declares the Dagger subcomponent that injects a MainActivity through AndroidInjector, inside an
 * abstract holder class that is never instantiated.
 */
package knx.insidecontrol.dependencyinjection.activities;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import knx.insidecontrol.view.MainActivity;

public abstract class ActivityModule_ContributeMainActivity {
  /**
   * The private constructor keeps this class a holder for the nested subcomponent only.
   */
  private ActivityModule_ContributeMainActivity() {}

  @Subcomponent
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainActivity> {}
  }
}
