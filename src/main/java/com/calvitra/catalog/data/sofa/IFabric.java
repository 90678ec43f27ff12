/*
 * Lets list items report a view type through getViewType: 0 marks a fabric, 1 marks a header.
 */
package com.calvitra.catalog.data.sofa;

public interface IFabric {
    int VIEW_TYPE_FABRIC = 0;
    int VIEW_TYPE_FABRIC_HEADER = 1;

    int getViewType();
}
