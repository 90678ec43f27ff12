/*
 * Models the in-store availability payload for a product. Gson maps the JSON into a wrapper
 * holding one Data, and that Data holds the region summary and the list of stores that carry the
 * product. The wrapper, Data and the region summary also implement Parcelable, so the whole tree
 * can be passed between Android components. Each writeToParcel writes its fields in exactly the
 * order its Parcel constructor reads them. Nested objects are rebuilt through their own CREATOR or
 * class loader.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductAvailabilityInStoresInfo implements Parcelable {
    private Data data;

    /**
     * Restores data from a parcel and is reached only through CREATOR. The nested Data is rebuilt
     * by the parcel's Parcelable lookup using Data's class loader.
     */
    protected ProductAvailabilityInStoresInfo(Parcel in) {
        data = in.readParcelable(Data.class.getClassLoader());
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Parcelable {
        private StoresInRegionInfo region;
        /**
         * The JSON key differs from the field name, so this annotation tells Gson which key fills
         * the list.
         */
        @SerializedName("available_stores")
        private List<StoreInfo> stores;

        /**
         * Must read region first and then stores, mirroring writeToParcel. Swapping the order on
         * either side would misread the parcel.
         */
        protected Data(Parcel in) {
            region = in.readParcelable(StoresInRegionInfo.class.getClassLoader());
            stores = in.createTypedArrayList(StoreInfo.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public List<StoreInfo> getStores() {
            return stores;
        }

        public StoresInRegionInfo getRegion() {
            return region;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(region, flags);
            dest.writeTypedList(stores);
        }

        /**
         * Summary of the region: its display name, its permalink path and how many stores it has.
         */
        public static class StoresInRegionInfo implements Parcelable {
            @SerializedName("total_stores")
            private int totalStores;
            private String name;
            private String permalink;

            /**
             * Reads name, then permalink, then totalStores, the same order writeToParcel uses.
             * This differs from the order in which the fields are declared, which does not matter
             * for parcelling.
             */
            protected StoresInRegionInfo(Parcel in) {
                name = in.readString();
                permalink = in.readString();
                totalStores = in.readInt();
            }

            public static final Creator<StoresInRegionInfo> CREATOR = new Creator<StoresInRegionInfo>() {
                @Override
                public StoresInRegionInfo createFromParcel(Parcel in) {
                    return new StoresInRegionInfo(in);
                }

                @Override
                public StoresInRegionInfo[] newArray(int size) {
                    return new StoresInRegionInfo[size];
                }
            };

            public int getTotalStores() {
                return totalStores;
            }

            /**
             * Builds an absolute address by prefixing a fixed site origin to permalink, so
             * permalink is expected to be a path starting with a slash. A null permalink yields
             * the text null after the origin.
             */
            public String getRegionUrl() {
                return "https://app.shop.example" + permalink;
            }

            public String getName() {
                return name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(permalink);
                dest.writeInt(totalStores);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public static final Creator<ProductAvailabilityInStoresInfo> CREATOR = new Creator<ProductAvailabilityInStoresInfo>() {
        @Override
        public ProductAvailabilityInStoresInfo createFromParcel(Parcel in) {
            return new ProductAvailabilityInStoresInfo(in);
        }

        @Override
        public ProductAvailabilityInStoresInfo[] newArray(int size) {
            return new ProductAvailabilityInStoresInfo[size];
        }
    };
}
