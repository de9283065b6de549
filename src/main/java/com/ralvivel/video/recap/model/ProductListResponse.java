/*
 * Wraps the parsed entries array; getProducts hands back that same array, not a copy.
 */
package com.ralvivel.video.recap.model;

public class ProductListResponse {
    private final ProductResponse[] products;

    public ProductListResponse(ProductResponse[] products) {
        this.products = products;
    }

    public ProductResponse[] getProducts() {
        return products;
    }
}
