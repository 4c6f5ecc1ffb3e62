/*
 * Stand-in for the Facebook SDK's FacebookRequestError.
 */
package com.facebook;

public class FacebookRequestError {

    /**
     * This stub has only one category, while the SDK's enum has more.
     */
    public enum Category {
        LOGIN_RECOVERABLE
    }

    private final Category category;

    FacebookRequestError(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }
}
