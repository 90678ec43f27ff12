/*
 * Shows the search screen layout and keeps the hosting activity told whether search is active. The
 * host is taken in onAttach, told search started on each resume and cleared on each pause, and
 * released on detach. Lifting a finger on the scroll view hides the keyboard.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.analytics.AppUtils;
import app.callbacks.SearchListener;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

public class SearchFragment extends BaseFragment {

    public static final String TAG = "j4.M";
    private ScrollView scrollView;
    private SearchListener host;

    public static Fragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected void refresh() {
        // no-op
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement SearchListener, or this cast throws ClassCastException on
        // attach.
        host = (SearchListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("SEARCH SCREEN");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.search_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onPause and onResume run only while attached, so they can still use host after this
        // reset.
        host = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        host.onSearchCleared();
    }

    @Override
    public void onResume() {
        super.onResume();
        host.onSearchStarted();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hide keyboard on touch of the scroll view
        scrollView = (ScrollView) view.findViewById(ResourceIdsPrimary.scroll_view);
        scrollView.setOnTouchListener(touchListener);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                AppUtils.hideKeyboard(getActivity());
            }
            // Returning false leaves the touch unconsumed, so the ScrollView still scrolls; the
            // keyboard hides once per gesture, on ACTION_UP.
            return false;
        }
    };
}
