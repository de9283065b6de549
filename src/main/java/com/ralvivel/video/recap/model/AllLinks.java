package com.ralvivel.video.recap.model;

import java.util.List;

/**
 * The rows of a links screen: "Server ..." headers, each followed by its links.
 */
public class AllLinks {
    private List<ProductResponse> products;

    public List<ProductResponse> getProducts() {
        return products;
    }

    public void setProducts(List<ProductResponse> products) {
        this.products = products;
    }
}
