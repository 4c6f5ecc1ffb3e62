/*
 * Stand-in for the Guillotine menu library (no registry here serves it): the open button shows
 * the menu, the menu's close button hides it, without the animation.
 */
package com.yalantis.guillotine.animation;

import android.view.View;

import com.yalantis.guillotine.interfaces.GuillotineListener;

public class GuillotineAnimation {

    private final View guillotineView;
    private final GuillotineListener listener;

    private GuillotineAnimation(GuillotineBuilder builder) {
        this.guillotineView = builder.guillotineView;
        this.listener = builder.guillotineListener;
        builder.openingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        builder.closingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        guillotineView.setVisibility(builder.isClosedOnStart ? View.GONE : View.VISIBLE);
    }

    /**
     * The menu shows at once and both callbacks fire within this call, unlike the library, which
     * reports opened only when its rotation animation ends.
     */
    public void open() {
        if (listener != null) {
            listener.onGuillotineWillOpen();
        }
        guillotineView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onGuillotineOpened();
        }
    }

    public void close() {
        // Hiding is immediate, whereas the library plays the closing rotation first and reports
        // closed only when it ends.
        guillotineView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onGuillotineClosed();
        }
    }

    public static class GuillotineBuilder {
        private final View guillotineView;
        private final View closingView;
        private final View openingView;
        private GuillotineListener guillotineListener;
        private boolean isClosedOnStart;

        public GuillotineBuilder(View guillotineView, View closingView, View openingView) {
            this.guillotineView = guillotineView;
            this.closingView = closingView;
            this.openingView = openingView;
        }

        /** Animations are not played, so their delay and their bar go unused. */
        public GuillotineBuilder setStartDelay(long startDelay) {
            return this;
        }

        public GuillotineBuilder setActionBarViewForAnimation(View actionBarView) {
            return this;
        }

        public GuillotineBuilder setGuillotineListener(GuillotineListener guillotineListener) {
            this.guillotineListener = guillotineListener;
            return this;
        }

        public GuillotineBuilder setClosedOnStart(boolean isClosedOnStart) {
            this.isClosedOnStart = isClosedOnStart;
            return this;
        }

        public GuillotineAnimation build() {
            return new GuillotineAnimation(this);
        }
    }
}
