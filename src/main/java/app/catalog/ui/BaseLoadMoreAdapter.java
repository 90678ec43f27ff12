/*
 * Wraps a subclass's content rows with at most one extra trailing row: a spacer when the header
 * flag is set, or a progress row when the footer flag is set. Subclasses supply the content count,
 * the content view types and the content holders. This class reserves the view types -9999 and
 * -9998 for the extra row and builds their holders itself before handing any other type to the
 * subclass.
 */
package app.catalog.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

public abstract class BaseLoadMoreAdapter extends RecyclerView.Adapter {

    protected boolean hasFooter = false;
    protected boolean hasHeader = false;

    public boolean isFooterShown() {
        return hasFooter;
    }

    public void setFooterShown(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setHeaderShown(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    protected abstract int getContentCount();

    protected abstract int getContentViewType(int position);

    protected abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // If header is shown, return 1 additional item count
        // If footer is shown, return 1 additional item count
        return (hasHeader || hasFooter) ? getContentCount() + 1 : getContentCount();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the adapter positions, so an item's id changes whenever rows before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Both checks look at the same last slot, so when both flags are set the spacer type is
        // returned and the progress type is not; with 10 content rows and hasHeader set, position
        // 10 gives -9998.
        if (hasHeader && position == getItemCount() - 1)
            return -9998;
        if (hasFooter && position == getItemCount() - 1)
            return -9999;

        return getContentViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The two negative types are handled here first, so a subclass content type with either
        // value would get these holders instead of its own.
        switch (viewType) {
            case -9999:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_progress, viewGroup, false);
                return new ProgressViewHolder(view);
            case -9998:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_spacer, viewGroup, false);
                return new SpacerViewHolder(view);
        }

        return createContentViewHolder(viewGroup, viewType);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            // The progress layout has to contain a view with the progress_bar id for this field to
            // be filled.
            progressBar = (ProgressBar) itemView.findViewById(ResourceIdsPrimary.progress_bar);
        }
    }

    public static class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
