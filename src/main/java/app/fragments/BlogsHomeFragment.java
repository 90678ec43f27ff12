/*
 * Supplies the blog tab's inflated layout (not attached to the container), its analytics screen
 * name and its content-type key to the InspirationFragment base, which drives the inspiration
 * loading. newInstance takes no arguments, so the fragment carries no bundle state of its own, and
 * the loaded-response hook adds no handling here.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvitra.catalog.api2.model.GetInspirationsResponse;

import app.res.R;

public class BlogsHomeFragment extends InspirationFragment {

    public static BlogsHomeFragment newInstance() {
        return new BlogsHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blog_home, container, false);
    }

    @Override
    public String getScreenName() {
        return "BLOGS HOME TAB";
    }

    @Override
    protected void onInspirationsLoaded(GetInspirationsResponse response) {

    }

    @Override
    public String getContentType() {
        return "contentType_Blogs";
    }

}
