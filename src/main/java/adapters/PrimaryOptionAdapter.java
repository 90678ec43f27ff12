package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvitra.catalog.configurator.model.SetConfiguration;
import com.calvitra.catalog.views.SwatchView;

/**
 * Swatches for the primary option values of a set, three to a row, each labelled with its display
 * title.
 */
public class PrimaryOptionAdapter extends SwatchView.SwatchAdapter {
    private Context context;
    private SetConfiguration configuration;

    public PrimaryOptionAdapter(Context context, SetConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    @Override
    public View createItemView(int position, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        view.setText(configuration.getDisplayTitle(position));
        return view;
    }

    @Override
    public View createRowView(int position, ViewGroup parent) {
        // No ready-made rows: SwatchView lays the items out getColumnCount() per row.
        return null;
    }

    @Override
    public int getCount() {
        return configuration.getCount();
    }

    @Override
    public void setItemSelected(View view, boolean selected) {
        view.setSelected(selected);
        view.setAlpha(selected ? 1f : 0.6f);
    }

    @Override
    public int getColumnCount() {
        return 3;
    }
}
