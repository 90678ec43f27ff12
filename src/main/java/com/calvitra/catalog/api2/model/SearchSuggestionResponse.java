/*
 * Top-level response for search suggestions, holding a status string and the "data" object that
 * Gson parses into SuggestionData. It can be parceled, but only suggestionData goes into the
 * parcel, so status is null in a copy made from a parcel.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.search.SuggestionData;

public class SearchSuggestionResponse implements Parcelable {

    private String status;

    @SerializedName("data")
    private SuggestionData suggestionData;

    public static final Creator<SearchSuggestionResponse> CREATOR = new Creator<SearchSuggestionResponse>() {
        @Override
        public SearchSuggestionResponse createFromParcel(Parcel source) {
            return new SearchSuggestionResponse(source);
        }

        @Override
        public SearchSuggestionResponse[] newArray(int size) {
            return new SearchSuggestionResponse[size];
        }
    };

    /**
     * Reads suggestionData with its own class loader, matching the single writeParcelable call in
     * writeToParcel.
     */
    protected SearchSuggestionResponse(Parcel in) {
        suggestionData = in.readParcelable(SuggestionData.class.getClassLoader());
    }

    public SuggestionData getSuggestionData() {
        return suggestionData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(suggestionData, 0);
    }
}
