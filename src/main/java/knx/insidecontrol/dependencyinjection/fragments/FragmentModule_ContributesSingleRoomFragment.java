/*
 * Declares the Dagger subcomponent and its builder that inject a SingleRoomFragment through
 * AndroidInjector, nested in a holder class with a private constructor.
 */
package knx.insidecontrol.dependencyinjection.fragments;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import knx.insidecontrol.view.room.SingleRoomFragment;

public abstract class FragmentModule_ContributesSingleRoomFragment {
  private FragmentModule_ContributesSingleRoomFragment() {}

  /**
   * The builder takes the SingleRoomFragment being injected as its seed instance.
   */
  @Subcomponent
  public interface SingleRoomFragmentSubcomponent extends AndroidInjector<SingleRoomFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SingleRoomFragment> {}
  }
}
