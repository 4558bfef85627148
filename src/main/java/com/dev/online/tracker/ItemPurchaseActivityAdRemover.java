/*
 * Runs the in-app purchase of the ad-removal item and records a completed purchase in a JSON file
 * on external storage. onCreate loads the saved DetailList and, unless ads are already removed,
 * starts IabHelper setup. A successful setup queries inventory for the single sku, the inventory
 * listener shows the price in a confirm dialog, and OK there calls initiateBuy. The purchase
 * result reaches mPurchaseFinishedListener through onActivityResult, which hands it to mHelper.
 * The callbacks share mHelper, sku, payload and the current alertDialog, and most failure paths
 * end in complain or an email dialog whose buttons close the activity.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dev.online.tracker.AlertDialogCustomView.AlertInterface;
import com.photosoft.billing.IabHelper;
import com.photosoft.billing.IabResult;
import com.photosoft.billing.Inventory;
import com.photosoft.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public class ItemPurchaseActivityAdRemover extends Activity{

	//TAG for debugging
	private final String TAG = "ItemPurchaseActivityAdRemover";
	
	/**
	 * Name of the dot-prefixed folder under the external storage root that holds the state file; a
	 * leading dot marks a hidden entry on Unix-like file systems.
	 */
	final String hiddenFolder=".important";
	/**
	 * Full path built in onCreate and reused by the purchase listener to write the updated
	 * DetailList back to the same file.
	 */
	String fileAddress;
	/**
	 * State loaded from fileAddress; its ad-removed flag decides whether a purchase is offered at
	 * all.
	 */
	DetailList detailList;

	// The helper object
	IabHelper mHelper;
	/**
	 * Non-cancelable wait dialog shown during billing setup and the inventory query; it is created
	 * and cleared only through setProgressDialog.
	 */
	ProgressDialog pdWait;
	//sku for ad removal
	private String sku;
	/**
	 * Random token sent with launchPurchaseFlow and later compared with the purchase's payload in
	 * verifyDeveloperPayload; it is replaced on each initiateBuy.
	 */
	String payload;
	//Alertbox for purchase completion or termination
	AlertDialogCustomView alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String fileName = StaticVariables.getFileName(getPackageName());
		// Example: with a fileName of "x.json" and a storage root of "/storage/emulated/0", the
		// path is "/storage/emulated/0/.important/x.json".
		fileAddress = Environment.getExternalStorageDirectory().getPath()
				+ "/" + hiddenFolder+"/"+fileName;
		// DeSerialize prints and swallows any read or parse exception and then returns null.
		detailList=new JsonParser<DetailList>().DeSerialize(fileAddress, DetailList.class);
		//Fetching resolution of device for drawing custom alerts
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;
		
		
				//assigning the ad removal SKU to perform purchase action
				sku = StaticVariables.SKU2;
				if (sku.equals(StaticVariables.SKU2)) {
					// An item that was already bought stops here with an info dialog whose buttons
					// close the activity, so billing is never set up.
					if (detailList.isAdRemoved()) {
						complain("No Action Required", "Ads Already Purchased");
					} else if (!isFinishing()) {
						setProgressDialog(true, "pleaseWait...");
						// The wait dialog stays up until mGotInventoryListener dismisses it after
						// a successful query.
						initiateItemPurchase();
					}
				}
	}
	
	/**
	 * Called when the inventory query started in the setup callback finishes; on success it asks
	 * the user to confirm the purchase and quotes the price from the SKU details.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (mHelper == null&&!isFinishing()) {
				setProgressDialog(false,"some error occured.. try again");
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				// A failure code becomes a readable dialog; the catch keeps any exception raised
				// while building it from escaping the billing callback.
				try {
					showIabReadableText(result.getResponse());
				} catch (Exception e) {
				}
				return;
			}

			if(!isFinishing())
				setProgressDialog(false,null);
			Log.d(TAG,"Initial inventory query finished; enabling main UI.");
			// OK launches the purchase flow for the same sku, and Cancel closes the activity.
			AlertInterface errorPurchasingCallback = new AlertInterface() {
				
				@Override
				public void onOKPressed() {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					initiateBuy(sku);
				}

				@Override
				public void onCancelPressed() {

					finish();
				}
			};

			if (!isFinishing()&&sku.equals(StaticVariables.SKU2)) {
				// Example: if the adRemovedTextIPA string reads "Remove ads for" and the price is
				// "$0.99", the body reads "Remove ads for $0.99".
				showCustomAlertDialog(getString(R.string.okDialog), getString(R.string.cancelDialog), getResources().getString(R.string.adRemovedIPA), getResources().getString(R.string.adRemovedTextIPA)+" "+inventory.getSkuDetails(sku).getPrice(), errorPurchasingCallback, true, 0);
			} 
		}
	};
	
	// Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs after mHelper processes the result that onActivityResult forwarded to it.
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				try {
					showIabReadableText(result.getResponse());
				} catch (Exception e) {
				}
				return;
			}
			// The payload must match the token generated in initiateBuy during this session.
			if (!verifyDeveloperPayload(purchase)) {
				try {
					complain("Purchase Error","Authenticity verification failed.");
				} catch (Exception e) {
				}
				return;
			}
			
			// Only a result for the sku that was bought goes on to unlock; any other sku gets the
			// contact dialog.
			if(purchase.getSku().equals(sku)){
				// The order id must start with one of three fixed prefixes, with the letter prefix
				// accepted in either case; if none matches, nothing is shown and the activity
				// stays open.
				if(purchase.getOrderId().startsWith("129")||purchase.getOrderId().startsWith("GPA")||purchase.getOrderId().startsWith("gpa")){
					if(sku.equals(StaticVariables.SKU2)){
						// Persisting the flag makes later launches stop at the "Ads Already
						// Purchased" dialog in onCreate.
						detailList.setAdRemoved(true);
						new JsonParser<DetailList>().Serialize(detailList, fileAddress);
					}
					Log.d(TAG, "Purchase successful.");
					finish();
				}
			}
			else{
				// OK opens an email chooser addressed to the developer address, and Cancel closes
				// the activity.
				AlertInterface errorPurchasingCallback = new AlertInterface() {

					@Override
					public void onOKPressed() {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						final String[] TO = { StaticVariables.developerEmail };
						Intent emailIntent = new Intent(Intent.ACTION_SEND);

						emailIntent.setData(Uri.parse("mailto:"));
						// setType clears the data Uri set just above, so the send intent is
						// matched by its text/plain type.
						emailIntent.setType("text/plain");
						emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error While Purchasing : problemId-129");
						emailIntent.putExtra(Intent.EXTRA_TEXT, "");

						try {
							// finish runs only when the chooser starts; if no activity can handle
							// it, a toast appears and the activity stays open.
							startActivity(Intent.createChooser(emailIntent, "Send mail..."));
							finish();
							Log.i("Finished sending email...", "");

						} catch (android.content.ActivityNotFoundException ex) {
							Toast.makeText(ItemPurchaseActivityAdRemover.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancelPressed() {
						finish();
					}
				};

				if (!isFinishing()) {
					showCustomAlertDialog("Email Now", "Cancel",
							"Problem Purchasing item",
							"Looks like you are experiencing some problem in purchasing the item.\nPlease write to us at "
									+ StaticVariables.developerEmail,
									errorPurchasingCallback, true, 0);
				}
			}
        }
    };
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase flow results come back here with the request code set in initiateBuy and must
		// reach mHelper, or mPurchaseFinishedListener never fires.
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Screen size is read again on each resume, so dialogs built later use the dimensions of
		// the current orientation.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;
	}
	
	public void initiateBuy(String sku) {
		//randomly generating a String of 8 characters length for payload validation while purchasing
		payload = StringUtils.generateRandomString(8);
		    // Request code 1 identifies this flow's result when it arrives in onActivityResult.
		    mHelper.launchPurchaseFlow(ItemPurchaseActivityAdRemover.this, sku,1, mPurchaseFinishedListener, payload);
	}
	
	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String pPayLoad = p.getDeveloperPayload();
		// A purchase without a payload fails the check, because equals returns false for a null
		// argument.
		return payload.equals(pPayLoad);
	}
	
	/**
	 * Creates the helper with the app's key and starts setup, which finishes in a callback; on
	 * success that callback queries inventory for the single sku.
	 */
	private void initiateItemPurchase() {

		mHelper = new IabHelper(this, StaticVariables.IAP_key);
		mHelper.enableDebugLogging(true);

		Log.d(TAG, "Starting setup.");
		try {

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {

					if (!result.isSuccess()) {
						try {
							complain("Purchase Error","Problem setting up in-app billing ");
						} catch (Exception e) {
						}
						return;
					}
					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;
					// IAB is fully set up. Now, let's get an inventory of stuff
					// we own.
					Log.d(TAG, "Setup finished Quering Inventory");
					List<String> skuList=new ArrayList<String>();
					skuList.add(sku);
					// Passing true asks for SKU details, which mGotInventoryListener needs to show
					// the price.
					mHelper.queryInventoryAsync(true, skuList,
							mGotInventoryListener);
				}
			});
		} catch (NullPointerException e) {

			// A NullPointerException thrown while starting setup gets the same contact-by-email
			// dialog used for an unexpected sku, with a shorter subject.
			AlertInterface errorPurchasingCallback = new AlertInterface() {

				@Override
				public void onOKPressed() {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					final String[] TO = { StaticVariables.developerEmail };
					Intent emailIntent = new Intent(Intent.ACTION_SEND);

					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error While Purchasing");
					emailIntent.putExtra(Intent.EXTRA_TEXT, "");

					try {
						startActivity(Intent.createChooser(emailIntent, "Send mail..."));
						finish();
						Log.i("Finished sending email...", "");

					} catch (android.content.ActivityNotFoundException ex) {
						Toast.makeText(ItemPurchaseActivityAdRemover.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onCancelPressed() {
					finish();
				}
			};

			if (!isFinishing()) {
				showCustomAlertDialog("Email Now", "Cancel",
						"Problem Purchasing item",
						"Looks like you are experiencing some problem in purchasing the item.\nPlease write to us at "
								+ StaticVariables.developerEmail,
								errorPurchasingCallback, true, 0);
			}
		}
	}

	/**
	 * With val true, any existing wait dialog is dismissed and replaced by a fresh one; with false
	 * it is dismissed and a non-null message is shown as a long toast. The dismiss branch does
	 * nothing while the activity is finishing.
	 */
	private void setProgressDialog(boolean val,String message) {
		if (val) {
			if(pdWait!=null){
				pdWait.dismiss();
				pdWait=null;
			}
			pdWait = new ProgressDialog(this);
			pdWait.setTitle("Please Wait...");
			pdWait.setCancelable(false);
			pdWait.setCanceledOnTouchOutside(false);
			try {
				// show can throw when the activity window is gone, and that failure is ignored.
				pdWait.show();
			} catch (Exception e) {
			}
		} else {
			if(pdWait!=null&&!isFinishing()){
				pdWait.dismiss();
				pdWait=null;
				if(message!=null){
					try {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Builds a themed custom dialog sized from the screen dimensions in StaticVariables and keeps
	 * it in alertDialog so that the button callbacks can dismiss it; any exception while building
	 * it is only printed.
	 */
	private void showCustomAlertDialog(String okString,
			String cancelString, String title, String message,
			AlertInterface mCallback, boolean cancelButtonVisibility,
			int leftRes) {

		try {
			alertDialog = new AlertDialogCustomView(this,
					R.style.Theme_Custom_Dialog);
			alertDialog.setmCallback(mCallback);
			alertDialog.setCancelable(false);
			alertDialog.setCancelButtonVisibility(true);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
			alertDialog.setScreenWidth(StaticVariables.screenWidth);
			alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
			alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
			alertDialog.setScreenHeight(StaticVariables.screenHeight);
			alertDialog.setAlertTitle(title);
			alertDialog.setMessage(message);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows an info dialog whose OK and Cancel buttons both close the activity, so an answered
	 * complain always ends the purchase screen.
	 */
	private void complain(String title,String message) {
		AlertInterface errorPurchasingCallback = new AlertInterface() {

			@Override
			public void onOKPressed() {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				finish();
			}

			@Override
			public void onCancelPressed() {
				finish();
			}
		};

		if (!isFinishing()) {
			showCustomAlertDialog(
					getString(R.string.okDialog), getString(R.string.cancelDialog), title, message,
					errorPurchasingCallback, true, 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the activity at once, without waiting for pending billing callbacks.
		finish();
	}
	
	/**
	 * Maps billing response codes to dialog texts. The tested values are distinct, so at most one
	 * branch runs, and a code not listed shows no dialog at all.
	 */
	private void showIabReadableText(int responseCode) {

		if (responseCode == 0) {
			complain("Success","Purchase successful");
		}
		if (responseCode == 1) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == 2) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == 3) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == 4) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == 5) {
			complain("Failure","Developer error");
		}
		if (responseCode == 6) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == 7) {
			complain("Failure","Item already owned");
		}
		if (responseCode == -1001) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == -1002) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == -1003) {
			complain("Failure","Purchase signature verification failed");
		}
		if (responseCode == -1004) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == -1005) {
			complain("Failure","User cancelled the purchase");
		}
		if (responseCode == -1006) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == -1007) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == -1008) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == -1009) {
			complain("Failure","some error occured while purchasing");
		}
		if (responseCode == -1010) {
			complain("Failure","some error occured while purchasing");
		}
	}

}
