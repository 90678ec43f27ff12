/*
 * Holds one inspiration item that Gson reads from JSON and that Android components pass around as
 * a Parcelable, together with the nested types it owns: an image with object tags and their
 * coordinates, a like count, a creator name and template data with products. Fields inherited from
 * BaseInspiration (id, type, title, cardSize, isSeen) travel in the same parcel as this class's
 * own fields. For that reason the read order in the Parcel constructor must mirror writeToParcel
 * field for field. A two-image banner nests two more Inspiration objects, which are parcelled
 * recursively. The image and its tags can also be filled in locally through addBackground and
 * setObjectTags, which create the image on first use.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvitra.catalog.data.taxon.Taxon;

import java.util.ArrayList;
import java.util.List;

public class Inspiration extends BaseInspiration {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty typed array for the framework.
     */
    public static final Parcelable.Creator<Inspiration> CREATOR = new Parcelable.Creator<Inspiration>() {
        @Override
        public Inspiration createFromParcel(Parcel in) {
            return new Inspiration(in);
        }

        @Override
        public Inspiration[] newArray(int size) {
            return new Inspiration[size];
        }
    };

    private String status;
    private InspirationImage image;
    /**
     * The "liked_by" object carries nothing here but a count, read through
     * getLikes().getLikeCount().
     */
    @SerializedName("liked_by")
    private InspirationLike likes;
    @SerializedName("published_at")
    private long publishedAt;
    @SerializedName("title_header")
    private String titleHeader;
    @SerializedName("inspiration_cta")
    private String cta;
    private String description;

    /**
     * Set only through setTempClientId here, and kept across parcelling as the first value written
     * and read.
     */
    private String tempClientId;
    private InspirationCreator creator;
    @SerializedName("template_data")
    private InspirationTemplate templateData;

    /**
     * For a two-image banner these hold the left and right halves as full Inspiration objects;
     * getBannerAnalyticsSuffix reads only the left one.
     */
    @SerializedName("left_banner")
    private Inspiration leftInspiration;
    @SerializedName("right_banner")
    private Inspiration rightInspiration;

    private String url;

    /**
     * Leaves every field at its default, so image stays null until addBackground or setObjectTags
     * creates it.
     */
    public Inspiration() {
    }

    /**
     * Wraps the image title, url and target url in a new InspirationImage; titleHeader, cta,
     * status, description, likes, creator, template data and both banner halves stay null.
     */
    public Inspiration(int id, String type, String title, String imageTitle,
                       String url, String targetUrl, long publishedAt) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.image = new InspirationImage(imageTitle, url, targetUrl);
        this.publishedAt = publishedAt;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: strings and the id, the publish
     * time as a long, then the nested parcelables, the seen flag as one byte, and finally the
     * template and the two banner halves. One swapped or missing read shifts every later value and
     * corrupts the whole object. Each nested read passes that type's class loader so
     * readParcelable can find its CREATOR.
     */
    protected Inspiration(Parcel in) {
        tempClientId = in.readString();
        id = in.readInt();
        title = in.readString();
        titleHeader = in.readString();
        publishedAt = in.readLong();
        cta = in.readString();
        cardSize = in.readString();
        type = in.readString();
        status = in.readString();
        url = in.readString();
        description = in.readString();
        image = in.readParcelable(InspirationImage.class.getClassLoader());
        likes = in.readParcelable(InspirationLike.class.getClassLoader());
        creator = in.readParcelable(InspirationCreator.class.getClassLoader());
        // Any nonzero byte means true; writeToParcel writes 1 or 0.
        isSeen = in.readByte() != 0;
        templateData = in.readParcelable(InspirationTemplate.class.getClassLoader());
        leftInspiration = in.readParcelable(Inspiration.class.getClassLoader());
        rightInspiration = in.readParcelable(Inspiration.class.getClassLoader());
    }

    /**
     * Creates an empty image first when none exists, so a background can be attached to an item
     * that arrived without one; an existing image keeps its title, urls and tags.
     */
    public void addBackground(int bgId) {
        if (image == null) {
            image = new InspirationImage();
        }
        image.backgroundId = bgId;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getBannerAnalyticsSuffix() {
        String post = "";
        // For a "contentType_2ImageBanner" item with a left half, the left half's title and title
        // header are joined with no separator, and a null part becomes the text "null" through
        // Java string concatenation. For example, left title "Sofa" and header "Sale" give
        // "SofaSale". Without a left half, or for any other type, the result falls back to this
        // item's title, then to the image title, and is an empty string when both are empty.
        if ("contentType_2ImageBanner".equals(type) && leftInspiration != null) {
            post = leftInspiration.title + leftInspiration.getTitleHeader();
        } else if (!TextUtils.isEmpty(title)) {
            post = title;
        } else if (image != null && !TextUtils.isEmpty(image.getTitle())) {
            post = image.getTitle();
        }
        return post;
    }

    @Override
    public InspirationCreator getCreator() {
        return creator;
    }

    public String getCta() {
        return cta;
    }

    public String getDescription() {
        return description;
    }

    public InspirationImage getImage() {
        return image;
    }

    public Inspiration getLeftInspiration() {
        return leftInspiration;
    }

    public InspirationLike getLikes() {
        return likes;
    }

    public long getPublishedAt() {
        return publishedAt;
    }

    public Inspiration getRightInspiration() {
        return rightInspiration;
    }

    public String getStatus() {
        return status;
    }

    public String getTempClientId() {
        return tempClientId;
    }

    public InspirationTemplate getTemplateData() {
        return templateData;
    }

    public String getTitleHeader() {
        return titleHeader;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Creates the image on demand, as addBackground does; the given list reference is stored as is
     * and replaces any earlier tags.
     */
    public void setObjectTags(List<ObjectTag> tags) {
        if (image == null) {
            image = new InspirationImage();
        }
        image.setObjectTags(tags);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTempClientId(String tempClientId) {
        this.tempClientId = tempClientId;
    }

    /**
     * Writes in the same order the Parcel constructor reads, so a new field must go at the same
     * position in both. writeParcelable records a null marker for an absent image, like, creator,
     * template or banner half, and the reader turns that marker back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tempClientId);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(titleHeader);
        dest.writeLong(publishedAt);
        dest.writeString(cta);
        dest.writeString(cardSize);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(likes, flags);
        dest.writeParcelable(creator, flags);
        dest.writeByte((byte) (isSeen ? 1 : 0));
        dest.writeParcelable(templateData, flags);
        dest.writeParcelable(leftInspiration, flags);
        dest.writeParcelable(rightInspiration, flags);
    }

    /**
     * Wraps the like count. The only constructor takes a Parcel, and the count is the only value
     * parcelled.
     */
    public static class InspirationLike implements Parcelable {

        public static final Parcelable.Creator<InspirationLike> CREATOR = new Parcelable.Creator<InspirationLike>() {
            @Override
            public InspirationLike createFromParcel(Parcel in) {
                return new InspirationLike(in);
            }

            @Override
            public InspirationLike[] newArray(int size) {
                return new InspirationLike[size];
            }
        };

        private int count;

        public InspirationLike(Parcel in) {
            count = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getLikeCount() {
            return count;
        }

        public void setLikeCount(int likeCount) {
            this.count = likeCount;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
        }
    }

    /**
     * Image data of an inspiration: title, url, target url and object tags from JSON, plus a
     * background id set by Inspiration.addBackground. lastUpdateTime has no setter here and only
     * travels through the parcel.
     */
    public static class InspirationImage implements Parcelable {

        private String title;
        @SerializedName("target_url")
        private String targetUrl;
        @SerializedName("object_tags")
        private List<ObjectTag> objectTags;
        @SerializedName("url")
        private String url;

        private int backgroundId;
        private long lastUpdateTime;

        /**
         * Parcel order is background id, update time, title, target url, url, then the tags as a
         * typed list rebuilt through ObjectTag.CREATOR.
         */
        public InspirationImage(Parcel in) {
            backgroundId = in.readInt();
            lastUpdateTime = in.readLong();
            title = in.readString();
            targetUrl = in.readString();
            url = in.readString();
            objectTags = in.createTypedArrayList(ObjectTag.CREATOR);
        }

        /**
         * Used by Inspiration's value constructor; the background id, update time and tags stay at
         * their defaults.
         */
        public InspirationImage(String title, String url, String targetUrl) {
            this.title = title;
            this.url = url;
            this.targetUrl = targetUrl;
        }

        public InspirationImage() {
        }

        public int getBackgroundId() {
            return backgroundId;
        }

        public List<ObjectTag> getObjectTags() {
            return objectTags;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setObjectTags(List<ObjectTag> objectTags) {
            this.objectTags = objectTags;
        }

        public static Creator<InspirationImage> CREATOR = new Creator<InspirationImage>() {
            @Override
            public InspirationImage createFromParcel(Parcel in) {
                return new InspirationImage(in);
            }

            @Override
            public InspirationImage[] newArray(int size) {
                return new InspirationImage[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(backgroundId);
            dest.writeLong(lastUpdateTime);
            dest.writeString(title);
            dest.writeString(targetUrl);
            dest.writeString(url);
            // writeTypedList marks a null list, and createTypedArrayList reads that mark back as
            // null, so an untagged image comes back with null tags rather than an empty list.
            dest.writeTypedList(objectTags);
        }
    }

    /**
     * One tag placed on an image, made of a tag id, tag type, entity type and id, an optional
     * tempTagId and a list of coordinates. Every setter returns the same tag, so a tag can be
     * built in one chained expression.
     */
    public static class ObjectTag implements Parcelable {

        @SerializedName("id")
        private int tagId;
        @SerializedName("tag_type")
        private String tagType;
        @SerializedName("entity_type")
        private String entityType;
        @SerializedName("entity_id")
        private int entityId;
        private String tempTagId;

        private List<Coordinate> coordinates;
        private long lastUpdateTime;

        public ObjectTag() {

        }

        /**
         * Reads in writeToParcel order: temp id, update time, tag id, tag type, entity type,
         * entity id, then the coordinate list through Coordinate.CREATOR.
         */
        public ObjectTag(Parcel in) {
            tempTagId = in.readString();
            lastUpdateTime = in.readLong();
            tagId = in.readInt();
            tagType = in.readString();
            entityType = in.readString();
            entityId = in.readInt();
            coordinates = in.createTypedArrayList(Coordinate.CREATOR);
        }

        /**
         * Creates the list on first use, so a tag from the empty constructor can take coordinates
         * right away; returns the tag so calls can be chained.
         */
        public ObjectTag addCoordinate(Coordinate coordinate) {
            if (coordinates == null) {
                coordinates = new ArrayList<>();
            }
            coordinates.add(coordinate);
            return this;
        }

        /**
         * Empties an existing list in place, so a list already returned by getCoordinates is seen
         * as empty too; a null list stays null.
         */
        public ObjectTag clearCoordinates() {
            if (coordinates == null)
                return this;
            else
                coordinates.clear();
            return this;
        }

        public List<Coordinate> getCoordinates() {
            return coordinates;
        }

        public int getEntityId() {
            return entityId;
        }

        public String getEntityType() {
            return entityType;
        }

        public int getTagId() {
            return tagId;
        }

        public String getTempTagId() {
            return tempTagId;
        }

        public ObjectTag setEntityId(int entityId) {
            this.entityId = entityId;
            return this;
        }

        public ObjectTag setEntityType(String entityType) {
            this.entityType = entityType;
            return this;
        }

        public ObjectTag setTagId(int tagId) {
            this.tagId = tagId;
            return this;
        }

        public ObjectTag setTagType(String tagType) {
            this.tagType = tagType;
            return this;
        }

        public ObjectTag setTempTagId(String tempTagId) {
            this.tempTagId = tempTagId;
            return this;
        }

        public static Creator<ObjectTag> CREATOR = new Creator<ObjectTag>() {
            @Override
            public ObjectTag createFromParcel(Parcel in) {
                return new ObjectTag(in);
            }

            @Override
            public ObjectTag[] newArray(int size) {
                return new ObjectTag[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tempTagId);
            dest.writeLong(lastUpdateTime);
            dest.writeInt(tagId);
            dest.writeString(tagType);
            dest.writeString(entityType);
            dest.writeInt(entityId);
            dest.writeTypedList(coordinates);
        }
    }

    /**
     * Holds three int values and two float values, parcelled in the order x, y, z, s, rz and read
     * back in that same order. Each setter returns the same object, so all five can be set in one
     * chain.
     */
    public static class Coordinate implements Parcelable {

        private int x;
        private int y;
        private int z;
        private float s;
        private float rz;

        public Coordinate() {

        }

        public Coordinate(Parcel in) {
            x = in.readInt();
            y = in.readInt();
            z = in.readInt();
            s = in.readFloat();
            rz = in.readFloat();
        }

        public float getRz() {
            return rz;
        }

        public float getS() {
            return s;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }

        public Coordinate setRz(float rz) {
            this.rz = rz;
            return this;
        }

        public Coordinate setS(float s) {
            this.s = s;
            return this;
        }

        public Coordinate setX(int x) {
            this.x = x;
            return this;
        }

        public Coordinate setY(int y) {
            this.y = y;
            return this;
        }

        public Coordinate setZ(int z) {
            this.z = z;
            return this;
        }

        public static final Parcelable.Creator<Coordinate> CREATOR = new Parcelable.Creator<Coordinate>() {
            @Override
            public Coordinate createFromParcel(Parcel in) {
                return new Coordinate(in);
            }

            @Override
            public Coordinate[] newArray(int size) {
                return new Coordinate[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(z);
            dest.writeFloat(s);
            dest.writeFloat(rz);
        }
    }

    /**
     * Template content of an inspiration: a parent taxon, a list of products and a list of product
     * families read from the JSON key "permalinks". products starts as an empty list, but the
     * Parcel constructor replaces it with what was written, so a null list written to the parcel
     * comes back null.
     */
    public static class InspirationTemplate implements Parcelable {

        @SerializedName("parent_taxon")
        private Taxon parentTaxon;

        private List<com.calvitra.catalog.data.search.Product> products = new ArrayList<>();

        @SerializedName("permalinks")
        private List<ProductFamily> productFamilyList;

        /**
         * Reads products, parent taxon and product families in the same order writeToParcel writes
         * them, using the list element types' own CREATORs.
         */
        protected InspirationTemplate(Parcel in) {
            products = in.createTypedArrayList(com.calvitra.catalog.data.search.Product.CREATOR);
            parentTaxon = in.readParcelable(Taxon.class.getClassLoader());
            productFamilyList = in.createTypedArrayList(ProductFamily.CREATOR);
        }

        public Taxon getParentTaxon() {
            return parentTaxon;
        }

        public List<ProductFamily> getProductFamilyList() {
            return productFamilyList;
        }

        public List<com.calvitra.catalog.data.search.Product> getProducts() {
            return products;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(products);
            dest.writeParcelable(parentTaxon, flags);
            dest.writeTypedList(productFamilyList);
        }

        public static final Parcelable.Creator<InspirationTemplate> CREATOR = new Parcelable.Creator<InspirationTemplate>() {
            @Override
            public InspirationTemplate createFromParcel(Parcel in) {
                return new InspirationTemplate(in);
            }

            @Override
            public InspirationTemplate[] newArray(int size) {
                return new InspirationTemplate[size];
            }
        };
    }

    /**
     * Holds only the creator's name, parcelled as a single string and returned by getCreatorName.
     */
    public static class InspirationCreator implements Parcelable {

        private String name;

        public InspirationCreator(Parcel in) {
            this.name = in.readString();
        }

        public String getCreatorName() {
            return name;
        }

        public static Parcelable.Creator<InspirationCreator> CREATOR = new Parcelable.Creator<InspirationCreator>() {
            @Override
            public InspirationCreator createFromParcel(Parcel in) {
                return new InspirationCreator(in);
            }

            @Override
            public InspirationCreator[] newArray(int size) {
                return new InspirationCreator[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }
    }
}
