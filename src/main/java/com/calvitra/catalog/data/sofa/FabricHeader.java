package com.calvitra.catalog.data.sofa;

/**
 * Section title row in the fabric picker list, shown above the colours of one fabric type.
 */
public class FabricHeader implements IFabric {
    private String title;

    public FabricHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_FABRIC_HEADER;
    }
}
