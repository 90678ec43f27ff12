package quabetec;

import android.os.Bundle;
import android.view.View;

import app.catalog.ui.BaseLoadMoreAdapter;

import com.calvitra.catalog.fragments.BaseGridFragment;

/**
 * Grid base of the look creator's pickers: BaseGridFragment's paged grid under the names the
 * pickers use. onViewReady runs once the grid is set up.
 */
public abstract class QuabetecFragment extends BaseGridFragment {

    protected abstract void onViewReady();

    public abstract View getListView();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    public void setLoadingState(boolean loading) {
        showProgress(loading);
    }

    public void setRecyclerAdapter(BaseLoadMoreAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    protected void refresh() {
    }
}
