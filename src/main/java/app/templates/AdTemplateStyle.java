/*
 * Carries the background drawable of a native ad template and is built with the nested Builder;
 * when the background is null, AdTemplateView.setStyles leaves the view's own background
 * unchanged.
 */
package app.templates;

import android.graphics.drawable.Drawable;

/**
 * Looks of a native ad template.
 */
public class AdTemplateStyle {
    private Drawable background;

    public Drawable getBackground() {
        return background;
    }

    public static class Builder {
        private final AdTemplateStyle style = new AdTemplateStyle();

        public Builder setBackground(Drawable background) {
            style.background = background;
            return this;
        }

        public AdTemplateStyle build() {
            return style;
        }
    }
}
