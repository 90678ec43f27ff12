/*
 * Shows the login options in a dialog by hosting LoginOptionsFragment in a child container built
 * in code. The container's id must match the id that the child transaction targets.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import app.res.ResourceIdsPrimary;

/**
 * The login overlay: the login options in a dialog over the current screen. Their buttons reach
 * the host activity through LoginOptionsFragment.LoginOptionsListener.
 */
public class LoginDialogFragment extends DialogFragment {

    public static LoginDialogFragment newInstance() {
        return new LoginDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare FrameLayout with the fixed fragment_container id is the whole view, and it serves
        // only as the child fragment's host.
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(ResourceIdsPrimary.fragment_container);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child is added only on first creation. After recreation the child fragment manager
        // restores LoginOptionsFragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(ResourceIdsPrimary.fragment_container, LoginOptionsFragment.newInstance(),
                            LoginOptionsFragment.TAG)
                    .commit();
        }
    }
}
