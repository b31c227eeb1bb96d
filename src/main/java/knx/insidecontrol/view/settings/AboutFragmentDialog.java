/*
 * Shows a full-screen, untitled dialog with the app version and contact details, coloured for a
 * black or white theme. The four-value constructor packs name, email, website and theme into the
 * arguments bundle, and onCreate reads them back into fields. onCreateView inflates the data-bound
 * layout, and onViewCreated then calls initUI to style and fill it. initUI depends on both the
 * binding and the fields, so it runs only after those two steps.
 */
package knx.insidecontrol.view.settings;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import knx.insidecontrol.R;
import knx.insidecontrol.databinding.FragmentDialogAboutBinding;
import knx.insidecontrol.utils.ThemeHelper;

public class AboutFragmentDialog extends DialogFragment {

    private final static String TAG = AboutFragmentDialog.class.getSimpleName();
    private int theme;
    private FragmentDialogAboutBinding mBindind;
    private String name;
    private String email;
    private String website;

    /** The system re-creates the dialog with this constructor; the values come back from the arguments. */
    public AboutFragmentDialog() {
    }

    /**
     * The values go into the arguments rather than only into fields, so they come back when the
     * system re-creates the fragment through the empty constructor.
     */
    public AboutFragmentDialog(String name, String email, String website, int theme) {
        Bundle arguments = new Bundle();
        arguments.putString("name", name);
        arguments.putString("email", email);
        arguments.putString("website", website);
        arguments.putInt("theme", theme);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle written by the four-value constructor; getString returns
        // null for any key that is missing.
        name = getArguments().getString("name");
        email = getArguments().getString("email");
        website = getArguments().getString("website");
        theme = getArguments().getInt("theme");

        // setStyle has to run here in onCreate, before the dialog window is built, or it has no
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        mBindind = DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_about, container, false);
        return mBindind.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog();
    }

    private void initUI() {
        // Any theme other than black or white keeps the layout's default background and close
        // icon; the listener, logo and texts below are still set.
        if (theme == ThemeHelper.THEME_BLACK) {
            if (getView() != null) {
                getView().setBackgroundColor(getResources().getColor(R.color.black, null));
            }
            if (getContext() != null) {
                mBindind.ivClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_white, null));
            }
        }
        else if (theme == ThemeHelper.THEME_WHITE) {
            if (getView() != null) {
                getView().setBackgroundColor(getResources().getColor(R.color.white, null));
            }
            if (getContext() != null) {
                mBindind.ivClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_darkgray, null));
            }
        }
        mBindind.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBindind.ivLogo.setImageDrawable(getResources().getDrawable(ThemeHelper.getDemoInitFragmentLogo(getContext()), null));

        mBindind.tvVersion.setTextColor(getResources().getColor(ThemeHelper.getTextColor(getContext()), null));
        // Joins the label resource and app_version with a space, so a label "Version" and a
        // version "1.2" give "Version 1.2".
        mBindind.tvVersion.setText(getResources().getText(R.string.contact_version) + " " + getResources().getString(R.string.app_version));
        mBindind.tvContactText.setTextColor(getResources().getColor(ThemeHelper.getTextColor(getContext()), null));
        // The generic contact text shows only when all three values are empty; a single non-empty
        // value switches to the integrator text.
        if (name.isEmpty() && email.isEmpty() && website.isEmpty()) {
            mBindind.tvContactText.setText(Html.fromHtml(getResources().getString(R.string.contact_text)));
        }
        else {
            mBindind.tvContactText.setText(Html.fromHtml(getResources().getString(R.string.integrator_text1) + name + getResources().getString(R.string.integrator_text2) + "http://" + website + getResources().getString(R.string.integrator_text3) + website + getResources().getString(R.string.integrator_text4) + getResources().getString(R.string.integrator_text2) + "mailto:" + email + getResources().getString(R.string.integrator_text3) + email + getResources().getString(R.string.integrator_text4) + getResources().getString(R.string.integrator_text5)));
        }
        // Without LinkMovementMethod, the link spans from Html.fromHtml would display but not
        // respond to taps.
        mBindind.tvContactText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
