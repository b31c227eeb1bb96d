/*
 * Builds the app's dependency graph with Dagger and hands injectors to the App, MainActivity and
 * its fragments. A caller goes through builder(), application(...) and build(), and build() runs
 * initialize, which creates two memoized repository providers and the ViewModel factories that
 * capture them. inject(App) gives the App a dispatching injector whose only entry, MainActivity,
 * maps to a builder for a per-activity subcomponent. Injecting MainActivity gives it a
 * FactoryViewModel and a fragment dispatching injector with entries for SplashFragment,
 * RoomsFragment and SingleRoomFragment. The fragment subcomponents then inject their own
 * FactoryViewModel. Each FactoryViewModel reads the same root-level providers, so the repositories
 * are shared across the whole component.
 */
package knx.insidecontrol.dependencyinjection.app;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import knx.insidecontrol.App;
import knx.insidecontrol.App_MembersInjector;
import knx.insidecontrol.dependencyinjection.activities.ActivityModule_ContributeMainActivity;
import knx.insidecontrol.dependencyinjection.activities.ActivityModule_ContributeSplashActivity;
import knx.insidecontrol.dependencyinjection.fragments.FragmentModule_ContributesRoomFragment;
import knx.insidecontrol.dependencyinjection.fragments.FragmentModule_ContributesSingleRoomFragment;
import knx.insidecontrol.repository.KnxServiceRepository;
import knx.insidecontrol.repository.ProjectRepository;
import knx.insidecontrol.view.MainActivity;
import knx.insidecontrol.view.MainActivity_MembersInjector;
import knx.insidecontrol.view.room.SingleRoomFragment;
import knx.insidecontrol.view.room.SingleRoomFragment_MembersInjector;
import knx.insidecontrol.view.rooms.RoomsFragment;
import knx.insidecontrol.view.rooms.RoomsFragment_MembersInjector;
import knx.insidecontrol.view.splash.SplashFragment;
import knx.insidecontrol.viewmodel.FactoryViewModel;
import knx.insidecontrol.viewmodel.MainActivityViewModel;
import knx.insidecontrol.viewmodel.MainActivityViewModel_Factory;
import knx.insidecontrol.viewmodel.RoomsViewModel;
import knx.insidecontrol.viewmodel.RoomsViewModel_Factory;
import knx.insidecontrol.viewmodel.SharedMainViewModel;
import knx.insidecontrol.viewmodel.SharedMainViewModel_Factory;
import knx.insidecontrol.viewmodel.SingleRoomViewModel;
import knx.insidecontrol.viewmodel.SingleRoomViewModel_Factory;
import knx.insidecontrol.viewmodel.SplashViewModel;
import knx.insidecontrol.viewmodel.SplashViewModel_Factory;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Wrapped in DoubleCheck in initialize, so the repository is created lazily at most once per
   * component. The same instance then reaches both the MainActivityViewModel and
   * SharedMainViewModel factories.
   */
  private Provider<ProjectRepository> provideProjectRepositoryProvider;

  /**
   * Memoized the same way as the project repository, and passed only to the SharedMainViewModel
   * factory.
   */
  private Provider<KnxServiceRepository> provideKnxServiceRepositoryProvider;

  /**
   * Each get() returns a new builder, so every injected MainActivity gets a subcomponent of its
   * own rather than a shared one.
   */
  private Provider<ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder>
      mainActivitySubcomponentBuilderProvider;

  /**
   * Kept as a field because it captures the memoized repository provider. Every ViewModel map
   * built later reuses it instead of creating a new factory.
   */
  private MainActivityViewModel_Factory mainActivityViewModelProvider;

  private SharedMainViewModel_Factory sharedMainViewModelProvider;

  /**
   * Owned by the root component, but it is registered in the fragment map of
   * MainActivitySubcomponentImpl, which reads it through DaggerAppComponent.this.
   */
  private Provider<ActivityModule_ContributeSplashActivity.SplashFragmentSubcomponent.Builder>
      splashFragmentSubcomponentBuilderProvider;

  /**
   * Reached only from Builder.build, after the application check has passed and appModule has been
   * defaulted.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Callers must call application(...) before build(), or build() throws IllegalStateException.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Has a single entry, so MainActivity is the only Activity class this injector can resolve. The
   * raw Provider cast bridges the subcomponent Builder type to the AndroidInjector.Factory type
   * the map expects, which is why the unchecked warning is suppressed.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      getMapOfClassOfAndProviderOfFactoryOf() {
    return Collections
        .<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
            singletonMap(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider);
  }

  /**
   * The second argument, the string-keyed map, is empty, so lookups go only by class. A new
   * injector and a new map are built on every call.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
  }

  /**
   * Sized up front for exactly five entries keyed by ViewModel class. Rooms, SingleRoom and Splash
   * factories are created with no arguments, while the MainActivity and SharedMain factories are
   * the fields set in initialize, so they carry the shared repositories.
   */
  private Map<Class<? extends ViewModel>, Provider<ViewModel>>
      getMapOfClassOfAndProviderOfViewModel() {
    return MapBuilder
        .<Class<? extends ViewModel>, Provider<ViewModel>>
            newMapBuilder(5)
        .put(MainActivityViewModel.class, (Provider) mainActivityViewModelProvider)
        .put(RoomsViewModel.class, (Provider) RoomsViewModel_Factory.create())
        .put(SingleRoomViewModel.class, (Provider) SingleRoomViewModel_Factory.create())
        .put(SplashViewModel.class, (Provider) SplashViewModel_Factory.create())
        .put(SharedMainViewModel.class, (Provider) sharedMainViewModelProvider)
        .build();
  }

  /**
   * Creates a new FactoryViewModel and a new map on each call, so every injected activity or
   * fragment gets its own factory object backed by the same providers.
   */
  private FactoryViewModel getFactoryViewModel() {
    return new FactoryViewModel(getMapOfClassOfAndProviderOfViewModel());
  }

  /**
   * The order matters: both repository providers must be assigned before the ViewModel factories
   * capture them. Moving the factory lines above would hand null providers to create().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // builder.appModule is non-null here because build() replaces a missing module with a new
    // AppModule before constructing the component.
    provideProjectRepositoryProvider =
        DoubleCheck.provider(AppModule_ProvideProjectRepositoryFactory.create(builder.appModule));
    provideKnxServiceRepositoryProvider =
        DoubleCheck.provider(
            AppModule_ProvideKnxServiceRepositoryFactory.create(builder.appModule));
    // An anonymous Provider with no caching, so each lookup by the dispatching injector yields a
    // fresh MainActivitySubcomponentBuilder.
    this.mainActivitySubcomponentBuilderProvider =
        new Provider<ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder get() {
            return new MainActivitySubcomponentBuilder();
          }
        };
    this.mainActivityViewModelProvider =
        MainActivityViewModel_Factory.create(provideProjectRepositoryProvider);
    this.sharedMainViewModelProvider =
        SharedMainViewModel_Factory.create(provideKnxServiceRepositoryProvider, provideProjectRepositoryProvider);
    this.splashFragmentSubcomponentBuilderProvider =
        new Provider<ActivityModule_ContributeSplashActivity.SplashFragmentSubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeSplashActivity.SplashFragmentSubcomponent.Builder get() {
            return new SplashFragmentSubcomponentBuilder();
          }
        };
  }

  /**
   * Sets the App's activity injector. MainActivity is later resolved through the injector set
   * here.
   */
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * Returns the same instance it was given. inject(App) discards the result.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectDispatchingAndroidInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  /**
   * Collects the inputs for the component. The application is required, while appModule has no
   * setter here and is always defaulted.
   */
  private static final class Builder implements AppComponent.Builder {
    private AppModule appModule;

    private Application application;

    @Override
    public AppComponent build() {
      // Filled in before the application check, so a missing module never causes a failure.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // Throws with the message "android.app.Application must be set" when application(...) was
      // never called.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public Builder application(Application application) {
      // checkNotNull rejects a null argument here with a NullPointerException, so a null fails at
      // this call rather than later in build().
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  private final class SingleRoomFragmentSubcomponentImpl
      implements FragmentModule_ContributesSingleRoomFragment
      .SingleRoomFragmentSubcomponent {
    private SingleRoomFragmentSubcomponentImpl(
        SingleRoomFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(SingleRoomFragment fragment) {
      injectSingleRoomFragment(fragment);
    }

    private SingleRoomFragment injectSingleRoomFragment(
        SingleRoomFragment instance) {
      SingleRoomFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.getFactoryViewModel());
      return instance;
    }
  }

  private final class SingleRoomFragmentSubcomponentBuilder
      extends FragmentModule_ContributesSingleRoomFragment
      .SingleRoomFragmentSubcomponent.Builder {
    private SingleRoomFragment seedInstance;

    @Override
    public FragmentModule_ContributesSingleRoomFragment
        .SingleRoomFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SingleRoomFragment.class.getCanonicalName() + " must be set");
      }
      return new SingleRoomFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SingleRoomFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class RoomsFragmentSubcomponentImpl
      implements FragmentModule_ContributesRoomFragment
      .RoomsFragmentSubcomponent {
    private RoomsFragmentSubcomponentImpl(
        RoomsFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(RoomsFragment fragment) {
      injectRoomsFragment(fragment);
    }

    private RoomsFragment injectRoomsFragment(
        RoomsFragment instance) {
      RoomsFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.getFactoryViewModel());
      return instance;
    }
  }

  private final class RoomsFragmentSubcomponentBuilder
      extends FragmentModule_ContributesRoomFragment
      .RoomsFragmentSubcomponent.Builder {
    private RoomsFragment seedInstance;

    @Override
    public FragmentModule_ContributesRoomFragment
        .RoomsFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            RoomsFragment.class.getCanonicalName() + " must be set");
      }
      return new RoomsFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(RoomsFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Returned by mainActivitySubcomponentBuilderProvider. The dispatching injector seeds it with
   * the activity and then calls build().
   */
  private final class MainActivitySubcomponentBuilder
      extends ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder {
    private MainActivity seedInstance;

    @Override
    public ActivityModule_ContributeMainActivity.MainActivitySubcomponent build() {
      // Guards against build() running without a seeded activity, for example when seedInstance
      // was skipped.
      if (seedInstance == null) {
        throw new IllegalStateException(
            MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Per-activity subcomponent. It owns the fragment builder providers and reaches root state such
   * as getFactoryViewModel through DaggerAppComponent.this.
   */
  private final class MainActivitySubcomponentImpl
      implements ActivityModule_ContributeMainActivity.MainActivitySubcomponent {
    /**
     * Assigned in initialize, which the constructor calls, so the field is set before any fragment
     * map is built.
     */
    private Provider<FragmentModule_ContributesRoomFragment.RoomsFragmentSubcomponent.Builder>
        roomsFragmentSubcomponentBuilderProvider;

    private Provider<FragmentModule_ContributesSingleRoomFragment.SingleRoomFragmentSubcomponent.Builder>
        singleRoomFragmentSubcomponentBuilderProvider;

    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Maps three fragment classes to builder providers. SplashFragment comes from the root
     * component, while RoomsFragment and SingleRoomFragment use this subcomponent's fields. A
     * fragment class outside these three has no factory here.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          MapBuilder
              .<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
                  newMapBuilder(3)
              .put(SplashFragment.class, (Provider) DaggerAppComponent.this.splashFragmentSubcomponentBuilderProvider)
              .put(RoomsFragment.class, (Provider) roomsFragmentSubcomponentBuilderProvider)
              .put(SingleRoomFragment.class, (Provider) singleRoomFragmentSubcomponentBuilderProvider)
              .build(),
          Collections.emptyMap());
    }

    /**
     * Inside this class, the names RoomsFragmentSubcomponentBuilder and
     * SingleRoomFragmentSubcomponentBuilder resolve to the nested classes declared below, which
     * shadow the same-named classes of DaggerAppComponent.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final MainActivitySubcomponentBuilder builder) {
      this.roomsFragmentSubcomponentBuilderProvider =
          new Provider<FragmentModule_ContributesRoomFragment.RoomsFragmentSubcomponent.Builder>() {
            @Override
            public FragmentModule_ContributesRoomFragment.RoomsFragmentSubcomponent.Builder get() {
              return new RoomsFragmentSubcomponentBuilder();
            }
          };
      this.singleRoomFragmentSubcomponentBuilderProvider =
          new Provider<FragmentModule_ContributesSingleRoomFragment.SingleRoomFragmentSubcomponent.Builder>() {
            @Override
            public FragmentModule_ContributesSingleRoomFragment.SingleRoomFragmentSubcomponent.Builder get() {
              return new SingleRoomFragmentSubcomponentBuilder();
            }
          };
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * Sets the ViewModel factory first and then the fragment injector. Both are newly created on
     * each injection.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.getFactoryViewModel());
      MainActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }

    /**
     * Seeded by the fragment dispatching injector with a SingleRoomFragment before build() is
     * called.
     */
    private final class SingleRoomFragmentSubcomponentBuilder
        extends FragmentModule_ContributesSingleRoomFragment
        .SingleRoomFragmentSubcomponent.Builder {
      private SingleRoomFragment seedInstance;

      @Override
      public FragmentModule_ContributesSingleRoomFragment
          .SingleRoomFragmentSubcomponent build() {
        // build() fails with IllegalStateException if no fragment was seeded.
        if (seedInstance == null) {
          throw new IllegalStateException(
              SingleRoomFragment.class.getCanonicalName() + " must be set");
        }
        return new SingleRoomFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(SingleRoomFragment fragment) {
        this.seedInstance = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Keeps no state of its own. Injection takes its FactoryViewModel from the root component, so
     * every SingleRoomFragment shares the root repositories.
     */
    private final class SingleRoomFragmentSubcomponentImpl
        implements FragmentModule_ContributesSingleRoomFragment
        .SingleRoomFragmentSubcomponent {
      private SingleRoomFragmentSubcomponentImpl(
          SingleRoomFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(SingleRoomFragment fragment) {
        injectSingleRoomFragment(fragment);
      }

      private SingleRoomFragment injectSingleRoomFragment(
          SingleRoomFragment instance) {
        SingleRoomFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.getFactoryViewModel());
        return instance;
      }
    }

    /**
     * Seeded with a RoomsFragment by the fragment dispatching injector, then built into the nested
     * RoomsFragmentSubcomponentImpl.
     */
    private final class RoomsFragmentSubcomponentBuilder
        extends FragmentModule_ContributesRoomFragment
        .RoomsFragmentSubcomponent.Builder {
      private RoomsFragment seedInstance;

      @Override
      public FragmentModule_ContributesRoomFragment
          .RoomsFragmentSubcomponent build() {
        // Rejects build() when seedInstance was never set, before any subcomponent is constructed.
        if (seedInstance == null) {
          throw new IllegalStateException(
              RoomsFragment.class.getCanonicalName() + " must be set");
        }
        return new RoomsFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(RoomsFragment fragment) {
        this.seedInstance = Preconditions.checkNotNull(fragment);
      }
    }

    /**
     * Like the SingleRoom subcomponent, it reads getFactoryViewModel from the root component
     * through DaggerAppComponent.this.
     */
    private final class RoomsFragmentSubcomponentImpl
        implements FragmentModule_ContributesRoomFragment
        .RoomsFragmentSubcomponent {
      private RoomsFragmentSubcomponentImpl(
          RoomsFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(RoomsFragment fragment) {
        injectRoomsFragment(fragment);
      }

      private RoomsFragment injectRoomsFragment(
          RoomsFragment instance) {
        RoomsFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.getFactoryViewModel());
        return instance;
      }
    }
  }

  /**
   * Declared at root level because the root component's splashFragmentSubcomponentBuilderProvider
   * creates it. The MainActivity fragment map still uses it for SplashFragment.
   */
  private final class SplashFragmentSubcomponentBuilder
      extends ActivityModule_ContributeSplashActivity.SplashFragmentSubcomponent.Builder {
    private SplashFragment seedInstance;

    @Override
    public ActivityModule_ContributeSplashActivity.SplashFragmentSubcomponent build() {
      // Throws IllegalStateException when build() runs before a SplashFragment was seeded.
      if (seedInstance == null) {
        throw new IllegalStateException(
            SplashFragment.class.getCanonicalName() + " must be set");
      }
      return new SplashFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SplashFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class SplashFragmentSubcomponentImpl
      implements ActivityModule_ContributeSplashActivity.SplashFragmentSubcomponent {
    private SplashFragmentSubcomponentImpl(SplashFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(SplashFragment fragment) {}
  }
}
