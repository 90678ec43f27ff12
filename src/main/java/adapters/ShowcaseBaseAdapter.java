/*
 * Feeds a spinner from one SetConfiguration: the count and items come straight from it, and each
 * row is a dropdown text view showing the item's display title, reused when the spinner passes an
 * old row back.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvitra.catalog.configurator.model.SetConfiguration;

/**
 * Spinner rows for one SetConfiguration, each showing the item's display title.
 */
public class ShowcaseBaseAdapter extends BaseAdapter {
    private SetConfiguration configuration;

    public ShowcaseBaseAdapter(SetConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public int getCount() {
        return configuration.getCount();
    }

    @Override
    public Object getItem(int position) {
        return configuration.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the configuration keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        view.setText(configuration.getDisplayTitle(position));
        return view;
    }
}
