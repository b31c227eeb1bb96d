package knx.insidecontrol;

import android.app.Activity;
import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

import javax.inject.Inject;

import knx.insidecontrol.dependencyinjection.app.DaggerAppComponent;

/**
 * The application: builds the Dagger component and hands out the activity injector that
 * AndroidInjection.inject(MainActivity) asks for.
 */
public class App extends Application implements HasActivityInjector {

    /**
     * Package-private so that App_MembersInjector can assign it.
     */
    @Inject
    DispatchingAndroidInjector<Activity> dispatchingAndroidInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAppComponent.builder().application(this).build().inject(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return dispatchingAndroidInjector;
    }
}
