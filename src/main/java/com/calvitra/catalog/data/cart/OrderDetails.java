/*
 * Holds one order in two forms: Gson builds it from JSON, and Android's Parcel copies it between
 * components. Gson matches each field to its SerializedName key or, when there is none, to the
 * field name. Parcelling goes through writeToParcel, and the copy is rebuilt through CREATOR and
 * the Parcel constructor. That constructor must read every field in exactly the order, and with
 * the same read call, that writeToParcel uses, or every later read shifts. Each list travels
 * behind a one-byte presence flag, so a null list comes back null. getCartCount works out an item
 * count from the line items.
 */
package com.calvitra.catalog.data.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderDetails implements Parcelable {

    /**
     * Expose only has an effect when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; in that case any field without it would be skipped,
     * and every field here carries it.
     */
    @Expose
    private int id;

    @Expose
    private String number;

    /**
     * Amounts are kept as the strings the JSON sends, so this class does no arithmetic or rounding
     * on them; each display_ key is its own field, read and written apart from its raw
     * counterpart.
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
     * Typed as Object so whatever Gson produces for this key is kept as is; it is parcelled with
     * writeValue, which records the runtime type next to the value. The same applies to
     * shipmentState, paymentState and specialInstructions.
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

    /**
     * Taken straight from the JSON; getCartCount does not read it and instead sums the line items.
     */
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
     * The lists start out empty, but the Parcel constructor reassigns each of them and the setters
     * accept null, so null is a possible value for every list.
     */
    @Expose
    @SerializedName("checkout_steps")
    private List<String> checkoutSteps = new ArrayList<String>();

    @Expose
    @SerializedName("emi_from")
    private String emiFrom;

    @Expose
    @SerializedName("extra_info")
    private CartExtraInfo extraInfo;

    @Expose
    @SerializedName("bill_address")
    private BillAddress billAddress;

    @Expose
    @SerializedName("ship_address")
    private ShipAddress shipAddress;

    @Expose
    @SerializedName("line_items")
    private List<LineItem> lineItems = new ArrayList<LineItem>();

    @Expose
    private List<Payment> payments = new ArrayList<Payment>();

    @Expose
    private List<Object> shipments = new ArrayList<Object>();

    @Expose
    private List<Adjustment> adjustments = new ArrayList<Adjustment>();

    @Expose
    @SerializedName("credit_cards")
    private List<Object> creditCards = new ArrayList<Object>();

    /**
     * The JSON key differs from the field name. This field and the two after it have no setter
     * here, so only Gson or the Parcel constructor fills them.
     */
    @Expose
    @SerializedName("display_pay_while_ordering")
    private String paymentCheckout;

    @Expose
    @SerializedName("display_pay_on_delivery")
    private String paymentDelivery;
    @Expose
    @SerializedName("display_item_adjusted_total")
    private String itemAdjustedTotal;


    /**
     * Mirrors writeToParcel step by step: ints with readInt, Strings with readString, Object and
     * model fields with readValue. Each list reads a flag byte first. For example, a null
     * lineItems was written as the single byte 0x00, so reading gives null rather than an empty
     * list.
     */
    protected OrderDetails(Parcel in) {
        this.id = in.readInt();
        this.number = in.readString();
        this.itemTotal = in.readString();
        this.total = in.readString();
        this.shipTotal = in.readString();
        this.state = in.readString();
        this.adjustmentTotal = in.readString();
        this.userId = in.readInt();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        // readValue rebuilds whatever type writeValue recorded for this field, including null.
        this.completedAt = in.readValue(Object.class.getClassLoader());
        this.paymentTotal = in.readString();
        this.shipmentState = in.readValue(Object.class.getClassLoader());
        this.paymentState = in.readValue(Object.class.getClassLoader());
        this.email = in.readString();
        this.specialInstructions = in.readValue(Object.class.getClassLoader());
        this.channel = in.readString();
        this.includedTaxTotal = in.readString();
        this.additionalTaxTotal = in.readString();
        this.displayIncludedTaxTotal = in.readString();
        this.displayAdditionalTaxTotal = in.readString();
        this.currency = in.readString();
        this.displayItemTotal = in.readString();
        this.totalQuantity = in.readInt();
        this.displayTotal = in.readString();
        this.displayShipTotal = in.readString();
        this.displayTaxTotal = in.readString();
        this.token = in.readString();
        // 0x01 means a list follows. Any other byte leaves the field null and reads nothing more,
        // so an empty list and a null list stay distinct.
        if (in.readByte() == 0x01) {
            this.checkoutSteps = new ArrayList<String>();
            in.readList(this.checkoutSteps, String.class.getClassLoader());
        } else {
            this.checkoutSteps = null;
        }
        this.emiFrom = in.readString();
        // The cast is needed because readValue returns Object; it also passes when the written
        // value was null.
        this.extraInfo = (CartExtraInfo) in.readValue(CartExtraInfo.class.getClassLoader());
        this.billAddress = (BillAddress) in.readValue(BillAddress.class.getClassLoader());
        this.shipAddress = (ShipAddress) in.readValue(ShipAddress.class.getClassLoader());
        if (in.readByte() == 0x01) {
            this.lineItems = new ArrayList<LineItem>();
            in.readList(this.lineItems, LineItem.class.getClassLoader());
        } else {
            this.lineItems = null;
        }
        if (in.readByte() == 0x01) {
            this.payments = new ArrayList<Payment>();
            in.readList(this.payments, Payment.class.getClassLoader());
        } else {
            this.payments = null;
        }
        if (in.readByte() == 0x01) {
            this.shipments = new ArrayList<Object>();
            in.readList(this.shipments, Object.class.getClassLoader());
        } else {
            this.shipments = null;
        }
        if (in.readByte() == 0x01) {
            this.adjustments = new ArrayList<Adjustment>();
            in.readList(this.adjustments, Adjustment.class.getClassLoader());
        } else {
            this.adjustments = null;
        }
        if (in.readByte() == 0x01) {
            this.creditCards = new ArrayList<Object>();
            in.readList(this.creditCards, Object.class.getClassLoader());
        } else {
            this.creditCards = null;
        }
        // These three come last in both methods. A new field must be added at the same position in
        // both, or it and everything after it is misread.
        this.paymentCheckout = in.readString();
        this.paymentDelivery = in.readString();
        this.itemAdjustedTotal = in.readString();
    }

    public String getItemAdjustedTotal() {
        return itemAdjustedTotal;
    }

    public String getPaymentCheckout() {
        return paymentCheckout;
    }

    public String getPaymentDelivery() {
        return paymentDelivery;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this order and
     * in any later parcel; the other list getters behave the same way.
     */
    public List<String> getCheckoutSteps() {
        return checkoutSteps;
    }

    public String getNumber() {
        return number;
    }

    public int getId() {
        return id;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public BillAddress getBillAddress() {
        return billAddress;
    }

    public ShipAddress getShipAddress() {
        return shipAddress;
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public List<Adjustment> getAdjustments() {
        return adjustments;
    }

    public List<Object> getCreditCards() {
        return creditCards;
    }


    public List<Object> getShipments() {
        return shipments;
    }

    public String getState() {
        return state;
    }

    public String getItemTotal() {
        return itemTotal;
    }

    public String getShipTotal() {
        return shipTotal;
    }

    public String getAdjustmentTotal() {
        return adjustmentTotal;
    }

    public String getTotal() {
        return total;
    }

    public Object getShipmentState() {
        return shipmentState;
    }

    public String getChannel() {
        return channel;
    }

    public int getUserId() {
        return userId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getToken() {
        return token;
    }

    public Object getCompletedAt() {
        return completedAt;
    }

    public String getPaymentTotal() {
        return paymentTotal;
    }

    public Object getPaymentState() {
        return paymentState;
    }

    public String getEmail() {
        return email;
    }

    public Object getSpecialInstructions() {
        return specialInstructions;
    }

    public String getIncludedTaxTotal() {
        return includedTaxTotal;
    }

    public String getAdditionalTaxTotal() {
        return additionalTaxTotal;
    }

    public String getDisplayIncludedTaxTotal() {
        return displayIncludedTaxTotal;
    }

    public String getDisplayAdditionalTaxTotal() {
        return displayAdditionalTaxTotal;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayItemTotal() {
        return displayItemTotal;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public String getDisplayTotal() {
        return displayTotal;
    }

    public String getDisplayShipTotal() {
        return displayShipTotal;
    }

    public String getDisplayTaxTotal() {
        return displayTaxTotal;
    }

    public String getEmiFrom() {
        return emiFrom;
    }

    public CartExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setItemTotal(String itemTotal) {
        this.itemTotal = itemTotal;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setShipTotal(String shipTotal) {
        this.shipTotal = shipTotal;
    }

    public void setAdjustmentTotal(String adjustmentTotal) {
        this.adjustmentTotal = adjustmentTotal;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCompletedAt(Object completedAt) {
        this.completedAt = completedAt;
    }

    public void setPaymentTotal(String paymentTotal) {
        this.paymentTotal = paymentTotal;
    }

    public void setShipmentState(Object shipmentState) {
        this.shipmentState = shipmentState;
    }

    public void setPaymentState(Object paymentState) {
        this.paymentState = paymentState;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSpecialInstructions(Object specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIncludedTaxTotal(String includedTaxTotal) {
        this.includedTaxTotal = includedTaxTotal;
    }

    public void setAdditionalTaxTotal(String additionalTaxTotal) {
        this.additionalTaxTotal = additionalTaxTotal;
    }

    public void setDisplayIncludedTaxTotal(String displayIncludedTaxTotal) {
        this.displayIncludedTaxTotal = displayIncludedTaxTotal;
    }

    public void setDisplayAdditionalTaxTotal(String displayAdditionalTaxTotal) {
        this.displayAdditionalTaxTotal = displayAdditionalTaxTotal;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDisplayItemTotal(String displayItemTotal) {
        this.displayItemTotal = displayItemTotal;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setDisplayTotal(String displayTotal) {
        this.displayTotal = displayTotal;
    }

    public void setDisplayShipTotal(String displayShipTotal) {
        this.displayShipTotal = displayShipTotal;
    }

    public void setDisplayTaxTotal(String displayTaxTotal) {
        this.displayTaxTotal = displayTaxTotal;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCheckoutSteps(List<String> checkoutSteps) {
        this.checkoutSteps = checkoutSteps;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    public void setBillAddress(BillAddress billAddress) {
        this.billAddress = billAddress;
    }

    public void setShipAddress(ShipAddress shipAddress) {
        this.shipAddress = shipAddress;
    }

    public void setLineItems(List<LineItem> lineItems) {
        this.lineItems = lineItems;
    }

    public void setShipments(List<Object> shipments) {
        this.shipments = shipments;
    }

    public void setAdjustments(List<Adjustment> adjustments) {
        this.adjustments = adjustments;
    }

    public void setCreditCards(List<Object> creditCards) {
        this.creditCards = creditCards;
    }

    /**
     * Adds up each line item's getQuantity(), e.g. two items with quantities 2 and 3 give 5. This
     * can differ from totalQuantity, which comes from the JSON.
     */
    public int getCartCount() {
        int count = 0;
        // lineItems must be non-null here; an empty list yields 0.
        for (LineItem lineItem : this.lineItems) {
            count += lineItem.getQuantity();
        }
        return count;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads. flags is not passed to the
        // nested writes, since writeValue and writeList choose their own encoding.
        dest.writeInt(this.id);
        dest.writeString(this.number);
        dest.writeString(this.itemTotal);
        dest.writeString(this.total);
        dest.writeString(this.shipTotal);
        dest.writeString(this.state);
        dest.writeString(this.adjustmentTotal);
        dest.writeInt(this.userId);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        // writeValue puts a type tag before the value so readValue can rebuild it; a value of a
        // type Parcel does not support makes the call throw.
        dest.writeValue(this.completedAt);
        dest.writeString(this.paymentTotal);
        dest.writeValue(this.shipmentState);
        dest.writeValue(this.paymentState);
        dest.writeString(this.email);
        dest.writeValue(this.specialInstructions);
        dest.writeString(this.channel);
        dest.writeString(this.includedTaxTotal);
        dest.writeString(this.additionalTaxTotal);
        dest.writeString(this.displayIncludedTaxTotal);
        dest.writeString(this.displayAdditionalTaxTotal);
        dest.writeString(this.currency);
        dest.writeString(this.displayItemTotal);
        dest.writeInt(this.totalQuantity);
        dest.writeString(this.displayTotal);
        dest.writeString(this.displayShipTotal);
        dest.writeString(this.displayTaxTotal);
        dest.writeString(this.token);
        // Presence flag, read back by the matching readByte in the constructor.
        if (this.checkoutSteps == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes the size and then each element through writeValue, so the elements
            // must be types that writeValue accepts.
            dest.writeList(this.checkoutSteps);
        }
        dest.writeString(this.emiFrom);
        // For a Parcelable value, writeValue records its class name; that is why the constructor
        // passes CartExtraInfo's class loader when reading it back.
        dest.writeValue(this.extraInfo);
        dest.writeValue(this.billAddress);
        dest.writeValue(this.shipAddress);
        if (this.lineItems == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.lineItems);
        }
        if (this.payments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.payments);
        }
        if (this.shipments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.shipments);
        }
        if (this.adjustments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.adjustments);
        }
        if (this.creditCards == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.creditCards);
        }
        dest.writeString(this.paymentCheckout);
        dest.writeString(this.paymentDelivery);
        dest.writeString(this.itemAdjustedTotal);
    }

    /**
     * Android finds this public static final field named CREATOR by reflection when it unparcels
     * an OrderDetails.
     */
    public static final Parcelable.Creator<OrderDetails> CREATOR = new Parcelable.Creator<OrderDetails>() {
        @Override
        public OrderDetails createFromParcel(Parcel in) {
            return new OrderDetails(in);
        }

        @Override
        public OrderDetails[] newArray(int size) {
            // Used when Parcel reads arrays of this type; the slots start as null.
            return new OrderDetails[size];
        }
    };

}
