/*
 * Collects the view ids that the ads library's layouts must define, mapped to the app's R.id
 * values. Code outside the app's package reads them from here, so a renamed layout id needs a
 * change in one place only.
 */
package app.ads;

import com.greenapps.bangla_gojol_audio.R;

/**
 * View ids the ads library looks up in its layouts.
 */
public final class IdRes {
    /**
     * ItemAdapter reads TITLE_ID and IMAGE_ID from each inflated list row, so the row layout must
     * contain both views.
     */
    public static final int TITLE_ID = R.id.promo_title;
    public static final int SUBTITLE_ID = R.id.promo_subtitle;
    public static final int DESCRIPTION_ID = R.id.promo_description;
    public static final int IMAGE_ID = R.id.promo_image;
    public static final int BUTTON_ID = R.id.promo_button;
    public static final int RATING_ID = R.id.promo_rating;
    public static final int PROGRESS_ID = R.id.promo_progress;
    public static final int CLOSE_ID = R.id.promo_close;
    public static final int RECYCLER_ID = R.id.promo_recycler;
    /**
     * The field name differs from the resource it points to, R.id.adProgress.
     */
    public static final int adPlaceholder = R.id.adProgress;
    /**
     * BaseHelper.attachBanner looks this id up in a dialog layout, pads it and hands it to
     * BannerAdLoader as a LinearLayout, so the view must be a LinearLayout.
     */
    public static final int adContainer = R.id.ad_container;
    public static final int positiveButton = R.id.positive_button;
    public static final int negativeButton = R.id.negative_button;
    public static final int closeIcon = R.id.close_icon;
    public static final int imageContainer = R.id.image_container;
    public static final int titleText = R.id.title_text;
    public static final int headerBar = R.id.header_bar;
    public static final int subjectSpinner = R.id.subject_spinner;
    public static final int sendProgress = R.id.send_progress;
    public static final int formScroll = R.id.form_scroll;
    public static final int nameInput = R.id.name_input;
    public static final int emailInput = R.id.email_input;
    public static final int messageInput = R.id.message_input;
    public static final int phoneInput = R.id.phone_input;
    public static final int submitButton = R.id.submit_button;
    public static final int dismissButton = R.id.dismiss_button;
    public static final int imageView = R.id.offer_image;
    public static final int titleView = R.id.offer_title;
    public static final int descriptionView = R.id.offer_description;
    public static final int subtitleView = R.id.offer_subtitle;
    public static final int progressBar = R.id.offer_progress;
    public static final int linkContainer = R.id.link_container;
    public static final int buyButton = R.id.buy_button;
    public static final int listTitle = R.id.list_title;
    public static final int listView = R.id.list_view;
    public static final int messageView = R.id.message_view;
    public static final int phoneEntry = R.id.phone_entry;
    public static final int emailAutoComplete = R.id.email_auto_complete;
    public static final int sendButton = R.id.send_button;
    public static final int cancelButton = R.id.cancel_button;
}
