/*
 * Builds and shows the app's modal dialogs: a support message with mail and contact buttons, a
 * contact form that composes a mail intent, promotional offer and list dialogs that log Firebase
 * Analytics events and open ad links, an exit confirmation, an HTML info page in a WebView, and a
 * phone and email input dialog. Every method is static, builds its own Dialog or AlertDialog,
 * wires click handlers, and calls show() as its last visible step. No state is shared between
 * calls; each handler reaches its dialog and views through captured final locals. The support and
 * info dialogs pass control to showContactForm through their neutral button, and the offer and
 * list dialogs reopen showSupportDialog from their close icon. Several methods first cast the
 * context to Activity and return if it is finishing; a failed cast is swallowed, so the dialog is
 * still built.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.libwork.libcommon.ContactInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Holds no fields, so a dialog's state exists only in the locals captured by its listeners and
 * ends when the dialog is dismissed.
 */
public class DialogHelper extends BaseHelper {

	/**
	 * Shows an AlertDialog whose message is an HTML string resource formatted with the support
	 * address, app name and email body. It has three buttons: OK closes it, Send opens a mail
	 * chooser, and Contact opens the contact form.
	 */
	public static void showSupportDialog(final Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// Setting Dialog Message
		alertDialogBuilder.setMessage(Html.fromHtml(context.getString(AppStrings.supportMessage, "support@mail.example", PromoHelper.getAppName(context), PromoHelper.getEmailBody(context), "support@mail.example")));

		// The positive button only dismisses; it exists so the user has a plain way out besides
		// back or an outside tap.
		alertDialogBuilder.setPositiveButton(context.getString(AppStrings.okLabel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		// The Send button builds a mailto URI from the support address and app name, both passed
		// through Uri.encode, followed by the email body from PromoHelper.
		alertDialogBuilder.setNegativeButton(context.getString(AppStrings.sendLabel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
				// application context, which is not an Activity; Android refuses such a start
				// without that flag.
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				emailIntent.setData(Uri.parse("mailto:" +
						Uri.encode("support@mail.example")
						+ "?subject=" + Uri.encode(PromoHelper.getAppName(context.getApplicationContext())) +
						"&body=" + PromoHelper.getEmailBody(context.getApplicationContext())));
				// Wrapping the intent in a chooser makes the user pick a mail app each time
				// instead of using a saved default.
				Intent chooserIntent = Intent.createChooser(emailIntent, "Send mail...");
				chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.getApplicationContext().startActivity(chooserIntent);
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setNeutralButton(context.getString(AppStrings.contactLabel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The original context is passed on because showing a Dialog needs a window token
				// from an Activity context, which the application context lacks.
				showContactForm(context, "support@mail.example");
				dialog.dismiss();
			}
		});

		// The dialog is created before showing so the show listener can reach it. AlertDialog
		// buttons exist only after show(), so their colors are set inside onShow.
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, ColorRes.primary));
				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, ColorRes.primary));
				alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, ColorRes.secondary));
			}
		});
		// The message TextView is available only after show(). Giving it LinkMovementMethod makes
		// the anchors produced by Html.fromHtml respond to taps.
		alertDialog.show();

		// Making Links Clickable
		if (alertDialog.findViewById(android.R.id.message) instanceof TextView) {
			((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * Shows an untitled dialog with an ad image, a settings prompt and two buttons. The positive
	 * button reports true to the listener and then opens the system Settings screen.
	 */
	public static void showPromoDialog(Context context, final AdItem adItem, final Consumer<Boolean> listener) {
		// A null context is replaced by App.context when that is set. The isFinishing check stops
		// a dialog from being attached to a closing Activity; any exception here, including a
		// failed cast, is ignored.
		try {
			if(context == null && App.context != null)
				context = App.context;

			if (((Activity) context).isFinishing())
				return;
		} catch (Exception e) {/*Do Nothing*/ }

		// FEATURE_NO_TITLE must be requested before content is set. setContentView comes at the
		// end of the method, so the order holds.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The layout is inflated without a parent, so the root's layout parameters come from the
		// Dialog window once setContentView is called.
		final LinearLayout view = (LinearLayout) layoutInflater.inflate(LayoutIds.layoutDialog, null);

		try {
			// The image container is emptied and given a fresh ImageView. Any failure, such as a
			// missing container or a null adItem, is swallowed so the title and buttons still
			// appear.
			final LinearLayout container = view.findViewById(IdRes.imageContainer);
			container.removeAllViews();

			final ImageView imageView = new ImageView(context);
			LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 15 dp is converted to whole pixels and used as equal padding on all four sides of
			// the image.
			int padding = PromoHelper.dpToPxRounded(context, 15);
			imageView.setPadding(padding, padding, padding, padding);

			// Universal Image Loader fetches the image asynchronously into the view using the
			// shared display options from PromoHelper.
			ImageLoader.getInstance().displayImage(adItem.getImageUrl(), imageView, PromoHelper.imageOptions);
			container.addView(imageView);
			container.setGravity(Gravity.CENTER);
		} catch (Exception e) {/*Do Nothing*/ }

		// The title always comes from the settingsPrompt resource; adItem supplies only the image.
		TextView titleTView = view.findViewById(IdRes.titleText);
		titleTView.setText(context.getString(AppStrings.settingsPrompt));

		TextView negativeTView = view.findViewById(IdRes.negativeButton);
		negativeTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});
		TextView positiveTView = view.findViewById(IdRes.positiveButton);
		positiveTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The listener hears true before Settings is launched, so the caller can react
				// before this screen loses focus.
				if(listener != null) listener.accept(true);
				// The activity is started from the dialog's own context, so no NEW_TASK flag is
				// added here.
				dialog.getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Shows a full-screen contact form. Send checks the subject, name, email and message in that
	 * order and stops at the first failure with a shake and a toast; when all pass, it opens a
	 * mail chooser addressed to emailTo.
	 */
	public static void showContactForm(final Context context, final String emailTo) {
		final Animation shake = AnimationUtils.loadAnimation(context, AttrIds.shakeAnimation);

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutIds.layoutContactForm);
		dialog.setCancelable(true);

		// The window attributes are copied and widened to MATCH_PARENT here, but they are applied
		// only after dialog.show() at the end of the method.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		final AppCompatSpinner subjectSpinner = dialog.findViewById(IdRes.subjectSpinner);
		final ProgressBar sendProgress = dialog.findViewById(IdRes.sendProgress);
		final ScrollView formScroll = dialog.findViewById(IdRes.formScroll);
		final AppCompatEditText nameInput = dialog.findViewById(IdRes.nameInput);
		final AppCompatEditText emailInput = dialog.findViewById(IdRes.emailInput);
		final AppCompatEditText messageInput = dialog.findViewById(IdRes.messageInput);
		final AppCompatEditText phoneInput = dialog.findViewById(IdRes.phoneInput);

		// The same array feeds the spinner and supplies the subject text sent later, so positions
		// in the two always match.
		final String[] subjects = context.getResources().getStringArray(LayoutIds.contactSubjects);
		ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(context, LayoutIds.layoutSpinnerItem, subjects);
		subjectAdapter.setDropDownViewResource(LayoutIds.layoutSpinnerDropdown);
		subjectSpinner.setAdapter(subjectAdapter);
		subjectSpinner.setSelection(0);
		// No action is taken on a selection change; the selected position is read only when Send
		// is pressed.
		subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
			}

			public void onNothingSelected(final AdapterView<?> parent) {
			}
		});

		final Button sendButton = dialog.findViewById(IdRes.submitButton);
		sendButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				// All four fields are read once per tap; the later checks and the mail body use
				// these snapshots.
				final String name = nameInput.getText().toString();
				final String email = emailInput.getText().toString();
				final String message = messageInput.getText().toString();
				final String phone = phoneInput.getText().toString();

				// Position 0 counts as no subject chosen, so the first array entry can never be
				// sent as a subject.
				if(subjectSpinner.getSelectedItemPosition() == 0) {
					subjectSpinner.startAnimation(shake);
					Toast.makeText(context.getApplicationContext(), context.getResources().getString(AppStrings.subjectRequired), Toast.LENGTH_SHORT).show();
					return;
				}
				// Only an empty name is rejected; a name of two spaces has length 2 and passes.
				if(name.length() == 0) {
					nameInput.startAnimation(shake);
					Toast.makeText(context.getApplicationContext(), context.getResources().getString(AppStrings.nameRequired), Toast.LENGTH_SHORT).show();
					// The error is set on the field as well as shown in a toast. The else branch
					// clears an error left from an earlier failed tap.
					nameInput.setError(context.getResources().getString(AppStrings.nameRequired));
					return;
				}else{
					nameInput.setError(null);
				}
				if(email.length() == 0 || !isValidEmail(email)) {
					emailInput.startAnimation(shake);
					Toast.makeText(context.getApplicationContext(), context.getResources().getString(AppStrings.emailRequired), Toast.LENGTH_SHORT).show();
					emailInput.setError( context.getResources().getString(AppStrings.emailRequired));
					return;
				}else{
					emailInput.setError(null);
				}
				// Phone has no check after this one, so it is optional and sent as typed.
				if(message.length() == 0) {
					messageInput.startAnimation(shake);
					Toast.makeText(context.getApplicationContext(), context.getResources().getString(AppStrings.messageRequired), Toast.LENGTH_SHORT).show();
					messageInput.setError( context.getResources().getString(AppStrings.messageRequired));
					return;
				}else{
					messageInput.setError(null);
				}
				// The form is hidden and the progress bar shown while the chooser is launched.
				formScroll.setVisibility(View.INVISIBLE);
				sendProgress.setVisibility(View.VISIBLE);

				// The subject text is read from the array at the selected position, which the
				// check above guarantees is not 0.
				String subject = subjects[subjectSpinner.getSelectedItemPosition()];

				// ContactInfo collects the form values; the mail body below reads them back
				// through its getters.
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setTitle(subject);
				contactInfo.setName(name);
				contactInfo.setAddress(email);
				contactInfo.setBody(message);
				contactInfo.setPhone(phone);
				contactInfo.setDeviceInfo(PromoHelper.getDeviceInfoText(context));

				// The subject is the app name followed by "__Query: " and the chosen subject,
				// encoded as one value. The body has lines ending in "<br/>" for mail, name,
				// optional phone and message, then device info HTML, and is encoded as one value.
				// With an empty phone the body is "Mail: x<br/>Name: y<br/>Message: z<br/>"
				// followed by the device info.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				emailIntent.setData(Uri.parse("mailto:" +
						Uri.encode(emailTo)
						+ "?subject=" + Uri.encode(PromoHelper.getAppName(context.getApplicationContext()) +
						String.format("__Query: %s", contactInfo.getTitle()))+
						"&body=" + Uri.encode(String.format("Mail: %s<br/>", contactInfo.getAddress())+
						String.format("Name: %s<br/>", contactInfo.getName())+
						(contactInfo.getPhone().isEmpty() ? "" : String.format("Phone: %s<br/>", contactInfo.getPhone()))+
						String.format("Message: %s<br/>", contactInfo.getBody())+
						PromoHelper.getDeviceInfoHtml(context.getApplicationContext()))
				));
				Intent chooserIntent = Intent.createChooser(emailIntent, "Send mail...");
				chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.getApplicationContext().startActivity(chooserIntent);
				// The form closes right after the chooser starts, so the progress view is on
				// screen only briefly.
				dialog.dismiss();
			}
		});

		// Dismiss closes the form and sends nothing.
		final Button dismissButton = dialog.findViewById(IdRes.dismissButton);
		dismissButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// Setting the attributes after show() makes the full-screen size apply to the window that
		// was just displayed.
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Shows an offer built from adItem. Taps on the content open the ad link and report an empty
	 * string; the positive and negative buttons report "yes" and "no". Each of these closes the
	 * dialog first.
	 */
	public static void showOfferDialog(Context context, final AdItem adItem, final ValueCallback<String> listener) {
		try {
			if (((Activity) context).isFinishing())
				return;
		} catch (Exception e) {/*Do Nothing*/ }

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		final LinearLayout view = (LinearLayout) layoutInflater.inflate(LayoutIds.layoutOfferDialog, null);

		final ImageView imageView = view.findViewById(IdRes.imageView);
		TextView titleView = view.findViewById(IdRes.titleView);
		TextView descriptionView = view.findViewById(IdRes.descriptionView);
		TextView subtitleView = view.findViewById(IdRes.subtitleView);

		final ProgressBar progressBar = view.findViewById(IdRes.progressBar);

		TextView positiveTView = view.findViewById(IdRes.positiveButton);
		TextView negativeTView = view.findViewById(IdRes.negativeButton);

		LinearLayout linkContainer = view.findViewById(IdRes.linkContainer);
		TextView buyButton = view.findViewById(IdRes.buyButton);

		try {
			// The close icon opens the support dialog on top; it does not dismiss this one.
			view.findViewById(IdRes.closeIcon).findViewById(IdRes.closeIcon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSupportDialog(context);
				}
			});
		} catch (Exception e) {/*Do Nothing*/ }

		// One try block covers all content setup. If any getter throws, for example on a null
		// title, the remaining fields and their click handlers are skipped, but the positive
		// button wired after the block still works.
		try {
			// Each text is set only when it is non-empty, so otherwise the text from the layout
			// stays.
			if (adItem.getTitle().length() > 0) titleView.setText(adItem.getTitle());
			if (adItem.getSubtitle().length() > 0) subtitleView.setText(adItem.getSubtitle());
			if (adItem.getDescription().length() > 0) descriptionView.setText(adItem.getDescription());
			// The progress bar shows while the image loads. Each of the load listener's end states
			// (failed, complete or cancelled) hides it again.
			if (adItem.getImageUrl().length() > 0) {
				progressBar.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(adItem.getImageUrl(), imageView, PromoHelper.imageOptions
						, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								if (progressBar != null)
									progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (progressBar != null)
									progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								if (progressBar != null)
									progressBar.setVisibility(View.GONE);
							}
						});
			}

			// Any link that contains "http" changes the buy label; otherwise the layout's label is
			// kept.
			if (adItem.getLink().contains("http")) buyButton.setText("BUY NOW!!!");

			// Shared by the image, the texts and the link container. It dismisses, reports "",
			// logs the click, and opens the link.
			final View.OnClickListener itemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					dialog.dismiss();
					if(listener != null) listener.accept("");
					try {
						Bundle bundle = new Bundle();
						bundle.putString("user_clicked_for", adItem.getLink());
						bundle.putString("user_clicked_status", "has_internet");
						// Logging is wrapped in its own try so an analytics failure cannot stop
						// the link from opening.
						FirebaseAnalytics.getInstance(dialog.getContext()).logEvent("user_clicked_record", bundle);
					} catch (Exception e) { /*Do nothing*/ }
					// The referrer suffix begins with "&", so it extends the link's existing
					// query. For example "…?id=x" becomes "…?id=x&referrer=utm_source%3D" followed
					// by the package name.
					Uri uri = Uri.parse(adItem.getLink() + "&referrer=utm_source%3D" + dialog.getContext().getApplicationContext().getPackageName());
					Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					dialog.getContext().startActivity(launchIntent);
				}
			};

			// The negative button reports "no" after dismissing.
			negativeTView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					dialog.dismiss();
					if(listener != null) listener.accept("no");
				}
			});
			imageView.setOnClickListener(itemClickListener);
			titleView.setOnClickListener(itemClickListener);
			descriptionView.setOnClickListener(itemClickListener);
			subtitleView.setOnClickListener(itemClickListener);
			linkContainer.setOnClickListener(itemClickListener);
		} catch (Exception e) {/*Do Nothing*/ }

		// The positive button is wired outside the try block so it responds even when content
		// setup failed.
		positiveTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				if(listener != null) listener.accept("yes");
			}
		});
		// Each time the dialog is built, one impression is logged, counted as online or offline by
		// current network availability.
		try {
			if (PromoHelper.isNetworkAvailable(context))
				FirebaseAnalytics.getInstance(context).logEvent("online_impr_count", new Bundle());
			else
				FirebaseAnalytics.getInstance(context).logEvent("offline_impr_count", new Bundle());
		} catch (Exception e) { /*Do nothing*/ }

		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Shows a list of promos with an optional title and optional buttons. Tapping an item opens
	 * its link in the Play Store, or in any app that can view the URL if that fails.
	 */
	public static void showListDialog(Context context, final ValueCallback<String> listener,
									  String title, boolean showPositive, boolean showNegative) {
		Context dialogContext = context;
		try {
			// App.context, when set, replaces even a non-null argument, and the finishing check
			// then runs on it. The original context is still used for the close icon and for
			// loading promos.
			if(App.context != null) dialogContext = App.context;
			if (((Activity) dialogContext).isFinishing())
				return;
		} catch (Exception e) {/*Do Nothing*/ }

		final Dialog dialog = new Dialog(dialogContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		final LayoutInflater layoutInflater = LayoutInflater.from(dialogContext);
		final LinearLayout view = (LinearLayout) layoutInflater.inflate(LayoutIds.layoutListDialog, null);

		TextView listTitle = view.findViewById(IdRes.listTitle);
		// A null or empty title keeps the layout's default title.
		if(title != null && title.length()>0) listTitle.setText(title);

		TextView positiveTView = view.findViewById(IdRes.positiveButton);
		// Hidden buttons use GONE, so they take no space in the row.
		if(!showPositive) positiveTView.setVisibility(View.GONE);
		TextView negativeTView = view.findViewById(IdRes.negativeButton);
		if(!showNegative) negativeTView.setVisibility(View.GONE);

		ListView listView = view.findViewById(IdRes.listView);

		try {
			view.findViewById(IdRes.closeIcon).findViewById(IdRes.closeIcon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSupportDialog(context);
				}
			});
		} catch (Exception e) {/*Do Nothing*/ }

		// The adapter loads promos through PromoHelper.getPromos using the caller's context, not
		// dialogContext.
		final ItemAdapter adapter = new ItemAdapter(dialogContext, PromoHelper.getPromos(context,6, true));
		listView.setAdapter(adapter);
		// Item taps are handled on two paths, the adapter's own click listener and the ListView's
		// OnItemClickListener. Both dismiss, log and open the link in the same way, so either
		// delivery leads to the same result.
		adapter.setItemClickListener(new ItemAdapter.ItemClickListener() {
			@Override
			public void onItemClick(final int position) {
				dialog.dismiss();
				try {
					AdItem adItem = (AdItem) adapter.getItem(position);
					try {
						Bundle bundle = new Bundle();
						bundle.putString("user_clicked_for", adItem.getLink());
						bundle.putString("user_clicked_status", "has_internet");
						FirebaseAnalytics.getInstance(dialog.getContext()).logEvent("user_clicked_record", bundle);
					} catch (Exception e) { /*Do nothing*/ }

					// openInPlayStore is tried first; when it returns false, the same URL with the
					// referrer suffix is opened with a generic VIEW intent.
					if(!PromoHelper.openInPlayStore(dialog.getContext(), adItem.getLink() + "&referrer=utm_source%3D" + dialog.getContext().getApplicationContext().getPackageName())) {
						Uri uri = Uri.parse(adItem.getLink() + "&referrer=utm_source%3D" + dialog.getContext().getApplicationContext().getPackageName());
						Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						dialog.getContext().startActivity(launchIntent);
					}
				} catch (Exception e) {
					/*Do nothing*/
				}
			}
		});

		final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				dialog.dismiss();
				try {
					// Any failure after dismissal, including an item that is not an AdItem, is
					// swallowed, so a bad item only closes the dialog.
					AdItem adItem = (AdItem) parent.getAdapter().getItem(position);
					try {
						Bundle bundle = new Bundle();
						bundle.putString("user_clicked_for", adItem.getLink());
						bundle.putString("user_clicked_status", "has_internet");
						FirebaseAnalytics.getInstance(dialog.getContext()).logEvent("user_clicked_record", bundle);
					} catch (Exception e) { /*Do nothing*/ }

					if(!PromoHelper.openInPlayStore(dialog.getContext(), adItem.getLink() + "&referrer=utm_source%3D" + dialog.getContext().getApplicationContext().getPackageName())) {
						Uri uri = Uri.parse(adItem.getLink() + "&referrer=utm_source%3D" + dialog.getContext().getApplicationContext().getPackageName());
						Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						dialog.getContext().startActivity(launchIntent);
					}
				} catch (Exception e) {
					/*Do nothing*/
				}
			}
		};
		listView.setOnItemClickListener(itemClickListener);

		// An impression is logged before the dialog appears, using the same online or offline
		// split as the offer dialog.
		try {
			if (PromoHelper.isNetworkAvailable(dialogContext))
				FirebaseAnalytics.getInstance(dialogContext).logEvent("online_impr_count", new Bundle());
			else
				FirebaseAnalytics.getInstance(dialogContext).logEvent("offline_impr_count", new Bundle());
		} catch (Exception e) { /*Do nothing*/ }

		// Only the positive button reports to the listener; the negative button below closes the
		// dialog without a callback.
		positiveTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				if(listener != null) listener.accept("yes");
			}
		});
		negativeTView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Shows an exit confirmation that cannot be cancelled by back or an outside tap, so the user
	 * must pick a button and the listener always hears "yes" or "no".
	 */
	public static void showExitDialog(final Context context, final ValueCallback<String> listener) {
		Log.d("showExitDialog", "showExitDialog: called");

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(LayoutIds.layoutDialog, null);
		// The header bar, presumably hidden by default in this shared layout, is made visible for
		// the exit variant.
		layout.findViewById(IdRes.headerBar).setVisibility(View.VISIBLE);
		try {
			// attachBanner needs an Activity. A failed cast or attach is ignored, and the dialog
			// appears without a banner.
			attachBanner((Activity) context, layout, 15);
		} catch (Exception e) {/*Do Nothing*/ }

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setView(layout);

		// The button listeners are attached after create() because they need the dialog reference
		// to dismiss it.
		final AlertDialog dialog = alert.create();
		layout.findViewById(IdRes.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener != null) listener.accept("no");
			}
		});
		layout.findViewById(IdRes.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener != null) listener.accept("yes");
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows an HTML about page in a WebView, with OK, Send and Contact buttons that work as in
	 * showSupportDialog but use the resolved address.
	 */
	public static void showInfoDialog(final Activity activity) {
		String address = "support@mail.example";
		try {
			// When no "contact_email" string exists, getIdentifier returns 0 and getString(0)
			// throws. The catch then keeps the default address.
			int resId = activity.getApplicationContext().getResources().getIdentifier("contact_email", "string", activity.getApplicationContext().getPackageName());
			address = activity.getApplicationContext().getString(resId);
		} catch (Exception e) { /*Do nothing*/
		}

		// The WebView is configured with zoom off and with JavaScript, automatic image loading,
		// window opening and file-URL access turned on.
		WebView wv = new WebView(activity);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setBuiltInZoomControls(false);
		wv.setWebChromeClient(new WebChromeClient());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setAllowUniversalAccessFromFileURLs(true);
		wv.getSettings().setAllowFileAccessFromFileURLs(true);

		// The HTML comes from a string resource formatted with the address, app name and email
		// body, and is loaded with an empty base URL.
		wv.loadDataWithBaseURL("", activity.getResources().getString(AppStrings.aboutHtml, address, PromoHelper.getAppName(activity), PromoHelper.getEmailBody(activity), address), "text/html", "UTF-8", null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(wv);

		alertDialogBuilder.setPositiveButton(activity.getString(AppStrings.okLabel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		// The resolved address is copied into a final local so the button listeners can capture
		// it.
		final String email = address;
		alertDialogBuilder.setNegativeButton(activity.getString(AppStrings.sendLabel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				emailIntent.setData(Uri.parse("mailto:" +
						Uri.encode(email)
						+ "?subject=" + Uri.encode(PromoHelper.getAppName(activity.getApplicationContext())) +
						"&body=" + PromoHelper.getEmailBody(activity.getApplicationContext())));
				Intent chooserIntent = Intent.createChooser(emailIntent, "Send mail...");
				chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.getApplicationContext().startActivity(chooserIntent);
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setNeutralButton(activity.getString(AppStrings.contactLabel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showContactForm(activity, email);
				dialog.dismiss();
			}
		});

		final AlertDialog dialog = alertDialogBuilder.create();
		// Button colors are applied in onShow because AlertDialog buttons do not exist before the
		// dialog is shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, ColorRes.primary));
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, ColorRes.primary));
				dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(activity, ColorRes.secondary));
			}
		});
		dialog.show();
	}

	/**
	 * Shows a dialog that asks for an optional phone number and a required email. Send reports
	 * both to the listener; Cancel reports null.
	 */
	@SuppressLint("NewApi")
	public static void showInputDialog(final Context context, String title, final ValueCallback<String> listener) {
		try {
			if (((Activity) context).isFinishing())
				return;
		} catch (Exception e) {/*Do Nothing*/ }

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		final LinearLayout view = (LinearLayout) layoutInflater.inflate(LayoutIds.layoutInputDialog, null);

		final TextView messageView = view.findViewById(IdRes.messageView);
		// An empty title keeps the layout's default message.
		if(title.length() > 0) messageView.setText(title);

		final EditText phoneEntry = view.findViewById(IdRes.phoneEntry);
		final AutoCompleteTextView emailAutoComplete = view.findViewById(IdRes.emailAutoComplete);

		Button sendButton = view.findViewById(IdRes.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A phone number is optional, but if one is entered it must pass
				// PromoHelper.isPhoneNumber and be longer than 10 characters. For example,
				// "0123456789" (10 characters) shows the invalid-phone toast, while an
				// 11-character number passes this check.
				if(phoneEntry.getText().toString().length() > 0 && (!PromoHelper.isPhoneNumber(phoneEntry.getText().toString()) || phoneEntry.getText().toString().length() <= 10)){
					Toast.makeText(context, context.getString(AppStrings.phoneInvalid), Toast.LENGTH_SHORT).show();
				}else if(emailAutoComplete.getText().toString().length() > 0 && PromoHelper.isValidEmail(emailAutoComplete.getText().toString())) {
					if(listener != null) listener.accept(phoneEntry.getText().toString(), emailAutoComplete.getText().toString());
					dialog.dismiss();
				}else {
					Toast.makeText(context, context.getString(AppStrings.emailInvalid), Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button cancelButton = view.findViewById(IdRes.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reports null before dismissing, so the caller can tell a cancel apart
				// from a submitted value.
				if(listener != null) listener.accept(null);
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Method checks if the input string is an email address
	 * @param target A possible email address to validate
	 * @return boolean true if the input string is a valid email address, otherwise false
	 */
	public static boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
}
