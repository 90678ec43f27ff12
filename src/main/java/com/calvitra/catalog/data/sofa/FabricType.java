/*
 * Groups a list of Fabric colours under a name, a display name taken from the JSON key
 * "display_name", and a description, and carries the group through Parcels. The nested list is
 * parcelled with writeTypedList and rebuilt through Fabric.CREATOR, so each Fabric's own write and
 * read order applies inside it. getColours shields callers from a null list.
 */
package com.calvitra.catalog.data.sofa;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FabricType implements Parcelable {

    private String name;
    @SerializedName("display_name")
    private String displayName;
    private String description;
    private List<Fabric> colours;


    protected FabricType(Parcel in) {
        name = in.readString();
        displayName = in.readString();
        description = in.readString();
        // Rebuilt element by element through Fabric.CREATOR; the result is null when a null list
        // was written.
        colours = in.createTypedArrayList(Fabric.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeTypedList(colours);
    }

    public static final Creator<FabricType> CREATOR = new Creator<FabricType>() {
        @Override
        public FabricType createFromParcel(Parcel in) {
            return new FabricType(in);
        }

        @Override
        public FabricType[] newArray(int size) {
            return new FabricType[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public List<Fabric> getColours() {
        // Returns a new empty list when colours is null, so callers can iterate without a null
        // check; anything added to that empty list is not kept on the object.
        return (colours == null) ? new ArrayList<Fabric>() : colours;
    }

}
