/*
 * Wraps the reply to an order submission: ULResponse's part plus a nested Data object. Data
 * carries the success flag, email, message, status and a relative success-page path. Both classes
 * are Parcelables, but only data is written to the parcel, so nothing from ULResponse travels with
 * it. getOrderSuccessPageUrl joins the stored path to a base the caller supplies.
 */
package com.calvitra.catalog.data.cart;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.taxon.ULResponse;

public class OrderSuccessResponse extends ULResponse implements Parcelable {

    /**
     * Has no SerializedName, so Gson fills it from the JSON key "data".
     */
    private Data data;

    protected OrderSuccessResponse(Parcel in) {
        // Gives back null if null was written; otherwise it uses Data's class loader to resolve
        // the class name that writeParcelable stored.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public Data getData() {
        return data;
    }

    public static final Creator<OrderSuccessResponse> CREATOR = new Creator<OrderSuccessResponse>() {
        @Override
        public OrderSuccessResponse createFromParcel(Parcel in) {
            return new OrderSuccessResponse(in);
        }

        @Override
        public OrderSuccessResponse[] newArray(int size) {
            return new OrderSuccessResponse[size];
        }
    };

    public static class Data implements Parcelable {

        @SerializedName("is_order_successful")
        private boolean isOrderSuccessful;

        private String email;

        private String message;

        @SerializedName("order_status")
        private String orderStatus;

        @SerializedName("order_success_page_url")
        private String orderSuccessPageUrl;

        protected Data(Parcel in) {
            // The boolean travels as an int: 1 becomes true, any other value false.
            isOrderSuccessful = in.readInt() == 1;
            email = in.readString();
            message = in.readString();
            orderStatus = in.readString();
            orderSuccessPageUrl = in.readString();
        }

        public boolean isOrderSuccessful() {
            return isOrderSuccessful;
        }

        public String getEmail() {
            return email;
        }

        public String getMessage() {
            return message;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderSuccessPageUrl(String baseUrl) {
            // Plain string concatenation with no separator added, e.g. "host/" plus "done" gives
            // "host/done"; a null stored path gives the base followed by "null".
            return baseUrl + orderSuccessPageUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isOrderSuccessful ? 1 : 0);
            dest.writeString(email);
            dest.writeString(message);
            dest.writeString(orderStatus);
            dest.writeString(orderSuccessPageUrl);
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

}
