package com.ralvivel.video.recap.model;

/**
 * The address of the video itself.
 */
public class VideoResponse extends PlayerLinkResponse {
    public VideoResponse(String productName, String productImageUrl, String productLinkUrl) {
        super(productName, productImageUrl, productLinkUrl);
    }
}
