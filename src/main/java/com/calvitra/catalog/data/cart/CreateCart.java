/*
 * Models a cart as a flat record of JSON fields: Gson maps each field from its snake_case key, and
 * the class moves between Android components as a Parcelable. Amounts are kept as strings, with
 * display_ variants beside the raw totals. Several loosely typed members are plain Object, and
 * most collections are lists of Object, with only adjustments typed as Adjustment. writeToParcel
 * and the Parcel constructor form one byte layout, so any field added, removed or reordered in one
 * must be mirrored in the other.
 */
package com.calvitra.catalog.data.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The only declared constructor is the protected Parcel one, so outside this package and its
 * subclasses new instances come from CREATOR or from reflection, such as Gson's; after that the
 * setters are the only way to change fields.
 */
public class CreateCart implements Parcelable {

    @Expose
    private int id;

    @Expose
    private String number;

    /**
     * Amounts such as item_total arrive as JSON strings and stay strings; this class never parses
     * or adds them, so the item, ship, tax and adjustment totals are never checked against total.
     */
    @Expose
    @SerializedName("item_total")
    private String itemTotal;

    @Expose
    private String total;

    @Expose
    @SerializedName("ship_total")
    private String shipTotal;

    @Expose
    private String state;

    @Expose
    @SerializedName("adjustment_total")
    private String adjustmentTotal;

    /**
     * Held as a primitive, so it cannot represent a missing user; it reads as 0 when nothing has
     * assigned it.
     */
    @Expose
    @SerializedName("user_id")
    private int userId;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Typed as Object, so Gson picks the runtime type from the JSON value (null, string, number,
     * map or list), and Parcel.writeValue must support that type; readValue rebuilds it from the
     * type tag that writeValue stores.
     */
    @Expose
    @SerializedName("completed_at")
    private Object completedAt;

    @Expose
    @SerializedName("payment_total")
    private String paymentTotal;

    @Expose
    @SerializedName("shipment_state")
    private Object shipmentState;

    @Expose
    @SerializedName("payment_state")
    private Object paymentState;

    @Expose
    private String email;

    @Expose
    @SerializedName("special_instructions")
    private Object specialInstructions;

    @Expose
    private String channel;

    @Expose
    @SerializedName("included_tax_total")
    private String includedTaxTotal;

    @Expose
    @SerializedName("additional_tax_total")
    private String additionalTaxTotal;

    @Expose
    @SerializedName("display_included_tax_total")
    private String displayIncludedTaxTotal;

    @Expose
    @SerializedName("display_additional_tax_total")
    private String displayAdditionalTaxTotal;

    @Expose
    private String currency;

    @Expose
    @SerializedName("display_item_total")
    private String displayItemTotal;

    @Expose
    @SerializedName("total_quantity")
    private int totalQuantity;

    @Expose
    @SerializedName("display_total")
    private String displayTotal;

    @Expose
    @SerializedName("display_ship_total")
    private String displayShipTotal;

    @Expose
    @SerializedName("display_tax_total")
    private String displayTaxTotal;

    @Expose
    private String token;

    /**
     * Like completedAt, this is an untyped value; a JSON object arrives as a map and comes back
     * from the parcel as whatever Map type readValue builds, so callers should use it only through
     * the Map interface.
     */
    @Expose
    @SerializedName("bill_address")
    private Object billAddress;

    @Expose
    @SerializedName("ship_address")
    private Object shipAddress;

    /**
     * These empty initial lists are replaced in the Parcel constructor, where a 0x00 flag leaves
     * the field null, so code that reads any of these lists must allow null.
     */
    @Expose
    @SerializedName("checkout_steps")
    private List<String> checkoutSteps = new ArrayList<String>();

    @Expose
    @SerializedName("line_items")
    private List<Object> lineItems = new ArrayList<Object>();

    @Expose
    private List<Object> payments = new ArrayList<Object>();

    @Expose
    private List<Object> shipments = new ArrayList<Object>();

    /**
     * This is the only list with a concrete element type; writeList writes each Adjustment as a
     * Parcelable tagged with its class name, which is why the read side passes Adjustment's class
     * loader.
     */
    @Expose
    private List<Adjustment> adjustments = new ArrayList<Adjustment>();

    @Expose
    @SerializedName("credit_cards")
    private List<Object> creditCards = new ArrayList<Object>();

    /**
     * Android finds this field by name when unparceling, so it must stay public static final and
     * named CREATOR.
     */
    public static final Parcelable.Creator<CreateCart> CREATOR
            = new Parcelable.Creator<CreateCart>() {
        @Override
        public CreateCart createFromParcel(Parcel in) {
            return new CreateCart(in);
        }

        @Override
        public CreateCart[] newArray(int size) {
            return new CreateCart[size];
        }
    };

    /**
     * Reads fields strictly in writeToParcel's order; a mismatch does not fail fast but shifts
     * every later read onto the wrong bytes. For example, writing an int and then a string but
     * reading a string and then an int misreads both.
     */
    protected CreateCart(Parcel in) {
        id = in.readInt();
        number = in.readString();
        itemTotal = in.readString();
        total = in.readString();
        shipTotal = in.readString();
        state = in.readString();
        adjustmentTotal = in.readString();
        userId = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
        // readValue returns null when writeValue stored null, so a JSON null in these Object
        // fields survives the round trip.
        completedAt = in.readValue(Object.class.getClassLoader());
        paymentTotal = in.readString();
        shipmentState = in.readValue(Object.class.getClassLoader());
        paymentState = in.readValue(Object.class.getClassLoader());
        email = in.readString();
        specialInstructions = in.readValue(Object.class.getClassLoader());
        channel = in.readString();
        includedTaxTotal = in.readString();
        additionalTaxTotal = in.readString();
        displayIncludedTaxTotal = in.readString();
        displayAdditionalTaxTotal = in.readString();
        currency = in.readString();
        displayItemTotal = in.readString();
        totalQuantity = in.readInt();
        displayTotal = in.readString();
        displayShipTotal = in.readString();
        displayTaxTotal = in.readString();
        token = in.readString();
        // Each list is preceded by a presence byte: 0x01 means a list follows, while any other
        // value, including the 0x00 written for null, leaves the field null and reads no list
        // data.
        if (in.readByte() == 0x01) {
            checkoutSteps = new ArrayList<String>();
            // readList appends into the list passed in, so it gets a fresh ArrayList; a list
            // written empty with flag 0x01 comes back empty rather than null, which keeps empty
            // and missing apart.
            in.readList(checkoutSteps, String.class.getClassLoader());
        } else {
            checkoutSteps = null;
        }
        // billAddress and shipAddress sit between checkoutSteps and lineItems in both methods
        // rather than with the other Object fields; moving them on only one side corrupts
        // everything read after them.
        billAddress = in.readValue(Object.class.getClassLoader());
        shipAddress = in.readValue(Object.class.getClassLoader());
        if (in.readByte() == 0x01) {
            lineItems = new ArrayList<Object>();
            in.readList(lineItems, Object.class.getClassLoader());
        } else {
            lineItems = null;
        }
        if (in.readByte() == 0x01) {
            payments = new ArrayList<Object>();
            in.readList(payments, Object.class.getClassLoader());
        } else {
            payments = null;
        }
        if (in.readByte() == 0x01) {
            shipments = new ArrayList<Object>();
            in.readList(shipments, Object.class.getClassLoader());
        } else {
            shipments = null;
        }
        if (in.readByte() == 0x01) {
            adjustments = new ArrayList<Adjustment>();
            // Adjustment's class loader lets readList find Adjustment.CREATOR for each element
            // that was written as a Parcelable.
            in.readList(adjustments, Adjustment.class.getClassLoader());
        } else {
            adjustments = null;
        }
        if (in.readByte() == 0x01) {
            creditCards = new ArrayList<Object>();
            in.readList(creditCards, Object.class.getClassLoader());
        } else {
            creditCards = null;
        }
    }

    @Override
    public int describeContents() {
        // Declares no file descriptors in the parceled data.
        return 0;
    }

    /**
     * @return The additionalTaxTotal
     */
    public String getAdditionalTaxTotal() {
        return additionalTaxTotal;
    }

    /**
     * @return The adjustmentTotal
     */
    public String getAdjustmentTotal() {
        return adjustmentTotal;
    }

    /**
     * @return The adjustments
     */
    public List<Adjustment> getAdjustments() {
        // Returns the live list, not a copy, so edits by the caller change this cart and what
        // writeToParcel later writes; the result may be null after unparceling or after
        // setAdjustments(null).
        return adjustments;
    }

    /**
     * @return The billAddress
     */
    public Object getBillAddress() {
        // Callers must inspect the runtime type, since nothing here converts the value into an
        // address object.
        return billAddress;
    }

    /**
     * @return The channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @return The checkoutSteps
     */
    public List<String> getCheckoutSteps() {
        // This is the same live, possibly null list as the other list getters, in the order given
        // by the JSON or the parcel.
        return checkoutSteps;
    }

    /**
     * @return The completedAt
     */
    public Object getCompletedAt() {
        // Null whenever the JSON or the parcel carried null; otherwise it holds a value whose type
        // Gson or readValue chose.
        return completedAt;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @return The creditCards
     */
    public List<Object> getCreditCards() {
        return creditCards;
    }

    /**
     * @return The currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @return The displayAdditionalTaxTotal
     */
    public String getDisplayAdditionalTaxTotal() {
        return displayAdditionalTaxTotal;
    }

    /**
     * @return The displayIncludedTaxTotal
     */
    public String getDisplayIncludedTaxTotal() {
        return displayIncludedTaxTotal;
    }

    /**
     * @return The displayItemTotal
     */
    public String getDisplayItemTotal() {
        return displayItemTotal;
    }

    /**
     * @return The displayShipTotal
     */
    public String getDisplayShipTotal() {
        return displayShipTotal;
    }

    /**
     * @return The displayTaxTotal
     */
    public String getDisplayTaxTotal() {
        return displayTaxTotal;
    }

    /**
     * @return The displayTotal
     */
    public String getDisplayTotal() {
        // Text already formatted for display, kept apart from total; the two are set
        // independently, and this class never keeps them in step.
        return displayTotal;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return The id
     */
    public int getId() {
        return id;
    }

    /**
     * @return The includedTaxTotal
     */
    public String getIncludedTaxTotal() {
        return includedTaxTotal;
    }

    /**
     * @return The itemTotal
     */
    public String getItemTotal() {
        return itemTotal;
    }

    /**
     * @return The lineItems
     */
    public List<Object> getLineItems() {
        return lineItems;
    }

    /**
     * @return The number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @return The paymentState
     */
    public Object getPaymentState() {
        return paymentState;
    }

    /**
     * @return The paymentTotal
     */
    public String getPaymentTotal() {
        return paymentTotal;
    }

    /**
     * @return The payments
     */
    public List<Object> getPayments() {
        return payments;
    }

    /**
     * @return The shipAddress
     */
    public Object getShipAddress() {
        return shipAddress;
    }

    /**
     * @return The shipTotal
     */
    public String getShipTotal() {
        return shipTotal;
    }

    /**
     * @return The shipmentState
     */
    public Object getShipmentState() {
        return shipmentState;
    }

    /**
     * @return The shipments
     */
    public List<Object> getShipments() {
        return shipments;
    }

    /**
     * @return The specialInstructions
     */
    public Object getSpecialInstructions() {
        return specialInstructions;
    }

    /**
     * @return The state
     */
    public String getState() {
        return state;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return The total
     */
    public String getTotal() {
        return total;
    }

    /**
     * @return The totalQuantity
     */
    public int getTotalQuantity() {
        // Returned as stored and not recomputed from lineItems, which this class never inspects.
        return totalQuantity;
    }

    /**
     * @return The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * @return The userId
     */
    public int getUserId() {
        return userId;
    }

    /**
     * @param additionalTaxTotal The additional_tax_total
     */
    public void setAdditionalTaxTotal(String additionalTaxTotal) {
        this.additionalTaxTotal = additionalTaxTotal;
    }

    /**
     * @param adjustmentTotal The adjustment_total
     */
    public void setAdjustmentTotal(String adjustmentTotal) {
        this.adjustmentTotal = adjustmentTotal;
    }

    /**
     * @param adjustments The adjustments
     */
    public void setAdjustments(List<Adjustment> adjustments) {
        // Keeps the caller's list reference, so later changes to that list show up in this cart;
        // null is allowed because writeToParcel writes a 0x00 flag for it.
        this.adjustments = adjustments;
    }

    /**
     * @param billAddress The bill_address
     */
    public void setBillAddress(Object billAddress) {
        this.billAddress = billAddress;
    }

    /**
     * @param channel The channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * @param checkoutSteps The checkout_steps
     */
    public void setCheckoutSteps(List<String> checkoutSteps) {
        // Accepts null the same way: getCheckoutSteps then returns null, and the parcel records
        // the 0x00 flag.
        this.checkoutSteps = checkoutSteps;
    }

    /**
     * @param completedAt The completed_at
     */
    public void setCompletedAt(Object completedAt) {
        this.completedAt = completedAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @param creditCards The credit_cards
     */
    public void setCreditCards(List<Object> creditCards) {
        this.creditCards = creditCards;
    }

    /**
     * @param currency The currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @param displayAdditionalTaxTotal The display_additional_tax_total
     */
    public void setDisplayAdditionalTaxTotal(String displayAdditionalTaxTotal) {
        this.displayAdditionalTaxTotal = displayAdditionalTaxTotal;
    }

    /**
     * @param displayIncludedTaxTotal The display_included_tax_total
     */
    public void setDisplayIncludedTaxTotal(String displayIncludedTaxTotal) {
        this.displayIncludedTaxTotal = displayIncludedTaxTotal;
    }

    /**
     * @param displayItemTotal The display_item_total
     */
    public void setDisplayItemTotal(String displayItemTotal) {
        this.displayItemTotal = displayItemTotal;
    }

    /**
     * @param displayShipTotal The display_ship_total
     */
    public void setDisplayShipTotal(String displayShipTotal) {
        this.displayShipTotal = displayShipTotal;
    }

    /**
     * @param displayTaxTotal The display_tax_total
     */
    public void setDisplayTaxTotal(String displayTaxTotal) {
        this.displayTaxTotal = displayTaxTotal;
    }

    /**
     * @param displayTotal The display_total
     */
    public void setDisplayTotal(String displayTotal) {
        this.displayTotal = displayTotal;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param id The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param includedTaxTotal The included_tax_total
     */
    public void setIncludedTaxTotal(String includedTaxTotal) {
        this.includedTaxTotal = includedTaxTotal;
    }

    /**
     * @param itemTotal The item_total
     */
    public void setItemTotal(String itemTotal) {
        this.itemTotal = itemTotal;
    }

    /**
     * @param lineItems The line_items
     */
    public void setLineItems(List<Object> lineItems) {
        // Elements must be of types that Parcel.writeValue supports, or writeToParcel will throw
        // when it writes this list.
        this.lineItems = lineItems;
    }

    /**
     * @param number The number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * @param paymentState The payment_state
     */
    public void setPaymentState(Object paymentState) {
        this.paymentState = paymentState;
    }

    /**
     * @param paymentTotal The payment_total
     */
    public void setPaymentTotal(String paymentTotal) {
        this.paymentTotal = paymentTotal;
    }

    /**
     * @param payments The payments
     */
    public void setPayments(List<Object> payments) {
        this.payments = payments;
    }

    /**
     * @param shipAddress The ship_address
     */
    public void setShipAddress(Object shipAddress) {
        // Any value is accepted here, but writeToParcel later needs a type that writeValue can
        // handle.
        this.shipAddress = shipAddress;
    }

    /**
     * @param shipTotal The ship_total
     */
    public void setShipTotal(String shipTotal) {
        this.shipTotal = shipTotal;
    }

    /**
     * @param shipmentState The shipment_state
     */
    public void setShipmentState(Object shipmentState) {
        this.shipmentState = shipmentState;
    }

    /**
     * @param shipments The shipments
     */
    public void setShipments(List<Object> shipments) {
        this.shipments = shipments;
    }

    /**
     * @param specialInstructions The special_instructions
     */
    public void setSpecialInstructions(Object specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    /**
     * @param state The state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * @param token The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param total The total
     */
    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * @param totalQuantity The total_quantity
     */
    public void setTotalQuantity(int totalQuantity) {
        // Nothing checks that the value is non-negative or that it matches the line items.
        this.totalQuantity = totalQuantity;
    }

    /**
     * @param updatedAt The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the layout the Parcel constructor reads: scalars and Object values first in
        // declaration order, then each list behind a presence byte, with the two addresses between
        // checkoutSteps and lineItems; flags is ignored.
        dest.writeInt(id);
        dest.writeString(number);
        dest.writeString(itemTotal);
        dest.writeString(total);
        dest.writeString(shipTotal);
        dest.writeString(state);
        dest.writeString(adjustmentTotal);
        dest.writeInt(userId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        // writeValue stores a type tag before the value so that readValue can rebuild it, and it
        // throws for types Parcel cannot write, which fails the whole parcel.
        dest.writeValue(completedAt);
        dest.writeString(paymentTotal);
        dest.writeValue(shipmentState);
        dest.writeValue(paymentState);
        dest.writeString(email);
        dest.writeValue(specialInstructions);
        dest.writeString(channel);
        dest.writeString(includedTaxTotal);
        dest.writeString(additionalTaxTotal);
        dest.writeString(displayIncludedTaxTotal);
        dest.writeString(displayAdditionalTaxTotal);
        dest.writeString(currency);
        dest.writeString(displayItemTotal);
        dest.writeInt(totalQuantity);
        dest.writeString(displayTotal);
        dest.writeString(displayShipTotal);
        dest.writeString(displayTaxTotal);
        dest.writeString(token);
        // A null list writes only the 0x00 byte; otherwise the code writes 0x01 and then calls
        // writeList, which records the size and each element through writeValue. For example, an
        // empty list writes 0x01 and then size 0.
        if (checkoutSteps == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(checkoutSteps);
        }
        dest.writeValue(billAddress);
        dest.writeValue(shipAddress);
        if (lineItems == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(lineItems);
        }
        if (payments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(payments);
        }
        if (shipments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(shipments);
        }
        if (adjustments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // Each Adjustment is written with its class name and its own writeToParcel, which
            // matches the class loader passed on the read side.
            dest.writeList(adjustments);
        }
        if (creditCards == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // creditCards comes last on both sides, so a field appended after it here must also be
            // read at the end of the constructor.
            dest.writeList(creditCards);
        }
    }
}
