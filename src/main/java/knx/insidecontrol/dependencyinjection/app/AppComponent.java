package knx.insidecontrol.dependencyinjection.app;

import android.app.Application;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Singleton;

import knx.insidecontrol.App;

/**
 * The root component; DaggerAppComponent is its implementation, kept by hand in this package.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(App app);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }
}
