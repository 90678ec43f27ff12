/*
 * Flattens a list of fabric types into one list for a RecyclerView, where each type with at least
 * one colour becomes a header row followed by its colour swatches, and types with no colours are
 * left out. getItemViewType takes each row's view type from the item itself through IFabric.
 * onCreateViewHolder inflates a swatch or header layout for that type, and onBindViewHolder fills
 * it in. getSpanSize lets a grid give each header a whole row. Tapping a swatch passes the Fabric
 * stored in the swatch container's tag to the FabricSelectListener; the adapter does not change
 * its own selection.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;
import com.bumptech.glide.RequestManager;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.data.sofa.Fabric;
import com.calvitra.catalog.data.sofa.FabricHeader;
import com.calvitra.catalog.data.sofa.FabricType;
import com.calvitra.catalog.data.sofa.IFabric;
import com.calvitra.catalog.views.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class FabricAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private Context context;
    /**
     * Mixed list of FabricHeader and colour objects, built once in the constructor; adapter
     * positions index straight into it.
     */
    private List items;
    /**
     * Compared with each Fabric's product id at bind time to decide which swatch gets the
     * selection border; the shown code never reassigns it after construction.
     */
    private String selectedProductId;
    private RequestManager requestManager;
    private FabricSelectListener listener;

    public FabricAdapter(RequestManager requestManager, Context context,
                         List fabricTypes, String selectedId,
                         FabricSelectListener listener) {
        this.requestManager = requestManager;
        this.context = context;
        items = new ArrayList<>();
        selectedProductId = selectedId;
        this.listener = listener;
        // Each element must be a FabricType or the cast fails. Example: type A with 3 colours, B
        // with none and C with 2 give header A, 3 swatches, header C, 2 swatches, so 7 items.
        for (FabricType type : (List<FabricType>) fabricTypes) {
            if (type.getColours().isEmpty()) { continue; }
            // The header title is formatted from the type's display name and its colour count.
            items.add(new FabricHeader(
                    this.context.getString(StringRes.fabric_group_header, type.getDisplayName(),
                            type.getColours().size())));
            items.addAll(type.getColours());
        }
    }

    /**
     * Returns 4 for a header and 1 for a swatch, so in a grid of four spans each header fills a
     * whole row and the swatches sit four to a row beneath it.
     */
    public int getSpanSize(int position) {
        if (items.get(position) instanceof FabricHeader) {
            return 4;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides its own view type; onCreateViewHolder handles only 0 (swatch) and 1
        // (header).
        return ((IFabric) items.get(position)).getViewType();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Fabric set on the container in onBindViewHolder, so one shared listener
        // can tell which swatch was tapped.
        Fabric fabric = (Fabric) v.getTag();
        listener.onFabricSelected(fabric);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SwatchViewHolder) {
            SwatchViewHolder swatchHolder = (SwatchViewHolder) holder;
            Fabric fabric = (Fabric) items.get(position);
            swatchHolder.nameText.setText(fabric.getName());
            AppUtils.loadImage(requestManager, context, fabric.getSwatchUrl(),
                    swatchHolder.swatchImage);

            // Add border around selected fabric swatch
            if (selectedProductId.equals(fabric.getProductId())) {
                // The selected swatch gets a border whose width comes from a dimension resource
                // and whose colour comes from the primary text colour.
                swatchHolder.swatchImage.setBorderWidth(
                        context.getResources().getDimensionPixelSize(DimenRes.option_selected_border_width));
                swatchHolder.swatchImage.setBorderColor(
                        context.getResources().getColor(ColorRes.text_primary));
            } else {
                // The width must be reset to 0 because a recycled holder may still carry the
                // border from a swatch that was selected earlier.
                swatchHolder.swatchImage.setBorderWidth(0);
            }

            // The tag is rebound on every bind, so a recycled view always points to the fabric it
            // shows now.
            swatchHolder.container.setTag(fabric);
            swatchHolder.container.setOnClickListener(this);

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            FabricHeader item = (FabricHeader) items.get(position);
            headerHolder.titleText.setText(item.getTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // 0: fabric swatch, 1: section header
        switch (viewType) {
            case 0:
                View swatch = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_fabric_swatch, parent, false);
                return new SwatchViewHolder(swatch);
            case 1:
                View header = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_fabric_header, parent, false);
                return new HeaderViewHolder(header);
        }
        return null;
    }

    /**
     * Looks up the swatch views once when the holder is created, so binds do not repeat
     * findViewById.
     */
    public static class SwatchViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CircularImageView swatchImage;
        public LinearLayout container;

        public SwatchViewHolder(View v) {
            super(v);
            swatchImage = (CircularImageView) v.findViewById(ResourceIdsPrimary.fabric_swatch_image);
            nameText = (TextView) v.findViewById(ResourceIdsPrimary.fabric_swatch_name);
            container = (LinearLayout) v.findViewById(ResourceIdsPrimary.fabric_swatch_container);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public HeaderViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(ResourceIdsPrimary.fabric_header_title);
        }
    }

    public interface FabricSelectListener {
        void onFabricSelected(Fabric fabric);
    }
}
