/*
 * Gives short names to resource IDs from the app's generated R class for the ads and contact-form
 * code: layouts for promo lists and items, several dialogs, spinner rows, and the array of contact
 * subjects.
 */
package app.ads;

import com.greenapps.bangla_gojol_audio.R;

/**
 * Layouts of the ads library's promo views and dialogs, and the contact form's subjects.
 */
public final class LayoutIds {
    public static final int contactSubjects = R.array.contact_subjects;
    /**
     * Same resource as RECYCLER_LAYOUT, so both names load one layout.
     */
    public static final int DEFAULT_LAYOUT = R.layout.promo_recycler;
    public static final int DEFAULT_ITEM = R.layout.promo_item;
    public static final int ITEM_VARIANT_1 = R.layout.promo_item_compact;
    public static final int ITEM_VARIANT_2 = R.layout.promo_item_wide;
    public static final int RECYCLER_LAYOUT = R.layout.promo_recycler;
    public static final int layoutDialog = R.layout.ads_dialog;
    public static final int layoutContactForm = R.layout.contact_form;
    public static final int layoutSpinnerItem = R.layout.spinner_item;
    public static final int layoutSpinnerDropdown = R.layout.spinner_dropdown_item;
    public static final int layoutOfferDialog = R.layout.offer_dialog;
    public static final int layoutListDialog = R.layout.list_dialog;
    public static final int layoutInputDialog = R.layout.input_dialog;
}
