/*
 * Holds SEO data for a product listing, a title and a breadcrumb list, mapped by Gson and carried
 * as a Parcelable; it is also marked Serializable.
 */
package com.calvitra.catalog.data.search;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeoMetaInfo implements Parcelable, Serializable {
    @SerializedName("breadcrumb_info")
    private List<BreadCrumbInfo> breadCrumbInfoList = new ArrayList<>();
    @SerializedName("title_name")
    private String titleName;

    public SeoMetaInfo(){

    }
    /**
     * Stores the given list as is, so a null argument leaves breadCrumbInfoList null.
     */
    public SeoMetaInfo(List<BreadCrumbInfo> breadCrumbInfoList, String titleName){
        this.breadCrumbInfoList =  breadCrumbInfoList;
        this.titleName = titleName ;
    }

    /**
     * The field initializer runs before this body, so readTypedList fills the empty list created
     * there. titleName is read first because writeToParcel writes it first.
     */
    public SeoMetaInfo(Parcel in) {

        titleName = in.readString();
        in.readTypedList( breadCrumbInfoList, BreadCrumbInfo.CREATOR);


    }

    public static final Creator<SeoMetaInfo> CREATOR = new Creator<SeoMetaInfo>() {
        @Override
        public SeoMetaInfo createFromParcel(Parcel in) {
            return new SeoMetaInfo(in);
        }

        @Override
        public SeoMetaInfo[] newArray(int size) {
            return new SeoMetaInfo[size];
        }
    };

    public List<BreadCrumbInfo> getBreadCrumbInfoList() {
        return breadCrumbInfoList;
    }

    public String getTitleName() {
        return titleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleName);
        dest.writeTypedList(breadCrumbInfoList);

    }

}
