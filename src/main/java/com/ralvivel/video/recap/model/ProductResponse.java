/*
 * Immutable record of three strings that travels between screens inside intents: writeToParcel
 * writes name, image and link in that order, and CREATOR reads them back in that order through the
 * constructor.
 */
package com.ralvivel.video.recap.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scraped entry: a show, an episode or a link, with its name, image url (or link type) and link
 * url.
 */
public class ProductResponse implements Parcelable {
    private final String productName;
    private final String productImageUrl;
    /**
     * Any field may be null; Parcel writes and reads null strings as null.
     */
    private final String productLinkUrl;

    public ProductResponse(String productName, String productImageUrl, String productLinkUrl) {
        this.productName = productName;
        this.productImageUrl = productImageUrl;
        this.productLinkUrl = productLinkUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public String getProductLinkUrl() {
        return productLinkUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, or the fields arrive
        // swapped with no error.
        dest.writeString(productName);
        dest.writeString(productImageUrl);
        dest.writeString(productLinkUrl);
    }

    public static final Creator<ProductResponse> CREATOR = new Creator<ProductResponse>() {
        @Override
        public ProductResponse createFromParcel(Parcel in) {
            return new ProductResponse(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ProductResponse[] newArray(int size) {
            return new ProductResponse[size];
        }
    };
}
