package com.bralemex.modal;

/**
 * Holds a banner's image and deep link strings; the only constructor takes both, so each banner
 * starts with the values given, and the setters replace them later.
 */
public class InAppBanner {
    String image,deepLink;

    public InAppBanner(String image, String deepLink) {
        this.image = image;
        this.deepLink = deepLink;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
