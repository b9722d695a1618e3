/*
 * Builds and shows Android AlertDialogs whose message text and buttons are restyled with the UTM
 * Avo font from TypeFaceProvider, and passes button taps to an IOnDialogClickListener through
 * onClickOk, onClickCancel or onClickOtherTask. showInfoDialog works on its own. showDialogOffline
 * and showLostConnectionDialog share the static isDialogShowed flag, so at most one dialog from
 * those two is shown through them at a time. Styling happens after show(), when the dialog's
 * message view and buttons can first be looked up.
 */
package vn.sysatix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import vn.sysatix.listener.IOnDialogClickListener;
import vn.sysatix.thethao247.R;

public class AlertDialogUtils {
	/**
	 * Shared by showDialogOffline and showLostConnectionDialog: while true, neither shows a new
	 * dialog; each button click, and a cancel of the lost-connection dialog, resets it.
	 */
	static boolean isDialogShowed = false;

	/**
	 * Shows a dialog that only a button tap closes. OK calls onClickOk and, when hasNegativeBt is
	 * true, the cancel button calls onClickCancel; with a null listener both taps just dismiss. It
	 * ignores isDialogShowed, so repeated calls stack dialogs.
	 */
	public static void showInfoDialog(Context mContext, String title, String message,
			boolean hasNegativeBt, final IOnDialogClickListener mIOnDialogClickListener) {
		Typeface tf = TypeFaceProvider.getTypeFaceUTMAvo(mContext);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message)
				.setPositiveButton(mContext.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (mIOnDialogClickListener != null) {
									mIOnDialogClickListener.onClickOk();
								}
							}
						});
		if (hasNegativeBt) {
			builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (mIOnDialogClickListener != null) {
								mIOnDialogClickListener.onClickCancel();
							}
						}
					});
		}
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		// show() comes first because AlertDialog builds its message view and buttons only when
		// shown; before that getButton returns null and the setTypeface calls below would throw.
		dialog.show();
		TextView text = (TextView)dialog.findViewById(android.R.id.message);
		Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
	    Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
	    text.setTypeface(tf);
	    btnPositive.setTypeface(tf);
		// With hasNegativeBt false, getButton gives the hidden negative button, not null.
		btnNegative.setTypeface(tf);
	}
	
	/**
	 * hasNegativeBt adds the neutral exit button wired to onClickCancel, and hasMoreButton adds
	 * the negative read_offline button wired to onClickOtherTask; the reload button is always
	 * present and calls onClickOk.
	 */
	public static void showDialogOffline(Context mContext, String title, String message,
			boolean hasNegativeBt, boolean hasMoreButton, final IOnDialogClickListener mIOnDialogClickListener) {
		Typeface tf = TypeFaceProvider.getTypeFaceUTMAvo(mContext);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message)
				.setPositiveButton(mContext.getResources().getString(R.string.reload),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (mIOnDialogClickListener != null) {
									mIOnDialogClickListener.onClickOk();
								}
								// This dialog cannot be cancelled, so a button tap is the only
								// thing that clears the flag and lets either method show a dialog
								// again.
								isDialogShowed = false;
							}
						});
		if (hasMoreButton) {
			builder.setNegativeButton(mContext.getResources().getString(R.string.read_offline),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (mIOnDialogClickListener != null) { 
								mIOnDialogClickListener.onClickOtherTask(); 
							}
							isDialogShowed = false;
						}
					});
		}
		if (hasNegativeBt) {
			builder.setNeutralButton(mContext.getResources().getString(R.string.exit),
					new DialogInterface.OnClickListener() { 
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mIOnDialogClickListener != null) {
									mIOnDialogClickListener.onClickCancel();
								}
								isDialogShowed = false;
							}
						});
		}
		builder.setCancelable(false);
		// The builder is assembled on every call, but while the flag is set the call shows nothing
		// and its listener is never called. Anything that closes the dialog other than a tap
		// leaves the flag set and blocks both methods.
		if(!isDialogShowed){
			AlertDialog dialog = builder.create();
			dialog.show();
			TextView text = (TextView)dialog.findViewById(android.R.id.message);
			Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			Button btnMore = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			text.setTypeface(tf);
			btnPositive.setTypeface(tf);
			btnNegative.setTypeface(tf);
			btnMore.setTypeface(tf);
			// The flag is set only after the dialog is up, so a call that shows nothing leaves the
			// flag unchanged.
			isDialogShowed = true;
		}
	}

	/**
	 * Uses the same buttons and flag handling as showDialogOffline, except that the neutral button
	 * uses the cancel label and the dialog can be cancelled.
	 */
	public static void showLostConnectionDialog(Context mContext, String title, String message,
			boolean hasNegativeBt, boolean hasMoreButton, final IOnDialogClickListener mIOnDialogClickListener) {
		Typeface tf = TypeFaceProvider.getTypeFaceUTMAvo(mContext);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message)
				.setPositiveButton(mContext.getResources().getString(R.string.reload),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (mIOnDialogClickListener != null) {
									mIOnDialogClickListener.onClickOk();
								}
								isDialogShowed = false;
							}
						});
		if (hasMoreButton) {
			builder.setNegativeButton(mContext.getResources().getString(R.string.read_offline),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (mIOnDialogClickListener != null) { 
								mIOnDialogClickListener.onClickOtherTask(); 
							}
							isDialogShowed = false;
						}
					});
		}
		if (hasNegativeBt) {
			builder.setNeutralButton(mContext.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mIOnDialogClickListener != null) {
								mIOnDialogClickListener.onClickCancel();
							}
							isDialogShowed = false;
						}
					});
		}
		// Cancelable, unlike the offline dialog: back or outside touch dismisses without a click,
		// and clears isDialogShowed as a click does.
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				isDialogShowed = false;
			}
		});
		// Shares the flag with showDialogOffline, so an open offline dialog suppresses this one
		// and the reverse.
		if(!isDialogShowed){
			AlertDialog dialog = builder.create();
			dialog.show();
			TextView text = (TextView)dialog.findViewById(android.R.id.message);
			Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			Button btnMore = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			text.setTypeface(tf);
			btnPositive.setTypeface(tf);
			btnNegative.setTypeface(tf);
			btnMore.setTypeface(tf);
			isDialogShowed = true;
		}
	}
}
