/*
 * Holds what is shared. It is filled only through the nested Builder, whose setters chain, and any
 * field left unset stays null.
 */
package com.sohu.kuaizhan.wrapper.share;

/**
 * What is shared: title, description, link and image.
 */
public class ShareContent {
    private String title;
    private String description;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        /**
         * The Builder owns one instance, and build returns that same instance. Setters called
         * after build therefore still change content already handed out.
         */
        private final ShareContent content = new ShareContent();

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            content.description = description;
            return this;
        }

        public Builder setUrl(String url) {
            content.url = url;
            return this;
        }

        public Builder setImage(String image) {
            content.image = image;
            return this;
        }

        public ShareContent build() {
            return content;
        }
    }
}
