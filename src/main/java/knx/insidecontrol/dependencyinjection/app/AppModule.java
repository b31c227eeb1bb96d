/*
 * Supplies ProjectRepository and KnxServiceRepository to AppComponent, creating each one with its
 * no-argument constructor.
 */
package knx.insidecontrol.dependencyinjection.app;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import knx.insidecontrol.repository.KnxServiceRepository;
import knx.insidecontrol.repository.ProjectRepository;

/**
 * Provides the two repositories, one of each per component.
 */
@Module
public class AppModule {

    @Provides
    @Singleton
    ProjectRepository provideProjectRepository() {
        return new ProjectRepository();
    }

    @Provides
    @Singleton
    KnxServiceRepository provideKnxServiceRepository() {
        return new KnxServiceRepository();
    }
}
