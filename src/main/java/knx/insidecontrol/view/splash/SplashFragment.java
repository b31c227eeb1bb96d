package knx.insidecontrol.view.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import dagger.android.support.AndroidSupportInjection;

import knx.insidecontrol.R;
import knx.insidecontrol.utils.ThemeHelper;
import knx.insidecontrol.viewmodel.SplashViewModel;

/**
 * Start of the navigation graph: shows the logo until SplashViewModel.initApp() says "START",
 * then goes to the rooms screen (the room screen on a tablet) and leaves the back stack.
 */
public class SplashFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ImageView logo = view.findViewById(R.id.iv_logo);
        logo.setImageResource(ThemeHelper.getSplashScreenLogo(requireContext()));
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), ThemeHelper.getBackgroundColor(requireContext())));
        return view;
    }

    /**
     * Injected here, as the other fragments are: the activity's injector is set only after its
     * layout, and with it this fragment, is inflated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AndroidSupportInjection.inject(this);
        SplashViewModel viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        viewModel.initApp().observe(getViewLifecycleOwner(), start -> {
            int destination = getResources().getBoolean(R.bool.isTablet) ? R.id.singleRoomFragment : R.id.roomsFragment;
            NavHostFragment.findNavController(this).navigate(destination, null,
                    new NavOptions.Builder().setPopUpTo(R.id.splashFragment, true).build());
        });
    }
}
