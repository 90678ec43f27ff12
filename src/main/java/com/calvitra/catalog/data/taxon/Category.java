/*
 * Builds a tree of categories in which each node holds a Taxon, an image URL taken from
 * "image_url", a text, and child Category objects of the same type. writeToParcel writes a node's
 * own fields and then its children through writeTypedList, and the Parcel constructor reads them
 * back in that order. Each child is rebuilt through the same CREATOR, so a whole subtree is
 * parcelled and restored by one call on its root.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Category implements Parcelable {

  private Taxon taxon;
  @SerializedName("image_url")
  private String imageUrl;

  private String text;

  /**
   * The sub categories
   */
  private List<Category> categories;

  public Category(Parcel in) {
    // Taxon's class loader lets the parcel find the nested Taxon's creator; a null taxon written
    // by writeParcelable reads back as null.
    taxon = in.readParcelable(Taxon.class.getClassLoader());
    imageUrl = in.readString();
    text = in.readString();
    // Recurses through CREATOR for each child; a leaf whose categories list was null reads back as
    // null rather than as an empty list.
    categories = in.createTypedArrayList(CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(taxon, 0);
    dest.writeString(imageUrl);
    dest.writeString(text);
    dest.writeTypedList(categories);
  }

  public static Creator<Category> CREATOR = new Creator<Category>() {
    @Override
    public Category createFromParcel(Parcel source) {
      return new Category(source);
    }

    @Override
    public Category[] newArray(int size) {
      return new Category[size];
    }
  };

  public List<Category> getCategories() {
    return categories;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public Taxon getTaxon() {
    return taxon;
  }

  public String getText() {
    return text;
  }

}
