/*
 * Declares the Dagger subcomponent and its builder that inject a RoomsFragment through
 * AndroidInjector; the outer class is a holder that cannot be instantiated.
 */
package knx.insidecontrol.dependencyinjection.fragments;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import knx.insidecontrol.view.rooms.RoomsFragment;

public abstract class FragmentModule_ContributesRoomFragment {
  private FragmentModule_ContributesRoomFragment() {}

  /**
   * The builder is seeded with the RoomsFragment that is being injected.
   */
  @Subcomponent
  public interface RoomsFragmentSubcomponent extends AndroidInjector<RoomsFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<RoomsFragment> {}
  }
}
