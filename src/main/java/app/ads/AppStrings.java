/*
 * Maps the names the dialogs use to the app's string resource ids, so library code outside the
 * app's R class reaches the support, contact and input texts through one place, and renaming a
 * resource needs a change only here.
 */
package app.ads;

import com.greenapps.bangla_gojol_audio.R;

/**
 * Texts of the support, contact and input dialogs.
 */
public final class AppStrings {
    public static final int supportMessage = R.string.support_message;
    public static final int aboutHtml = R.string.about_html;
    public static final int okLabel = R.string.ok_label;
    public static final int sendLabel = R.string.send_label;
    public static final int contactLabel = R.string.contact_label;
    public static final int settingsPrompt = R.string.settings_prompt;
    public static final int subjectRequired = R.string.subject_required;
    public static final int nameRequired = R.string.name_required;
    public static final int emailRequired = R.string.email_required;
    public static final int messageRequired = R.string.message_required;
    public static final int phoneInvalid = R.string.phone_invalid;
    public static final int emailInvalid = R.string.email_invalid;
}
