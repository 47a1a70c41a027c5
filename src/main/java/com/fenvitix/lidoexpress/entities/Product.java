/*
 * Models a product as sent in JSON, with pricing, discount and promo data, tiered quantity prices
 * and promo items. It also has settable fields for the quantity, notes, the promo flag and a promo
 * total. Gson fills the annotated fields through the no-argument constructor, so the initial
 * values of quantity and isPromo stay in place when their keys are absent. The object crosses
 * Android components either as a Parcel, through writeToParcel and the protected constructor that
 * share one field order, or by Java serialization, which covers every field.
 */
package com.fenvitix.lidoexpress.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Parcelable, Serializable {


    @SerializedName("id")
    int id;

    @SerializedName("category_id")
    int categoryId;

    @SerializedName("name")
    String name;

    @SerializedName("image")
    String image;

    @SerializedName("description")
    String description;

    @SerializedName("keyword")
    String keyword;

    @SerializedName("price")
    int price;

    /**
     * The discount percent stays a String while the discount price is an int; nothing here
     * converts between them.
     */
    @SerializedName("discount_percent")
    String discountPercent;

    @SerializedName("discount_price")
    int discountPrice;

    @SerializedName("start_discount")
    String startDiscount;

    @SerializedName("end_discount")
    String endDiscount;

    @SerializedName("sold_count")
    int soldCount;

    @SerializedName("delete_status")
    int deleteStatus;

    @SerializedName("point_status")
    int pointStatus;

    @SerializedName("promo_status")
    int promoStatus;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    @SerializedName("quantity_price")
    int quantityPrice;

    /**
     * Each tier pairs a min_quantity with a price. The list is parceled with writeList, which
     * handles each QuantityPrice as a Serializable value.
     */
    @SerializedName("product_quantity_price")
    List<QuantityPrice> productQuantityPrice;

    /**
     * endPromo, promoItem and totalItem are filled from JSON but never written to the Parcel. A
     * copy rebuilt from a Parcel therefore has them null or 0, while Java serialization keeps
     * them.
     */
    @SerializedName("end_promo")
    String endPromo;

    @SerializedName("promo_item")
    List<PromoItem> promoItem;

    @SerializedName("total_item")
    int totalItem;

    int totalPricePromo;

    public int getTotalPricePromo() {
        return totalPricePromo;
    }

    public void setTotalPricePromo(int totalPricePromo) {
        this.totalPricePromo = totalPricePromo;
    }

    public List<PromoItem> getPromoItem() {
        return promoItem;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public String getEndPromo() {
        return endPromo;
    }

    /**
     * Declared between methods, which Java allows; in the Parcel, notes sits right after quantity.
     */
    @SerializedName("notes")
    String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Starts as false. When the JSON lacks the promo key, Gson leaves this value untouched because
     * it creates the object through the no-argument constructor.
     */
    @SerializedName("promo")
    boolean isPromo = false;

    int quantity = 0;

    public Product() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPrice() {
        return price;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public String getStartDiscount() {
        return startDiscount;
    }

    public String getEndDiscount() {
        return endDiscount;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getQuantityPrice() {
        return quantityPrice;
    }

    public List<QuantityPrice> getProductQuantityPrice() {
        return productQuantityPrice;
    }


    public int getPointStatus() {
        return pointStatus;
    }

    public int getPromoStatus() {
        return promoStatus;
    }

    public boolean isPromo() {
        return isPromo;
    }

    public void setPromo(boolean promo) {
        isPromo = promo;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 values that the Parcel constructor reads back one for one, with the promo flag
     * last as a byte (1 for true). A new parceled field must go at the same position in both
     * methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.categoryId);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.description);
        dest.writeString(this.keyword);
        dest.writeInt(this.price);
        dest.writeString(this.discountPercent);
        dest.writeInt(this.discountPrice);
        dest.writeString(this.startDiscount);
        dest.writeString(this.endDiscount);
        dest.writeInt(this.soldCount);
        dest.writeInt(this.deleteStatus);
        dest.writeInt(this.pointStatus);
        dest.writeInt(this.promoStatus);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeInt(this.quantityPrice);
        dest.writeList(this.productQuantityPrice);
        dest.writeInt(this.quantity);
        dest.writeString(this.notes);
        dest.writeByte((byte) (isPromo ? 1 : 0));
    }

    /**
     * A fresh list is created before readList, because readList appends into an existing list
     * rather than returning one. A list written as null therefore comes back empty, not null.
     */
    protected Product(Parcel in) {
        this.id = in.readInt();
        this.categoryId = in.readInt();
        this.name = in.readString();
        this.image = in.readString();
        this.description = in.readString();
        this.keyword = in.readString();
        this.price = in.readInt();
        this.discountPercent = in.readString();
        this.discountPrice = in.readInt();
        this.startDiscount = in.readString();
        this.endDiscount = in.readString();
        this.soldCount = in.readInt();
        this.deleteStatus = in.readInt();
        this.pointStatus = in.readInt();
        this.promoStatus = in.readInt();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.quantityPrice = in.readInt();
        this.productQuantityPrice = new ArrayList<QuantityPrice>();
        in.readList(this.productQuantityPrice, QuantityPrice.class.getClassLoader());
        this.quantity = in.readInt();
        this.notes = in.readString();
        this.isPromo = in.readByte() != 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray allocates typed
     * arrays.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
