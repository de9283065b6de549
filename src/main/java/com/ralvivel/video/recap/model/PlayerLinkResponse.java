package com.ralvivel.video.recap.model;

/**
 * The address of a player page, read before the video itself.
 */
public class PlayerLinkResponse extends ProductResponse {
    public PlayerLinkResponse(String productName, String productImageUrl, String productLinkUrl) {
        super(productName, productImageUrl, productLinkUrl);
    }
}
