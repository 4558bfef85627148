/*
 * Launch screen that decides where the user goes next. It reads a JSON-serialized DetailList from
 * a hidden folder on external storage and shows ads unless that list says ads were removed. It
 * also checks network connectivity and whether the package com.whatsapp has a launchable activity.
 * onCreate sets the button, title and cover icon to one of three states from those two checks, and
 * onRefreshClick rechecks and updates the same views. onClickOfStartButton adds up coins from
 * preferences and the stored list, then routes to TabListActivity or EkGhantaOver, or only shows a
 * toast.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.veltario.gamelibrary.main.GameActivity;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.List;

public class MainActivity extends Activity{

	ImageView coverIcon;
	int screenWidth,screenHeight;
	/**
	 * Cached result of isPackageInstalled, set in onCreate and refreshed only by onRefreshClick;
	 * the start button passes this cached value rather than checking again.
	 */
	boolean whatsappStatus;
	TextView textTitle;
	Button startApp;
	RelativeLayout parentLayout;
	/**
	 * Created and dismissed only by WaitSpinner.
	 */
	CustomDialog progressDialog;
	
	/**
	 * Stays null when the stored list says ads were removed, and requestNewInterstitial then does
	 * nothing.
	 */
	InterstitialAd mInterstitialAd=null;
	private StartAppAd startAppAd;
	 /**
	  * Folder name under the external storage root; the leading dot hides it from default
	  * directory listings on Unix-like systems.
	  */
	 final String hiddenFolder  			= ".important";
	 /**
	  * Full path of the stored DetailList JSON, built in onCreate and read again by
	  * onClickOfStartButton.
	  */
	 String fileAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		
		//StartApp
		StartAppSDK.init(this,StaticVariables.startAppAppId, true);
		
		
		  String fileName = StaticVariables.getFileName(getPackageName());

	      //Save the path as a string value
	     
	      fileAddress = Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder+ "/" + fileName;

	      JsonParser<DetailList> mainListParser = new JsonParser<DetailList>();
	      // May yield null, and the checks below treat null as a fresh state with ads enabled.
	      DetailList detailList = mainListParser.DeSerialize(fileAddress,DetailList.class);
	      
	      
	      // A stored list whose install date is 0 is discarded. The file is deleted and detailList
	      // becomes null, so the rest of onCreate behaves as for a fresh install. A flag recording
	      // a 200-coin grant is also written to the preference file named by TabListActivity.
	      if(detailList!=null&&detailList.getInstallDate()==0){
	    	  
	    	  Toast.makeText(getApplicationContext(), "Configuring New Algorithm for your device...", Toast.LENGTH_LONG).show();
	    	  File file=new File(fileAddress);
	    	  file.delete();
	    	  detailList=null;
	    	  SharedPreferences mainSharedPref=this.getSharedPreferences(TabListActivity.sharedPrefFileName, Context.MODE_PRIVATE);
	    	  SharedPreferences.Editor prefEditor=mainSharedPref.edit();
	    	  prefEditor.putBoolean(TabListActivity.Grant_200_coins, true);
	    	  prefEditor.apply();
	      }

		// The splash needs both a connection and ads not removed, and it is shown before
		// setContentView.
		if(isNetworkAvailable()&&(detailList==null||!detailList.isAdRemoved()))
		StartAppAd.showSplash(this, savedInstanceState);
		
	
		setContentView(R.layout.main_activity);

		whatsappStatus=isPackageInstalled(getApplicationContext());
		parentLayout=(RelativeLayout)findViewById(R.id.papa);
		DisplayMetrics metrics=new DisplayMetrics();
		WindowManager windowManager=(WindowManager)getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
    	// Raw pixel size of the default display; the cover icon layout and the WaitSpinner dialog
    	// derive their sizes from these.
    	screenWidth=metrics.widthPixels;
    	screenHeight=metrics.heightPixels;
    	
    	
    	
    	startAppAd = new StartAppAd(this);
    	// Preloads a StartApp ad; the listener only logs receipt and ignores failure. onResume and
    	// onPause forward lifecycle calls to this object.
    	startAppAd.loadAd(new AdEventListener()
        {
            @Override
            public void onReceiveAd(com.startapp.android.publish.Ad arg0) {
            	
            	System.out.println("Ad received");
            }
            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.Ad arg0) {
            
            }
        });
    	

    	AdView mAdView = (AdView) findViewById(R.id.adViewMain);
    	// Built with the same test-device list that requestNewInterstitial uses.
    	AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("48D4EB6FF93EC0D96EC03537E5677332").addTestDevice("2E7C6CBA97692B12A8B3C77BBDDCDAB6").
					addTestDevice("260997C887644C967709FCC83EEFA32C").addTestDevice("1F60016A301CF1E3C8C3E117F0CCA2EF").build();
    	
		// The interstitial is created and the banner loaded only when ads are not removed;
		// otherwise mInterstitialAd stays null.
		if(detailList==null||!detailList.isAdRemoved())
		{

        	
        	mInterstitialAd = new InterstitialAd(this);
        	mInterstitialAd.setAdUnitId(StaticVariables.admob_interstetial_MainAcitivity);
        	mInterstitialAd.setAdListener(new AdListener(){

				@Override
				public void onAdClosed() {
				}
        		
        		
        		@Override
        	    public void onAdLoaded() {
        			// Shows the interstitial as soon as a load completes, so each
        			// requestNewInterstitial call leads to a display once the ad arrives.
        			mInterstitialAd.show();
         	   }
        	});
        	
			mAdView.loadAd(adRequest);
		
		
		
		}
		
	
		

    	
		// The cover icon is a square half the screen width, centred above the title with a
		// quarter-width bottom margin. On a 1080 px wide screen that gives 540 by 540 px with a
		// 270 px margin.
		coverIcon=new ImageView(this);
		coverIcon.setId(1243214);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth/2,screenWidth/2);
		params.addRule(RelativeLayout.ABOVE, R.id.text_title_main);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, 0, 0, screenWidth/4);
		
		
		coverIcon.setLayoutParams(params);
		
		
		parentLayout.addView(coverIcon);
		
		startApp=(Button)findViewById(R.id.button_start);
		textTitle=(TextView)findViewById(R.id.text_title_main);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

		textTitle.setTypeface(typeFace);
		// Ready state only when both checks pass. Otherwise the cover becomes a refresh control
		// and the button text explains the problem, with a missing package taking precedence over
		// a missing network.
		if(isNetworkAvailable()&&whatsappStatus){
			
		
			startApp.setClickable(true);
			startApp.setEnabled(true);	
			startApp.setText(getResources().getString(R.string.startAppButton));
			textTitle.setText(getResources().getString(R.string.startApp));
			coverIcon.setImageResource(R.drawable.icon_cover);

			coverIcon.setEnabled(false);
			coverIcon.setClickable(false);
		}
		else{
			//***** Cover Icon code *****//
			coverIcon.setEnabled(true);
			coverIcon.setClickable(true);
			coverIcon.setImageResource(R.drawable.refresh);
			coverIcon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				onRefreshClick();	
				}});
			
			//*****rest button*****//
			if(!whatsappStatus){
				
				startApp.setClickable(true);
				startApp.setEnabled(true);
				startApp.setText(getResources().getString(R.string.noWhatsappButton));
				textTitle.setText(getResources().getString(R.string.noWhatsapp));
				
			}
		
			else{
				startApp.setClickable(true);
				startApp.setEnabled(true);
				startApp.setText(getResources().getString(R.string.reloadAppButton));
				textTitle.setText(getResources().getString(R.string.noInternet));
			}
		}
		
		startApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The network is checked at click time, but whatsappStatus is the cached value from
			// onCreate or the last refresh.
			onClickOfStartButton(isNetworkAvailable(),whatsappStatus);
				
			}
		});
    	
    	Typeface buttonFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-Regular.ttf");
		startApp.setTypeface(buttonFont);
	}
	
		
		
	@Override
	public void onBackPressed() {
			// Back never returns to an earlier screen; it replaces this activity with the game.
			callGameNormally();
	}
	void callGameNormally(){

		Intent i=new Intent(this,GameActivity.class);
		i.putExtra("modeType", "levels");
		// finish() removes this screen, so the game is not stacked on top of it.
		finish();
		startActivity(i);

	
}

	@Override
	protected void onResume() {
		super.onResume();
		if(startAppAd!=null)
		startAppAd.onResume();
	}
	
			@Override
	protected void onPause() {
		super.onPause();
		if(startAppAd!=null)
		startAppAd.onPause();
	}
	

	/**
	 * Routes onward only when both flags are true. With a network but no package it requests an
	 * interstitial and shows a toast; with no network it only shows a toast.
	 */
	void onClickOfStartButton(boolean isNetAvailable,boolean isWhatsapp){

		
		
		if(isNetAvailable&&isWhatsapp){
			
			requestNewInterstitial();
			
			JsonParser<DetailList> mainListParser = new JsonParser<DetailList>();
		      DetailList inputList = mainListParser.DeSerialize(fileAddress,DetailList.class);
			
		      
		      //********** calculating coin balance **********/
		      
		      final String SHARED_PREF_NAME="MainActivityPrefFile";
			     final String LEVEL_SHARED_PREFFERENCE = "LEVEL_SHARED_PREFFERENCE";

			     final String HIGHEST_SCORE ="HIGHEST_SCORE";
			    
				   SharedPreferences preferenceFile=this.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
					int currentLevel=preferenceFile.getInt(LEVEL_SHARED_PREFFERENCE, 1);
					int level_Coins,highestScoreCoins=0,ratedCoins=0,permanentStoreCoints=0;
					
					// The coin total sums four sources: 10 per level beyond level 1 (the default
					// level 1 gives 0), 200 once the high score reaches 25, 50 if the rated flag
					// is set, and the balance stored in the list. For example, level 4, high score
					// 30, not rated and stored 0 gives 30+200+0+0 = 230.
					level_Coins=(currentLevel-1)*10;
					
					int highScore=preferenceFile.getInt(HIGHEST_SCORE, 0);
					
					if(highScore>=25){
					
						highestScoreCoins=200;
					
					}
					if(preferenceFile.getBoolean("RATED_US_PREFERENCE", false))
					ratedCoins=50;
					
					if(inputList!=null)
					permanentStoreCoints=inputList.getCoinBalance();
			
				int coinBalance=level_Coins+highestScoreCoins+permanentStoreCoints+ratedCoins;
				// With a stored list and under 200 coins, access depends on the time since the
				// install date. One hour (3,600,000 ms) or more goes to EkGhantaOver, and less
				// goes to TabListActivity; Math.abs measures a future date by its distance. With
				// no stored list or 200 coins or more, the user always reaches TabListActivity.
				if(inputList!=null&&coinBalance<200){
				
					if(Math.abs(System.currentTimeMillis()-inputList.getInstallDate())>=1000*3600)
					{
						Intent i=new Intent(this,EkGhantaOver.class);
						finish();
						startActivity(i);
							
					}	
					else
					{

						Intent i=new Intent(getApplicationContext(),TabListActivity.class);
						finish();
						startActivity(i);
					}
				}
				else
				{
					Intent i=new Intent(getApplicationContext(),TabListActivity.class);
				finish();
				startActivity(i);
				}
			
		}
		else if(isNetAvailable){
			requestNewInterstitial();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.noWhatsapp),Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.shortInternetMsg),Toast.LENGTH_SHORT).show();
		
	}
	
	public void onRefreshClick(){
		// Updates the cached flag, so later start-button clicks see the new value.
		whatsappStatus=isPackageInstalled(getApplicationContext());
			// On success only the cover and texts change, since the button listener already
			// handles every state at click time. On failure the cover stays clickable and a toast
			// names the cause, a missing package first.
			if(isNetworkAvailable()&&whatsappStatus){
				coverIcon.setImageResource(R.drawable.icon_cover);
				coverIcon.setEnabled(false);
				coverIcon.setClickable(false);
				startApp.setText(getResources().getString(R.string.startAppButton));
				textTitle.setText(getResources().getString(R.string.startApp));
			}
			else {
				coverIcon.setEnabled(true);
				coverIcon.setClickable(true);
			
			if(!whatsappStatus)
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.noWhatsapp),Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.shortInternetMsg),Toast.LENGTH_SHORT).show();
			}
	}
	
	/**
	 * True only when an active network exists and reports connected; getActiveNetworkInfo returns
	 * null when there is no network.
	 */
	private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	
/**
 * True when package com.whatsapp has a launch intent and at least one activity resolves it; the
 * context is used only for its PackageManager.
 */
public  boolean isPackageInstalled(Context context) {
		boolean whatsAppInstalled=false;
		PackageManager pm = context.getPackageManager();
		Intent mIntent = pm.getLaunchIntentForPackage("com.whatsapp");
		if (mIntent != null) {
			List<ResolveInfo> list = pm.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);

			if (list.size() > 0) {
				whatsAppInstalled=true;
			}
		}
		return whatsAppInstalled;
	}

	 /**
	  * Shows a non-cancelable progress dialog for about five seconds. doInBackground loops until
	  * more than 5000 ms have passed, then onPostExecute dismisses the dialog and clears the
	  * field. It reads screenWidth and screenHeight, so onCreate must have run first.
	  */
	 class WaitSpinner extends AsyncTask<String,String,String>{
			
			@Override
			protected void onPreExecute() {
				progressDialog=new CustomDialog(MainActivity.this);
				progressDialog.setProgressBarVisible(true);
				progressDialog.messageString("Working... ");
				progressDialog.setScreenDimens(screenWidth, screenHeight);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}


			
			@Override
			protected String doInBackground(String... urls) {
				
				boolean finish=false;
				long t1=System.currentTimeMillis();
				while(!finish){
					long t2=System.currentTimeMillis();
					if(t2-t1>5000)
						finish=true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if(progressDialog!=null){
				progressDialog.dismiss();
				progressDialog=null;
				}
			}
		}
	

	 
	 /**
	  * Loads a fresh interstitial, which the listener set in onCreate shows once loaded; does
	  * nothing when ads were removed.
	  */
	 private void requestNewInterstitial() {
		 
		 if(mInterstitialAd!=null){
 	   AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("48D4EB6FF93EC0D96EC03537E5677332")
		.addTestDevice("2E7C6CBA97692B12A8B3C77BBDDCDAB6")
					.addTestDevice("260997C887644C967709FCC83EEFA32C")
					.addTestDevice("1F60016A301CF1E3C8C3E117F0CCA2EF")
		.build();

 	   mInterstitialAd.loadAd(adRequest);}
 	}
	
}
