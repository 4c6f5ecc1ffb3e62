/*
 * Stand-in for NiftyNotification's banner configuration (no registry here serves the library).
 * Banners have no animation and no icon, so those settings are taken and not used.
 */
package com.gitonway.lee.niftynotification.lib;

import android.graphics.Color;
import android.view.Gravity;

public class Configuration {

    final long displayDuration;
    final int backgroundColor;
    final int textColor;
    final int textPadding;
    final int viewHeight;
    final int textLines;
    final int textGravity;

    private Configuration(Builder builder) {
        this.displayDuration = builder.displayDuration;
        this.backgroundColor = builder.backgroundColor;
        this.textColor = builder.textColor;
        this.textPadding = builder.textPadding;
        this.viewHeight = builder.viewHeight;
        this.textLines = builder.textLines;
        this.textGravity = builder.textGravity;
    }

    public static class Builder {
        private long displayDuration = 1500;
        private int backgroundColor = Color.DKGRAY;
        private int textColor = Color.WHITE;
        private int textPadding = 5;
        private int viewHeight = 48;
        private int textLines = 2;
        private int textGravity = Gravity.CENTER;

        /**
         * Ignored in this stub, whereas NiftyNotification passes this duration to the banner's
         * show and hide effect.
         */
        public Builder setAnimDuration(long animDuration) {
            return this;
        }

        public Builder setDispalyDuration(long displayDuration) {
            this.displayDuration = displayDuration;
            return this;
        }

        public Builder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = Color.parseColor(backgroundColor);
            return this;
        }

        public Builder setTextColor(String textColor) {
            this.textColor = Color.parseColor(textColor);
            return this;
        }

        /**
         * Ignored in this stub, whereas NiftyNotification paints the banner's icon area with this
         * color.
         */
        public Builder setIconBackgroundColor(String iconBackgroundColor) {
            return this;
        }

        public Builder setTextPadding(int textPadding) {
            this.textPadding = textPadding;
            return this;
        }

        public Builder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public Builder setTextLines(int textLines) {
            this.textLines = textLines;
            return this;
        }

        public Builder setTextGravity(int textGravity) {
            this.textGravity = textGravity;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
