/*
 * Wraps an uploaded image as a list item that reports the upload view type, so it can sit among
 * products in an IProduct list.
 */
package com.calvitra.catalog.data.search;

import com.calvitra.catalog.data.taxon.UploadsImage;

public class ProductUpload implements IProduct {
    private UploadsImage uploadsImage;

    public ProductUpload(UploadsImage uploadInfo) {
        this.uploadsImage = uploadInfo;
    }

    public UploadsImage getUploadImage() {
        return uploadsImage;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_UPLOAD;
    }
}
