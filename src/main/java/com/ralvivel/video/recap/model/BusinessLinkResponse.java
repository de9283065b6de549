/*
 * Carries the same three fields as ProductResponse under a type of its own.
 */
package com.ralvivel.video.recap.model;

public class BusinessLinkResponse extends ProductResponse {
    public BusinessLinkResponse(String productName, String productImageUrl, String productLinkUrl) {
        super(productName, productImageUrl, productLinkUrl);
    }
}
