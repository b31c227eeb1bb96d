/*
 * Shows the demo screen as a fragment. It inflates the demo layout, binds the same four views, and
 * in onActivityCreated hides the host's action bar and applies the theme's logo, text colour and
 * background. The host must be a BaseActivity, because the activity is cast without a type check.
 * No click listener is set on the demo button here.
 */
package knx.insidecontrol.view.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import knx.insidecontrol.R;
import knx.insidecontrol.utils.ThemeHelper;
import knx.insidecontrol.view.BaseActivity;

public class DemoInitFragment extends Fragment {

    private static final String TAG = DemoInitFragment.class.getSimpleName();

    @BindView(R.id.cl_background)
    ConstraintLayout clBackground;
    @BindView(R.id.logo_house)
    ImageView ivLogo;
    @BindView(R.id.demo_text)
    TextView tvDemoText;
    @BindView(R.id.demo_button)
    TextView btnDemo;

    public DemoInitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_demo, container, false);

        // Binding before the view is returned means the fields are set by the time
        // onActivityCreated calls configureUI.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        configureUI();
    }

    // Applies the theme resources to the static UI controls.
    // Should be called in {@link #onActivityCreated} in order to
    // ensure that the fragment's root view is non-null.
    private void configureUI() {
        // getActivity is null while the fragment is detached, so the action bar is only hidden
        // when a host exists. The cast throws if that host is not a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideActionBar();
        }

        // These use the two-argument forms of getDrawable and getColor with a null theme, so the
        // values come straight from the resources.
        ivLogo.setImageDrawable(getResources().getDrawable(ThemeHelper.getDemoInitFragmentLogo(getContext()), null));
        tvDemoText.setTextColor(getResources().getColor(ThemeHelper.getTextColor(getContext()), null));
        clBackground.setBackgroundColor(getResources().getColor(ThemeHelper.getBackgroundColor(getContext()), null));
    }
}
