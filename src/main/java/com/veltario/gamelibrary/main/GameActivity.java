/*
 * Runs one game screen built in code: a ring image, a ball counter, two custom views stacked in a
 * frame, score and tap labels, a mode icon, an info button and a switch that picks levels or
 * endless play. A Runnable reposted on the main looper every 16 ms turns upperView's stick angle
 * while the tap label is hidden and redraws it. It ends the round once the stick has come within
 * 15 degrees of the ball angle and then moved more than 15 away. Game over stores a new highest
 * score, fades the ring, freezes upperView and may show an interstitial, alternating between two
 * ad networks under a time limit. Difficulty flags in shared preferences reach upperView through
 * changeMode, and mode-type changes re-run upperView.init through changeModeType. Back press opens
 * a confirmation dialog whose callbacks either finish the activity or restore immersive mode.
 */
package com.veltario.gamelibrary.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dev.online.tracker.AlertDialogCustomView;
import com.dev.online.tracker.DetailList;
import com.dev.online.tracker.JsonParser;
import com.dev.online.tracker.MainActivity;
import com.dev.online.tracker.R;
import com.dev.online.tracker.StaticVariables;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

public class GameActivity extends Activity
		implements AlertDialogCustomView.AlertInterface {
	
	/**
	 * Name of the private preferences file, plus the keys used in it for the saved level and the
	 * best endless score.
	 */
	String SHARED_PREF_NAME = "MainActivityPrefFile";
	String LEVEL_SHARED_PREFFERENCE = "LEVEL_SHARED_PREFFERENCE";
	String HIGHEST_SCORE = "HIGHEST_SCORE";
	
	/**
	 * While true the game loop leaves stick_angle unchanged; changeModeType sets it back to true
	 * when it shows the tap label again.
	 */
	boolean tapVisible=true;
	
	RelativeLayout parentLayout;
	FrameLayout surfaceContainer;
	/**
	 * Filled once in onCreate from the default display, and used for every size and margin
	 * computed in code.
	 */
	int screenWidth,screenHeight;
	ImageView mode;
	TextView tap,text,balls_left;
	ImageView info;
	
	Bitmap ringBitmap;
	ImageView ring;
	/**
	 * Folder under external storage that holds the JSON record read by loadBannerAd and gameAdShow
	 * to decide whether ads are removed.
	 */
	final String hiddenFolder=".important";
	
	DisplayMetrics displayMetrics;
	
	CustomUpperImageView upperView;
	CustomLowerImageView lowerView;
	
	/**
	 *  Checks whether angle of ball is equal to satck angle after game is over
	 *  For equalizing ball and angle is checked because when the movingStick and stationaryStick are colliding
	 *  they may have angle of 360 and 0 which are equl but not same
	 */
	boolean angle_equal=false;
	
	/**
	 * Handler to make a runnable and postDelayed
	 */
	Handler handle = new Handler(Looper.getMainLooper());
     
     /**
      * Runnable which runs every 16 milliseconds i.e. 60 times every second
      * Aim of runnable is to invalidate upper View.
      * and To Check Game Over
      */
    Runnable stickRunnable = new Runnable() {
            @Override
            public void run() {
            	
            	// Stops all work once upperView is gone, including reposting, so the loop ends
            	// with it.
            	if(upperView!=null){
		            if(!tapVisible){
		            	upperView.invalidate();
		            	// Advances the angle by direction times increment times the speed
		            	// multiplier and wraps it into 0..359. Example: 358 with direction 1,
		            	// increment 2 and multiplier 1.5 gives 361 % 360 = 1. Java's % keeps the
		            	// sign, so with direction -1 an angle of 1 becomes -2 and is raised to 358
		            	// below.
		            	upperView.stick_angle=(upperView.stick_angle+upperView.direction*upperView.angle_increment_constant*upperView.level_speed_multiplier)%360;
		                if(upperView.stick_angle<0){
		            		upperView.stick_angle+=360;
		            	}
		            }
		            // Reposts on every tick while upperView exists, even while frozen or while the
		            // tap label shows, so the game-over checks below keep running every 16 ms.
		            handle.postDelayed(stickRunnable, 16);
		            
		            // Arms game over when the raw gap is under 15 degrees. Example: stick 10 and
		            // ball 20 give 10, so angle_equal becomes true. The gap is not wrapped, so
		            // stick 359 against ball 1 gives 358 and does not arm.
		            if(Math.abs(upperView.stick_angle-upperView.ball_angle)<15){
		            	angle_equal=true;
		            }
		            
		            // After arming, the first tick with a gap above 15 ends the round. Example:
		            // stick 36 against ball 20 gives 16.
		            if(angle_equal && Math.abs(upperView.stick_angle-upperView.ball_angle)>15){
		            	
		            	// Only a strictly higher balls_hit replaces the stored best, and the label
		            	// switches to show the new best.
		            	int highest= preferenceFile.getInt(HIGHEST_SCORE, 0);
		            	if(upperView.balls_hit>highest){
		            		editPreference.putInt(HIGHEST_SCORE, upperView.balls_hit);
		            		editPreference.apply();
		            		upperView.highest=upperView.balls_hit;
				            text.setText("Highest : "+upperView.highest);
				        }
		            	// Fades the ring to fully transparent over 300 ms.
		            	alphaAnimateRing(0,300);
		            	tap.setText("Try Again");
		            	
		            	upperView.gameOverPlayer.start();
		            	upperView.freeze();
		            	upperView.death++;
		            	// May leave this screen: gameAdShow opens MainActivity and finishes this
		            	// activity when no network is connected.
		            	gameAdShow();
		            }
            	}

            }
        };
    
    RadioGroup modeButtons;
    RadioButton easySwitch,mediumSwitch,hardSwitch;
    Switch modeTypeSwitch;

    /**
     * Shared with the toggle listeners, onPause and changeModeType, which all write through
     * editPreference.
     */
    public SharedPreferences preferenceFile;
    Editor editPreference; 
    boolean isModeClicked=false;
    /**
     * Difficulty flags. onCreate reloads them from easyLevel, mediumLevel and hardLevel, and the
     * radio-button listeners flip them.
     */
    boolean easyClick=false,mediumClick=true,hardClick=false;
    
    String EASY_TAG="easy",MEDIUM_TAG="medium",HARD_TAG="hard";
    
    /**
     * Vertical spacing for the difficulty drop-down, set to a tenth of the screen width each time
     * setMode runs.
     */
    int TBMargin;
    
    LinearLayout radioGroupContainer,dropDown,dropDown1,dropDown2,dropDown3;
    TextView childText1,childText2,childText3;
	LinearLayout.LayoutParams radioGroupContainerParams,dropDownChildParams,settingsTextParams,switchParams ;
	FrameLayout.LayoutParams dropDownParams;
	
	/**
	 * Set true right after an animator starts and false when it ends. animateRing and
	 * alphaAnimateRing share it.
	 */
	boolean inAnimation=false;
	
	// Ad stuff
	private StartAppAd startAppAd;
	AdView mAdView;
	InterstitialAd mInterstitialAd;
	/**
	 * Scales the minimum gap between interstitials. The AdMob listener raises it to 1.5 after the
	 * user leaves the app through an ad, and gameAdShow sets it back to 1.0 once it shows an ad.
	 */
	float adClickMultiplier=1.0f;
	/**
	 * Counts interstitial attempts. Even values use StartAppAd and odd values use AdMob, so the
	 * first attempt goes to StartAppAd.
	 */
	int ad_number=0;
	
	SharedPreferences admobPref;
	Editor admobEditor;
	
	/**
	 * Holds the ad-record path rebuilt by loadBannerAd and gameAdShow.
	 */
	int numberOftimesBackPressed=0;
	String fileAddress;
	
	/**
	 * Kept so onCancelPressed can dismiss the dialog that showInfoDialog opened.
	 */
	AlertDialogCustomView alertDialog=null;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_game);
		
		// Preloads a StartAppAd so requestStartAppInterstetial has something to show at the first
		// game over.
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd(new AdEventListener() {
	          @Override
	          public void onReceiveAd(Ad ad) { System.out.println("Ad received");
	          }

	          @Override
	          public void onFailedToReceiveAd(Ad ad) {
	          }
	      });
		
		
		
		// Hides the status and navigation bars in sticky immersive mode. The same flags are set
		// again in onResume, onPause and onCancelPressed.
		if (Build.VERSION.SDK_INT>=19) {
			// Do it the KitKat way
			final View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		
		screenWidth=displayMetrics.widthPixels;
		screenHeight=displayMetrics.heightPixels;
		// Also published statically, because showInfoDialog sizes the dialog from these values.
		StaticVariables.screenWidth=screenWidth;
		StaticVariables.screenHeight=screenHeight;
		preferenceFile=getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		editPreference= preferenceFile.edit();
		
		// Opens InfoActivity only on the very first launch, passing on any "language" extra, then
		// stores false so later launches skip it.
		boolean firstTime=preferenceFile.getBoolean("firstTime", true);
		if(firstTime){
			
			Intent	i = new Intent(this,InfoActivity.class);
			String language = getIntent().getStringExtra("language");
			if(language!=null){
				i.putExtra("language", language);
			}
			startActivity(i);
			editPreference.putBoolean("firstTime", false);
			editPreference.apply();
		}
		
		// The level defaults to 1 and is saved again in onPause and in changeModeType.
		int level = preferenceFile.getInt(LEVEL_SHARED_PREFFERENCE, 1);
		
		Log.i("LEVEL ----", level + " ");
		
		
		parentLayout=(RelativeLayout)findViewById(R.id.parentArtistic);
		surfaceContainer= (FrameLayout)findViewById(R.id.surfaceContainerArtistic);
		
		RelativeLayout.LayoutParams surfaceContainerParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		surfaceContainer.setLayoutParams(surfaceContainerParams);
		
		
		balls_left=new TextView(getApplicationContext());
		FrameLayout.LayoutParams balls_leftParams= new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),"Chewy.ttf");
		balls_left.setTypeface(tf);
		balls_left.setTextColor(Color.WHITE);
		balls_left.setLayoutParams(balls_leftParams);
		
		
		// Both custom views take the application context. upperView.init receives the screen size,
		// this activity, lowerView and the restored level before any difficulty is applied.
		upperView=new CustomUpperImageView(getApplicationContext());
		lowerView=new CustomLowerImageView(getApplicationContext());
		
		upperView.init(screenWidth, screenHeight, GameActivity.this,lowerView,level);
		easyClick=preferenceFile.getBoolean("easyLevel", false);
		mediumClick=preferenceFile.getBoolean("mediumLevel", true);
		hardClick=preferenceFile.getBoolean("hardLevel", false);
		// Hard wins over easy, and easy wins over medium. Example: easy and hard both true gives
		// "hard"; all three false gives "medium".
		changeMode(hardClick ? "hard" : easyClick ? "easy" : "medium");
		lowerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		upperView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		text=new TextView(getApplicationContext());
		FrameLayout.LayoutParams textParams= new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Left and top margins of a twentieth of the width, for example 54 px on a 1080 px screen.
		textParams.setMargins(screenWidth/20,screenWidth/20, 0, 0);
		text.setLayoutParams(textParams);
		text.setTypeface(tf);
		text.setText("LEVEL : "+ upperView.level);
		
		float dp =  getResources().getDisplayMetrics().density;
		// The single-argument setTextSize is in scaled pixels, so density is needed only for the
		// pixel margin of the tap label below.
		text.setTextSize(42);
		
		text.setTextColor(Color.WHITE);
		
		tap=new TextView(getApplicationContext());
		FrameLayout.LayoutParams tapParams= new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
		
		
		// Places the tap label near the bottom. Example: height 1920 and density 3 give 1920 - 144
		// - 150 - 192 = 1434 px.
		tapParams.topMargin =screenHeight-(int)(48*dp)-(int)(50*dp)-screenHeight/10;
		
		tap.setLayoutParams(tapParams);
		tap.setTypeface(tf);
		tap.setText("Tap");
		tap.setTextSize(48);
		
		tap.setTextColor(Color.WHITE);
		
		
		ring= new ImageView(GameActivity.this);
		
		ringBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.blue_diamond);
		double scale=0.5656565656565656;
		// Scales the ring bitmap to a quarter of the width with height in the fixed ratio.
		// Example: 1080 gives 270 by (int)152.7 = 152.
		ringBitmap=Bitmap.createScaledBitmap(ringBitmap, (int)(screenWidth/4.0), (int)(screenWidth*scale/4.0),true);
		
		ring.setImageBitmap(ringBitmap);
		
		// Must come after lowerView and ringBitmap exist, because it reads both to place the ring.
		setRingMargins();
        
		info=new ImageView(getApplicationContext());
		info.setScaleType(ImageView.ScaleType.FIT_CENTER);
		info.setColorFilter(Color.WHITE);
		info.setImageResource(R.drawable.tutorial_icon);
		RelativeLayout.LayoutParams infoParams= new RelativeLayout.LayoutParams(screenWidth/12, screenWidth/12);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Places the info button below the mode-type switch, which uses a top margin of
		// screenWidth/16, by adding 27 dp and a twenty-fifth of the height.
		infoParams.topMargin = screenWidth/16+(int)(27*dp)+screenHeight/25;
		infoParams.rightMargin = screenWidth/20;
		info.setLayoutParams(infoParams);
		// Opens InfoActivity again on demand, forwarding the same "language" extra as first
		// launch.
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),InfoActivity.class);
				String language =getIntent().getStringExtra("language");
				if(language!=null){
					i.putExtra("language", language);
				}
				startActivity(i);
			}
		});
		
		// Order of addition is drawing order: the ring and counter sit beneath both custom views,
		// and the labels and mode icon sit on top of them.
		surfaceContainer.addView(ring);
		surfaceContainer.addView(balls_left);                                
		surfaceContainer.addView(lowerView);
		surfaceContainer.addView(upperView);
		surfaceContainer.addView(text);
		surfaceContainer.addView(tap);
		parentLayout.addView(info);
		mode=new ImageView(getApplicationContext());
		Bitmap temp=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		temp=Bitmap.createScaledBitmap(temp, screenWidth/10, screenWidth/10, true);
		mode.setImageBitmap(temp);
		
		FrameLayout.LayoutParams modeParams= new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Right-aligns the icon with a twentieth-of-width gap. Example: 1080 gives a left margin
		// of 1080 - 108 - 54 = 918.
		modeParams.setMargins( screenWidth-screenWidth/10-screenWidth/20,screenWidth/20, 0, 0);
		mode.setLayoutParams(modeParams);
		mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMode();
			}
		});
		surfaceContainer.addView(mode);
		
		loadBannerAd();
		loadInterAdmob();
		
		
		
		parentLayout.setBackgroundColor(Color.argb(255, 95, 173, 195));
		// First post of the game loop. Every later tick is posted by the Runnable itself.
		handle .postDelayed(stickRunnable, 16);
		
		
		modeTypeSwitch= (Switch)findViewById(R.id.watermarkSwtich);
		
        
		RelativeLayout.LayoutParams switchParams= new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		switchParams.topMargin = screenWidth/16;
		switchParams.rightMargin = screenWidth/20;
		modeTypeSwitch.setLayoutParams(switchParams);
		// Checked means levels and unchecked means endless. Each change reinitialises upperView
		// through changeModeType.
		modeTypeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					changeModeType("levels");
				}else{
					changeModeType("endless");
				}
				
			}
		});
		// The "modeType" extra defaults to endless. Endless is applied directly, then the switch
		// is flipped, and setChecked fires the listener above when the state changes. The mode
		// finally in force therefore depends on the switch's starting state in the layout.
		String modeType =getIntent().getExtras().getString("modeType", "endless");
		
		if(modeType.equalsIgnoreCase("endless")){
			changeModeType("endless");
			modeTypeSwitch.setChecked(!modeTypeSwitch.isChecked());
			
		}
			
	}
	
	void loadBannerAd(){
		
		// Shows a banner only when the "showAds" extra (default true) allows it and the ad record
		// is missing or not marked ad-removed.
		boolean showAds=getIntent().getBooleanExtra("showAds", true);
		String fileName=StaticVariables.getFileName(this.getPackageName());
		
		// Path to the ad record: external storage root, the hidden folder, then a name derived
		// from the package name.
		fileAddress=Environment.getExternalStorageDirectory().getPath()+"/"+hiddenFolder+"/"+fileName;
		
		JsonParser jp=new JsonParser();
		DetailList inputList=(DetailList)jp.DeSerialize(fileAddress, DetailList.class);
		
		if(showAds){
			if(inputList==null||!inputList.isAdRemoved()){
				
				mAdView=new AdView(getApplicationContext());
				RelativeLayout.LayoutParams adParams= new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mAdView.setLayoutParams(adParams);
				parentLayout.addView(mAdView);
				
				// A "banner" extra overrides the default unit id from StaticVariables. Both
				// branches use a smart banner size.
				String BannerId = getIntent().getStringExtra("banner");
				if(BannerId==null){
					mAdView.setAdUnitId(StaticVariables.admob_banner_game);
					mAdView.setAdSize(AdSize.SMART_BANNER);
				}else{
					Log.i("NOT Null  Banner", "NOT null Banner");
					mAdView.setAdUnitId(BannerId);
					mAdView.setAdSize(AdSize.SMART_BANNER);
				}
				// The request registers one test device id before loading.
				AdRequest adRequest = new AdRequest.Builder().addTestDevice("1F60016A301CF1E3C8C3E117F0CCA2EF").build();
			    mAdView.loadAd(adRequest);
			}
		}
	}
	
	void setRingMargins(){

		// Square box of a quarter of the width, centred horizontally. Example: 1080 gives width
		// 270 and left margin 540 - 135 = 405.
		FrameLayout.LayoutParams ringParams = new FrameLayout.LayoutParams((int)(screenWidth/4.0),(int)(screenWidth/4.0));
		ringParams.leftMargin = (int)(screenWidth/2.0-screenWidth/4.0/2.0);
		// Puts the ring just above lowerView's circle: centre y minus radius, minus stroke width,
		// minus the bitmap height, minus half the ringTop height.
		ringParams.topMargin =(int)(lowerView.cy)-(int)(lowerView.radius)-(int)(lowerView.paint.getStrokeWidth())-ringBitmap.getHeight()-lowerView.ringTop.getHeight()/2;
		ring.setLayoutParams(ringParams);
		
	}
	
	
	void setMode(){
		
		TBMargin = screenWidth/10;
		
		// Each call flips the drop-down. A call that opens it builds the rows; the next call
		// applies the choice and removes them.
		isModeClicked=!isModeClicked;
		
		if(isModeClicked){
			modeButtons=new RadioGroup(getApplicationContext());
			modeButtons.setOrientation(RadioGroup.VERTICAL);
			
			Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),"Chewy.ttf");
			
			dropDown= new LinearLayout(getApplicationContext());
			dropDown.setId(3162);
			dropDown.setOrientation(LinearLayout.VERTICAL);
			// Labels column, half the screen wide, in the right half and TBMargin below the top.
			dropDownParams = new FrameLayout.LayoutParams(screenWidth/2, LayoutParams.WRAP_CONTENT);
			dropDownParams.topMargin=TBMargin;
			dropDownParams.leftMargin=screenWidth/2;
			dropDown.setLayoutParams(dropDownParams);
			
			radioGroupContainer= new  LinearLayout(getApplicationContext());
			radioGroupContainer.setId(3172);
			radioGroupContainer.setOrientation(LinearLayout.VERTICAL);
			radioGroupContainerParams = new  LinearLayout.LayoutParams(screenWidth/2, LayoutParams.WRAP_CONTENT);
			radioGroupContainerParams.topMargin=TBMargin;
			radioGroupContainerParams.leftMargin=screenWidth/2;
			radioGroupContainer.setLayoutParams(radioGroupContainerParams);
			
			dropDown1= new LinearLayout(getApplicationContext());
			dropDown1.setTag(EASY_TAG);
			dropDown1.setOrientation(LinearLayout.HORIZONTAL);
			// One params object is shared by all three label rows, so each row is a tenth of the
			// width tall with TBMargin above it.
			dropDownChildParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenWidth/10);
			dropDownChildParams.topMargin=TBMargin;
			
			settingsTextParams= new LinearLayout.LayoutParams((int)(screenWidth*0.3), LayoutParams.WRAP_CONTENT);
			
			childText1= new TextView(getApplicationContext());
			childText1.setLayoutParams(settingsTextParams);
			childText1.setTypeface(tf);
			childText1.setTextColor(Color.argb(255, 255, 255, 255));
			childText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			childText1.setText("Easy");
			childText1.setGravity(Gravity.CENTER_HORIZONTAL);
			dropDown1.setLayoutParams(dropDownChildParams);
			dropDown1.addView(childText1);
			
			switchParams = new  LinearLayout.LayoutParams((int)(screenWidth*0.15), LayoutParams.WRAP_CONTENT);
			
			switchParams.leftMargin= (int)((screenWidth*0.05));
			
			easySwitch= new RadioButton(getApplicationContext());
			
			// Checked state is restored before the listener is attached, so restoring it does not
			// run the toggle logic.
			if(preferenceFile!=null){
				boolean temp=preferenceFile.getBoolean("easyLevel", false);
				if(temp){
					easySwitch.setChecked(true);
				}else{
					easySwitch.setChecked(false);
				}
			}
			
			easySwitch.setLayoutParams(switchParams);
			easySwitch.setButtonDrawable(R.drawable.checkbox_drawable);
			
			modeButtons.addView(easySwitch);
			
			// Each change flips easyClick, writes it to easyLevel with commit and forces the
			// button to match the flag, so the button follows the flag rather than isChecked.
			easySwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					if(easyClick){
						easyClick=false;
						easySwitch.setChecked(easyClick);
						editPreference.putBoolean("easyLevel", false).commit();
						
					}else{
						easyClick=false;
						easyClick=!easyClick;
						editPreference.putBoolean("easyLevel", easyClick).commit();
						easySwitch.setChecked(easyClick);
					}
					
				}
			});
			
			dropDown.addView(dropDown1);
			
			
			dropDown2 = new LinearLayout(getApplicationContext());
			dropDown2.setOrientation(LinearLayout.HORIZONTAL);
			dropDown2.setTag(MEDIUM_TAG);
			settingsTextParams= new LinearLayout.LayoutParams((int)(screenWidth*0.3), LayoutParams.WRAP_CONTENT);
			
			childText2= new TextView(getApplicationContext());
			childText2.setLayoutParams(settingsTextParams);
			childText2.setTypeface(tf);
			childText2.setTextColor(Color.argb(255, 255, 255, 255));
			childText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			childText2.setText("Medium");
			childText2.setGravity(Gravity.CENTER);
			dropDown2.setLayoutParams(dropDownChildParams);
			dropDown2.addView(childText2);
			mediumSwitch= new RadioButton(getApplicationContext());
			mediumSwitch.setButtonDrawable(R.drawable.checkbox_drawable);
			mediumSwitch.setTag(MEDIUM_TAG);
			
			if(preferenceFile!=null){
				boolean temp=preferenceFile.getBoolean("mediumLevel", true);
				if(temp){
					mediumSwitch.setChecked(true);
				}else{
					mediumSwitch.setChecked(false);
				}
			}
			mediumSwitch.setLayoutParams(switchParams);
			modeButtons.addView(mediumSwitch);
			// Same toggle for medium: flips mediumClick, commits mediumLevel and sets the button
			// to the flag.
			mediumSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(mediumClick){
						mediumClick=false;
						editPreference.putBoolean("mediumLevel", mediumClick).commit();
						mediumSwitch.setChecked(mediumClick);
						
					}else{
						mediumClick=false;
						mediumClick=!mediumClick;
						editPreference.putBoolean("mediumLevel", mediumClick).commit();
						mediumSwitch.setChecked(mediumClick);
					}
					
				}
			});
			dropDown.addView(dropDown2);
			dropDown3 = new LinearLayout(getApplicationContext());
			dropDown3.setOrientation(LinearLayout.HORIZONTAL);
			dropDown3.setTag(HARD_TAG);
			settingsTextParams= new LinearLayout.LayoutParams((int)(screenWidth*0.3), LayoutParams.WRAP_CONTENT);
			
			childText3= new TextView(getApplicationContext());
			childText3.setLayoutParams(settingsTextParams);
			childText3.setTypeface(tf);
			childText3.setTextColor(Color.argb(255, 255, 255, 255));
			childText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			childText3.setText("Hard");
			childText3.setGravity(Gravity.CENTER);
			
			dropDown3.setLayoutParams(dropDownChildParams);
			dropDown3.addView(childText3);
			
			hardSwitch= new RadioButton(getApplicationContext());
			
			
			hardSwitch.setButtonDrawable(R.drawable.checkbox_drawable);
			hardSwitch.setTag(HARD_TAG);
			
			if(preferenceFile!=null){
				boolean temp=preferenceFile.getBoolean("hardLevel", false);
				if(temp){
					hardSwitch.setChecked(true);
				}else{
					hardSwitch.setChecked(false);
				}
			}
			hardSwitch.setLayoutParams(switchParams);
			modeButtons.addView(hardSwitch);
			// Same toggle for hard: flips hardClick, commits hardLevel and sets the button to the
			// flag.
			hardSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(hardClick){
						hardClick=false;
						editPreference.putBoolean("hardLevel", hardClick).commit();
						hardSwitch.setChecked(hardClick);
						
					}else{
						hardClick=false;
						hardClick=!hardClick;
						editPreference.putBoolean("hardLevel", hardClick).commit();
						hardSwitch.setChecked(hardClick);
					}
				}
			});
			dropDown.addView(dropDown3);
			// Labels column first, then the buttons group, both stacked vertically in one
			// container added over the game views.
			radioGroupContainer.addView(dropDown);
			
			radioGroupContainer.addView(modeButtons);
			surfaceContainer.addView(radioGroupContainer);
		}
		else{
			
			// With nothing selected, mediumLevel is stored as true. changeMode below already falls
			// back to "medium" when all flags are false.
			if(!easyClick&&!mediumClick&&!hardClick){
				editPreference.putBoolean("mediumLevel", true).commit();
			}
			changeMode(hardClick ? "hard" : easyClick ? "easy" : "medium");
			
			// Removes the drop-down and drops the reference so the next open builds fresh views.
			if(radioGroupContainer!=null){
				radioGroupContainer.removeAllViews();
				radioGroupContainer.setClickable(false);
				radioGroupContainer.setEnabled(false);
				if(surfaceContainer!=null){
					surfaceContainer.removeView(radioGroupContainer);
					radioGroupContainer=null;
				}
			}
		}
	}
	
	/**
	 * Resumes both ad objects when present, reapplies immersive flags and resumes upperView.
	 */
	protected void onResume() {
		super.onResume();
		if(startAppAd!=null){
			startAppAd.onResume();
		}
		if(mAdView!=null){
			mAdView.resume();
		}
		if (Build.VERSION.SDK_INT>=19) {
			// Do it the KitKat way
			final View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		
		if(upperView!=null){
			upperView.resume();
		}
	
	}
	
	protected void onPause(){
		super.onPause();
		if(mAdView!=null){
			mAdView.pause();
		}
		if(startAppAd!=null){
			startAppAd.onPause();
		}
		if(upperView!=null){
			// Saves the current level before pausing, so onCreate restores it next time.
			editPreference.putInt(LEVEL_SHARED_PREFFERENCE, upperView.level);
			editPreference.apply();
			upperView.pause();
			
		}
		
		if (Build.VERSION.SDK_INT>=19) {
			// Do it the KitKat way
			final View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Slides the ring vertically to the absolute translation dist over time ms with ease-in-out.
	 */
	public void animateRing(float dist,int time){
		ObjectAnimator ringAnim= ObjectAnimator.ofFloat(ring, "translationY", dist);
		ringAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		ringAnim.setDuration(time);
		ringAnim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				inAnimation=false;
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
		ringAnim.start();
		inAnimation=true;
		
	}
	
	/**
	 * Animates the ring's alpha to the given value, for example to 0 over 300 ms at game over.
	 */
	public void alphaAnimateRing(float alpha,int time){
		ObjectAnimator ringAnim= ObjectAnimator.ofFloat(ring, "alpha", alpha);
		ringAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		ringAnim.setDuration(time);
		ringAnim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				inAnimation=false;
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
		ringAnim.start();
		inAnimation=true;
		
	}

	
	/**
	 * loads Admob Interstetial Ad
	 */
	
	void loadInterAdmob(){
		
		// Creates the interstitial only when "showAds" allows it. mInterstitialAd stays null
		// otherwise, and gameAdShow then calls this method again.
		boolean showAds=getIntent().getBooleanExtra("showAds", true);
		if(showAds){
			mInterstitialAd = new InterstitialAd(GameActivity.this);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Shows the interstitial as soon as it loads, so loadAd in gameAdShow leads
					// straight to display.
					mInterstitialAd.show();
				}
				
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
				
				@Override
				public void onAdLeftApplication() {
					adClickMultiplier=1.5f ;
					super.onAdLeftApplication();
				}
			});
			// An "inter" extra overrides the default interstitial unit id.
			String interstetialId = getIntent().getStringExtra("inter");
			
			if(interstetialId==null){
				Log.i(" Null  Inter", " null Inter");
				mInterstitialAd.setAdUnitId(StaticVariables.admob_interstetial_GameActivity);
			}else{
				Log.i("NOT Null  Inter", "NOT null Inter");
				mInterstitialAd.setAdUnitId(interstetialId);
			}
		}
	}
	
	
	
	 private boolean isNetworkAvailable() {
	        ConnectivityManager connectivityManager 
	              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        // True only when an active network exists and reports itself connected.
	        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	    }
	
	void gameAdShow(){
		
		String fileName=StaticVariables.getFileName(this.getPackageName());
		
		fileAddress=Environment.getExternalStorageDirectory().getPath()+"/"+hiddenFolder+"/"+fileName;
		
		JsonParser jp=new JsonParser();
		DetailList inputList=(DetailList)jp.DeSerialize(fileAddress, DetailList.class);
		// Without a connection the ad record is ignored and the player is sent to MainActivity
		// instead.
		if (isNetworkAvailable()){
			if(inputList==null||!inputList.isAdRemoved()){
				
				if(admobPref==null){
					admobPref=getSharedPreferences(StaticVariables.game_pref, Context.MODE_PRIVATE);
				}
				if(admobEditor==null){
					admobEditor=admobPref.edit();
				}
				long t=System.currentTimeMillis();
				// Rate limit: enough time must pass since the stored last-show time. Example: an
				// interval of 60 s with multiplier 1.5 needs more than 90000 ms. The absolute
				// value also allows a show when the clock has moved backwards. A missing time
				// counts as 0, so the first check passes.
				if(Math.abs(t-admobPref.getLong(StaticVariables.game_last_ad_show_time, 0)) > (long)(StaticVariables.game_ad_interval*1000L*adClickMultiplier)){
					adClickMultiplier=1.0f;
					// The show time is saved before either network is asked, so a failed load
					// still starts a new interval.
					admobEditor.putLong(StaticVariables.game_last_ad_show_time, t);
					admobEditor.apply();
					if(ad_number%2==0){
						requestStartAppInterstetial();
					}else{
						AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("48D4EB6FF93EC0D96EC03537E5677332")
						.addTestDevice("2E7C6CBA97692B12A8B3C77BBDDCDAB6")
						.addTestDevice("260997C887644C967709FCC83EEFA32C")
						.addTestDevice("1F60016A301CF1E3C8C3E117F0CCA2EF")
						.build();
						if(mInterstitialAd!=null){
							mInterstitialAd.loadAd(adRequest);
						}else{
							loadInterAdmob();
						}
					}
					
					// Counts only attempts that passed the time check, which alternates the
					// networks per attempt.
					ad_number++;
				}
			}
		}else{
			Intent i = new Intent(this,MainActivity.class);
			
			finish();
			startActivity(i);
		}
	}
	
	private void requestStartAppInterstetial() {
		if(startAppAd!=null){
			// Shows the preloaded ad, then starts loading the next one for a later game over.
			startAppAd.showAd();
			startAppAd.loadAd();
		}
		
	}
	
	/**
	 * @param mode
	 * chosen by user from game modes
	 * is imported to upperView 
	 * and applied to changing angles of stick
	 */
	public void changeMode(String mode){
		if(upperView!=null){
			upperView.mode=mode;
			// Recomputes the multiplier for the new mode. The game loop reads it on every tick.
			upperView.level_speed_multiplier = upperView.levelSpeeds();
		}
	}
	
	public void changeModeType(String modeType){
		
		if(upperView!=null){
			upperView.modeType=modeType;
			
			if(upperView!=null){
				// Saves the level first, so switching mode type does not lose progress.
				editPreference.putInt(LEVEL_SHARED_PREFFERENCE, upperView.level);
				editPreference.apply();
			}
			
			// Banks the current run as the best score if higher. The local highest then holds the
			// value shown in endless mode.
			int highest= preferenceFile.getInt(HIGHEST_SCORE, 0);
        	if(upperView.balls_hit>highest){
        		editPreference.putInt(HIGHEST_SCORE, upperView.balls_hit);
        		editPreference.apply();
        		highest=upperView.balls_hit;
	        }
        	
			upperView.freeze();
			// Re-initialises upperView with its current level after freezing it, starting a fresh
			// round in the new mode type.
			upperView.init(screenWidth, screenHeight, GameActivity.this,lowerView,upperView.level);
			
			if(modeType.equalsIgnoreCase("endless")){
				upperView.highest=highest;
				text.setText("Highest : "+upperView.highest);
				// Endless mode shows the best score and restarts the ball count at 0. Levels mode
				// shows the level instead.
				upperView.balls_hit =0;
				balls_left.setText(upperView.balls_hit+"");
			}else{
				
				text.setText("Level : "+upperView.level);
			}
			tap.setText("Tap");
			tap.setVisibility(View.VISIBLE);
			// Shows the tap label and stops the stick until tapVisible is cleared again.
			tapVisible=true;
			upperView.invalidate();
			
		}
	}

	@Override
	public void onBackPressed() {
		// Back press never exits directly; it asks for confirmation in a dialog.
		showInfoDialog(R.string.game_exit_text,R.string.game_exit);
	}
	
	void showInfoDialog(int msgId,int stringId){
		
		// Any failure while building the dialog is logged and swallowed, so back press then does
		// nothing.
		try {
			alertDialog = new AlertDialogCustomView(this,R.style.Theme_Custom_Dialog);
			alertDialog.setCancelable(true);
			alertDialog.setCancelButtonVisibility(true);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
			// Sizes the dialog from the statically published screen size set in onCreate.
			alertDialog.setScreenWidth(StaticVariables.screenWidth);
			alertDialog.setHeaderColor(Color.argb(255, 0, 182, 153));
			alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
			alertDialog.setScreenHeight(StaticVariables.screenHeight);
			alertDialog.setAlertTitle(getResources().getString(stringId));
			alertDialog.setMessage(getResources().getString(msgId));
			alertDialog.show();
		} catch (Exception e) {
			Log.i("+++++ Alert Dialog  +++++", "+++++ Alert Dialog  +++++");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onOKPressed() {
		// Confirmation runs the default back behaviour, which finishes this activity.
		super.onBackPressed();
	}

	@Override
	public void onCancelPressed() {
		// Cancel closes the dialog and reapplies immersive flags so the bars hide again.
		if(alertDialog!=null){
			alertDialog.dismiss();
		}

		if (Build.VERSION.SDK_INT>=19) {
			// Do it the KitKat way
			final View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
}// gameActivity scope ends
