/*
 * Runs a single in-app purchase of coins and saves the result to a JSON file on external storage.
 * onCreate loads the saved DetailList and starts billing setup only when the coin balance is 10 or
 * less. Setup then queries the inventory, which shows a price dialog, and the purchase flow's
 * result returns through onActivityResult to mPurchaseFinishedListener. The listener credits coins
 * and writes the file back. The fields mHelper, payload, sku and alertDialog are shared across
 * these asynchronous callbacks, and most outcomes end the activity through dialog buttons.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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

import com.photosoft.billing.IabHelper;
import com.photosoft.billing.IabResult;
import com.photosoft.billing.Inventory;
import com.photosoft.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public class ItemPurchaseActivity extends Activity
{
	/**
	 * Stays null until initiateItemPurchase creates it, so the listeners check it before using it.
	 */
	IabHelper mHelper;
	/**
	 * Random token set by initiateBuy and compared by verifyDeveloperPayload against the token
	 * that comes back with the purchase.
	 */
	String payload;
	private final String TAG = "ItemPurchaseActivity";

	/**
	 * Holds the coin balance, loaded from fileAddress in onCreate and written back to the same
	 * path after a credited purchase.
	 */
	DetailList detailList;
	String fileAddress;
	/**
	 * Holds the most recently shown dialog, because every new dialog replaces it; button callbacks
	 * dismiss whatever it holds.
	 */
	AlertDialogCustomView alertDialog;
	ProgressDialog pdWait;
	/**
	 * Fixed to StaticVariables.SKU1 in onCreate; used for the inventory query, the purchase launch
	 * and matching the returned purchase.
	 */
	private String sku;
	final String hiddenFolder = ".important";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String fileName = StaticVariables.getFileName(this.getPackageName());
		// Builds the path as the external storage root, then the hidden folder, then a file name
		// derived from the package name.
		fileAddress = "" + Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder + "/" + fileName;
		JsonParser<DetailList> jsonParser = new JsonParser<DetailList>();
		detailList = (DetailList) jsonParser.DeSerialize(fileAddress, DetailList.class);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		// Screen size is published statically because showCustomAlertDialog sizes its dialogs from
		// these values.
		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;
		
		sku = StaticVariables.SKU1;
		if (sku.equals(StaticVariables.SKU1))
		{
			// For example, a balance of 200 left by an earlier purchase only shows the notice,
			// while a balance of 10 goes on to start billing.
			if (detailList.getCoinBalance() > 10)
			{
				complain("No Action Required", "Coins already purchased");
			}
			else
			{
				// The progress dialog opened here stays up until the inventory query callback
				// closes it.
				if (!isFinishing())
				{
					setProgressDialog(true, "pleaseWait...");
					initiateItemPurchase();
				}
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The helper consumes the result of the purchase flow launched by initiateBuy and then
		// calls mPurchaseFinishedListener; results it does not claim go to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Repeats the measurement from onCreate so later dialogs use the current display size.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;
	}

	public void initiateBuy(String sku)
	{
		// The payload must be stored before launching, because the purchase listener compares the
		// returned payload with this field.
		payload = StringUtils.generateRandomString(8);
		// The quantity 1 is passed as the request code, and the flow's result comes back through
		// onActivityResult.
		mHelper.launchPurchaseFlow(this, sku, 1, mPurchaseFinishedListener, payload);
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		// Checks run in order: a billing failure, then a payload mismatch, then whether the SKU
		// matches. Only a matching SKU with an accepted order id credits coins.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			if (mHelper != null)
			{
				// The user has tried to purchase the item but the purchase
				// has failed
				if (result.isFailure())
				{
					try
					{
						showIabReadableText(result.getResponse());
					}
					catch (Exception e)
					{
					}
					return;
				}
				else if (!verifyDeveloperPayload(purchase))
				{
					try
					{
						complain("Purchase Error", "Authenticity verification failed.");
					}
					catch (Exception e)
					{
					}
					return;
				}

				else if (purchase.getSku().equals(sku))
				{
					// Coins are credited only when the order id starts with one of these three
					// prefixes. Any other order id falls through without crediting, finishing or
					// showing a dialog.
					if (purchase.getOrderId().startsWith("129") || purchase.getOrderId().startsWith("GPA") || purchase.getOrderId().startsWith("gpa"))
					{
						if (sku.equals(StaticVariables.SKU1))
						{
							// Sets the balance to 200 rather than adding to it, then saves the
							// file so the next onCreate sees a balance above 10 and skips the
							// purchase.
							detailList.setCoinBalance(200);
							new JsonParser<DetailList>().Serialize(detailList, fileAddress);
						}
						Log.d(TAG, "Purchase successful.");
						finish();
					}
				}
				else
				{
					// notify the user to email us
					AlertDialogCustomView.AlertInterface errorPurchasingCallback = new AlertDialogCustomView.AlertInterface()
					{
						public void onOKPressed()
						{
							if (alertDialog != null)
								alertDialog.dismiss();
							String TO[] = { StaticVariables.developerEmail };
							Intent emailIntent = new Intent(Intent.ACTION_SEND);
							emailIntent.setData(Uri.parse("mailto:"));
							emailIntent.setType("text/plain");
							emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error While Purchasing : problemId-129");
							emailIntent.putExtra(Intent.EXTRA_TEXT, "");
							try
							{
								// The activity finishes only after the chooser launches. If no
								// email app exists, a toast is shown and the activity stays open
								// with its dialog dismissed.
								startActivity(Intent.createChooser(emailIntent, "Send mail..."));
								finish();
								Log.i("Finished sending email...", "");
							}
							catch (ActivityNotFoundException ex)
							{
								Toast.makeText(ItemPurchaseActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
							}
						}

						public void onCancelPressed()
						{
							finish();
						}
					};

					if (!isFinishing())
						showCustomAlertDialog("Email Now", "Cancel", "Problem Purchasing item", "Looks like you are experiencing some problem in purchasing the item.\nPlease write to us at "
								+ StaticVariables.developerEmail, errorPurchasingCallback, true, 0);
				}
			}
		}
	};

	/**
	 * Returns true only when the purchase carries the same token that initiateBuy generated for
	 * this session.
	 */
	boolean verifyDeveloperPayload(Purchase p)
	{
		String payload = p.getDeveloperPayload();
		return this.payload.equals(payload);
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{

		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, report an error.
			if ((mHelper == null) && (!isFinishing()))
			{
				setProgressDialog(false, "some error occured.. try again");
			}
			else
			{
				// Is it a failure?
				if (result.isFailure())
				{
					try
					{
						showIabReadableText(result.getResponse());
					}
					catch (Exception e)
					{
					}
					return;
				}
				else
				{
					if (!isFinishing())
					{
						// Passing null closes the progress dialog without showing a toast.
						setProgressDialog(false, null);
					}
					Log.d(TAG, "Initial inventory query finished; enabling main UI.");

					AlertDialogCustomView.AlertInterface errorPurchasingCallback = new AlertDialogCustomView.AlertInterface()
					{
						public void onOKPressed()
						{
							if (alertDialog != null)
								alertDialog.dismiss();
							// Accepting the price dialog starts the purchase flow for the queried
							// SKU.
							initiateBuy(sku);
						}

						public void onCancelPressed()
						{
							finish();
						}
					};
					if ((!isFinishing()) && (sku.equals(StaticVariables.SKU1)))
					{
						// The price comes from the SKU details returned by the inventory query for
						// the single SKU requested in initiateItemPurchase.
						showCustomAlertDialog(getString(R.string.okDialog), getString(R.string.cancelDialog), getResources().getString(R.string.unlockPremium), getResources().getString(
								R.string.unlockText) + " " + inventory.getSkuDetails(sku).getPrice(), errorPurchasingCallback, true, 0);
					}
				}
			}
		}
	};

	/**
	 * Creates the billing helper and starts its asynchronous setup. The setup callback queries the
	 * inventory, which leads to mGotInventoryListener.
	 */
	private void initiateItemPurchase()
	{
		// The helper is created with the stored key, which the billing helper library uses to
		// check purchase signatures.
		mHelper = new IabHelper(this, StaticVariables.IAP_key);
		mHelper.enableDebugLogging(true);
		Log.d(TAG, "Starting setup.");
		try
		{
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult result)
				{
					// Whether the IABUtil setup was successful
					if (!result.isSuccess())
					{
						try
						{
							complain("Purchase Error", "Problem setting up in-app billing ");
						}
						catch (Exception e)
						{
						}
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
					{
						return;
					}
					Log.d(TAG, "Setup finished Quering Inventory");

					// IABUtil is fully set up. Now query the inventory for the sku.

					List<String> skuList = new ArrayList<String>();
					skuList.add(sku);
					// Passing true asks for SKU details along with the inventory, which the price
					// dialog later reads.
					mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
				}
			});
		}
		catch (NullPointerException e)
		{
			// ask the user to write us regarding the purchase
			AlertDialogCustomView.AlertInterface errorPurchasingCallback = new AlertDialogCustomView.AlertInterface()
			{
				public void onOKPressed()
				{
					if (alertDialog != null)
						alertDialog.dismiss();
					String TO[] = { StaticVariables.developerEmail };
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error While Purchasing");
					emailIntent.putExtra(Intent.EXTRA_TEXT, "");
					try
					{
						startActivity(Intent.createChooser(emailIntent, "Send mail..."));
						finish();
						Log.i("Finished sending email...", "");
					}
					catch (android.content.ActivityNotFoundException ex)
					{
						Toast.makeText(ItemPurchaseActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
					}
				}

				public void onCancelPressed()
				{
					finish();
				}
			};
			if (!isFinishing())
				showCustomAlertDialog("Email Now", "Cancel", "Problem Purchasing item", "Looks like you are experiencing some problem in purchasing the item.\nPlease write to us at "
						+ StaticVariables.developerEmail, errorPurchasingCallback, true, 0);
		}
	}

	/**
	 * Starting always replaces any existing progress dialog. Stopping dismisses it only when one
	 * exists and the activity is not finishing, and only then shows the optional toast.
	 */
	private void setProgressDialog(boolean isStarting, String text)
	{
		if (isStarting)
		{
			if (pdWait != null)
			{
				pdWait.dismiss();
				pdWait = null;
			}
			// The dialog cannot be cancelled, so only the inventory callback or another
			// setProgressDialog call closes it.
			pdWait = new ProgressDialog(this);
			pdWait.setTitle("Please Wait...");
			pdWait.setCancelable(false);
			pdWait.setCanceledOnTouchOutside(false);
			try
			{
				pdWait.show();
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			if ((pdWait != null) && (!isFinishing()))
			{
				pdWait.dismiss();
				pdWait = null;
				if (text != null)
				{
					try
					{
						Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_LONG).show();
					}
					catch (Exception e)
					{
					}
				}
			}
		}
	}

	/**
	 * Builds a non-cancelable custom dialog that is sized from the static screen dimensions and
	 * stores it in alertDialog. Any exception during setup or show is only printed.
	 */
	private void showCustomAlertDialog(String rightButton, String leftButton, String htmlTitle, String htmlMessage, AlertDialogCustomView.AlertInterface mCallback, boolean isDialogQuit, int leftButtonResource)
	{
		try
		{
			alertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
			alertDialog.setmCallback(mCallback);
			alertDialog.setCancelable(false);
			alertDialog.setCancelButtonVisibility(true);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
			alertDialog.setScreenWidth(StaticVariables.screenWidth);
			alertDialog.setHeaderColor(Color.argb(255, 30, 160, 180));
			alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
			alertDialog.setScreenHeight(StaticVariables.screenHeight);
			alertDialog.setAlertTitle(htmlTitle);
			alertDialog.setMessage(htmlMessage);
			alertDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows a message whose two buttons both close the activity, so every call ends the purchase
	 * screen once the user responds.
	 */
	private void complain(String title, String message)
	{
		AlertDialogCustomView.AlertInterface errorPurchasingCallback = new AlertDialogCustomView.AlertInterface()
		{
			public void onOKPressed()
			{
				if (alertDialog != null)
					alertDialog.dismiss();
				finish();
			}

			public void onCancelPressed()
			{
				finish();
			}
		};
		if (!isFinishing())
		{
			showCustomAlertDialog(getString(R.string.okDialog), getString(R.string.cancelDialog), title, message, errorPurchasingCallback, true, 0);
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Maps the billing response codes listed here to a dialog through complain. A code not listed
	 * shows nothing, and every listed code ends the activity after the user responds.
	 */
	private void showIabReadableText(int response)
	{
		if ((response == 0))
		{
			complain("Success", "Purchase successful");
		}
		if ((response == 1))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == 2))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == 3))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == 4))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == 5))
		{
			complain("Failure", "Developer error");
		}
		if ((response == 6))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == 7))
		{
			complain("Failure", "Item already owned");
		}

		if ((response == -1001))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == -1002))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == -1003))
		{
			complain("Failure", "Purchase signature verification failed");
		}
		if ((response == -1004))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == -1005))
		{
			complain("Failure", "User cancelled the purchase");
		}
		if ((response == -1006))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == -1007))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == -1008))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == -1009))
		{
			complain("Failure", "some error occured while purchasing");
		}
		if ((response == -1010))
		{
			complain("Failure", "some error occured while purchasing");
		}
	}
}
