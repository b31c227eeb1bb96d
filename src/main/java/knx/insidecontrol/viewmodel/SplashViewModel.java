/*
 * Times the splash screen: initApp returns a new LiveData that receives "START" once
 * AppConstants.UIConfig.SPLASHSCREEN_DELAY milliseconds have passed.
 */
package knx.insidecontrol.viewmodel;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

import knx.insidecontrol.constants.AppConstants;

public class SplashViewModel extends ViewModel {

    @Inject
    public SplashViewModel() {
        super();
    }

    public LiveData<String> initApp() {
        MutableLiveData<String> observable = new MutableLiveData<>();

        // new Handler() binds to the calling thread's Looper, so initApp must run on a thread that
        // has one; each call schedules its own timer.
        new Handler().postDelayed
                (new Runnable()
                {
                    @Override
                    public void run() {

                        observable.postValue("START");
                    }
                }, AppConstants.UIConfig.SPLASHSCREEN_DELAY);


        return observable;
    }
}
