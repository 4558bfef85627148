/*
 * Builds a screen with a blocker message, a free-coins strip and a horizontal row of seven tab
 * icons. onActivityCreated loads a serialized DetailList from a file on external storage and reads
 * several shared preferences. It sums them into a coin total and hands that total to
 * setTextFunction. setTextFunction decides the message text and, the first time, picks a random
 * result and saves it back to the same file. Tab taps, the coins strip and the highlight set by
 * setClickedIcon all assume the host activity is a TabListActivity.
 */
package com.dev.online.tracker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class BlockedMe extends Fragment{

	View v;
    LinearLayout scrollerParent;
    TextView free;
    LinearLayout coinsContainer;
    ImageView coins;
    ImageView[] tabElements = null;
    int iconSize, iconCounter, LRMargin, TBMargin;
    ObjectAnimator scaleUpX;
    ObjectAnimator scaleUpY;
    ObjectAnimator scaleDownX;
    ObjectAnimator scaleDownY;
    int itemCount = 5;
    int totalCount;
    boolean premiumUnlocked;
    TextView defaultMsg, more;
    /**
     * Packs the list into the fragment arguments under the key "detailList", the standard way for
     * a fragment to carry data through recreation.
     */
    public static BlockedMe newInstance(DetailList list) {
    	BlockedMe f = new BlockedMe();
    	Bundle args = new Bundle();
		args.putSerializable("detailList", list);
		f.setArguments(args);
    	return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
		// The inflated root is kept in v because onActivityCreated looks up every child view
		// through it.
		v = inflater.inflate(R.layout.blockedme_layout, container, false);
		return v;
    }

    String hiddenFolder = ".important", fileAddress;
    String blockNum = "3";
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String fileName = StaticVariables.getFileName(getActivity().getPackageName());
        // The path is the external storage root, then "/.important/", then a name derived from the
        // package. DeleteAdapter and DeleteContactsActivity build the same path, so all three read
        // and write one file.
        fileAddress = Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder + "/" + fileName;
        defaultMsg = (TextView)v.findViewById(R.id.defaultBlockMsg);
        defaultMsg.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Thin.ttf"));
        defaultMsg.setTextColor(Color.BLACK);
        defaultMsg.setText(getResources().getString(R.string.blockerDefaultMessage));
        // screenHeight is an int, so the division truncates: a 1920 px tall screen gives 80 px
        // text.
        defaultMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticVariables.screenHeight/24);
        coinsContainer = (LinearLayout)v.findViewById(R.id.freeCoinsGame);
        tabElements = new ImageView[7];
        // All sizes scale with screen width. On a 1080 px wide screen, iconSize is 240, LRMargin
        // is 53 and TBMargin is 33 after truncation.
        iconSize = (int)(StaticVariables.screenWidth / 4.5);
        LRMargin = (int)(StaticVariables.screenWidth * 0.0497);
        TBMargin = (int)(StaticVariables.screenWidth / 32d);
        // The coins strip spans the full width and is 22% of the width tall, placed above the tab
        // scroller.
        RelativeLayout.LayoutParams coinsContainerParams = new RelativeLayout.LayoutParams(StaticVariables.screenWidth, (int)(StaticVariables.screenWidth * 0.22f));
		coinsContainerParams.addRule(RelativeLayout.ABOVE, R.id.tabElementsScrollerBlockedMe);
		coinsContainer.setLayoutParams(coinsContainerParams);
		LinearLayout.LayoutParams freeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		freeParams.leftMargin = (int)(1.25d * LRMargin);
		freeParams.rightMargin = LRMargin;
		freeParams.topMargin = (int)(StaticVariables.screenWidth * 0.075f);
        free = (TextView)v.findViewById(R.id.freeWord);
        free.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticVariables.screenWidth * 0.07f);
        free.setTextColor(Color.WHITE);
        free.setText(getResources().getString(R.string.free));
        free.setLayoutParams(freeParams);
        LinearLayout.LayoutParams coinsParams = new LinearLayout.LayoutParams((int)(StaticVariables.screenWidth / 12f), (int)(StaticVariables.screenWidth / 12f));
		coinsParams.leftMargin = LRMargin;
		coinsParams.topMargin = (int)(StaticVariables.screenWidth * 0.068f);
        coins = (ImageView)v.findViewById(R.id.coinsBlocker);
        coins.setLayoutParams(coinsParams);
        coins.setImageResource(R.drawable.free_coins);
        scrollerParent = (LinearLayout)v.findViewById(R.id.tabElementsContainerBlockedMe);
		LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		// The negative margins pull each icon outward by TBMargin at top and bottom, eating into
		// the 6%-of-width padding set on each icon below.
		elementParams.topMargin = -TBMargin;
		elementParams.bottomMargin = -TBMargin;
		coinsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callGameNormally();
			}
		});
		// getCoinBalance is called on this result without a null check, so the file must
		// deserialize for this screen to build.
		detailList = (DetailList)new JsonParser<>().DeSerialize(fileAddress, DetailList.class);
		int maxmax1 = 0, maxmax2 = 0, maxmax3 = 0, maxmax5 = 0;
		String SHARED_PREF_NAME = "MainActivityPrefFile";
		String LEVEL_SHARED_PREFFERENCE = "LEVEL_SHARED_PREFFERENCE";
		String HIGHEST_SCORE = "HIGHEST_SCORE";
		String RATE_US_PREFERENCE = "RATED_US_PREFERENCE";
		SharedPreferences preferenceFile = getActivity().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		// The total is (level - 1) * 10, plus 200 if the highest score is at least 25, plus the
		// stored balance, plus 50 if the rated flag is set. For example, level 4, score 30,
		// balance 15 and rated gives 30 + 200 + 15 + 50 = 295.
		maxmax1 = (preferenceFile.getInt(LEVEL_SHARED_PREFFERENCE, 1) - 1) * 10;
		int highest = preferenceFile.getInt(HIGHEST_SCORE, 0);
		if(highest >= 25)
			maxmax2 = 200;
		maxmax3 = detailList.getCoinBalance();
		if(preferenceFile.getBoolean(RATE_US_PREFERENCE, false))
			maxmax5 = 50;
		int coinBalance = maxmax1 + maxmax2 + maxmax3 + maxmax5;
		// contentType 1 makes setTextFunction's second time window one day long.
		setTextFunction(coinBalance, 1);
    	for (int i = 0; i < 7; i++) {
			iconCounter = i;
			tabElements[i] = new ImageView(getActivity());
			tabElements[i].setColorFilter(null);
			// The id equals the array index, so the id sent to onTabElementClicked matches the
			// index setClickedIcon expects.
			tabElements[i].setId(i);
			tabElements[i].setPadding(LRMargin, (int)(StaticVariables.screenWidth * 0.06f), LRMargin, (int)(StaticVariables.screenWidth * 0.06f));
			if (i == 0) {
				tabElements[i].setTag("ProfileStalker");
				tabElements[i].setImageResource(R.drawable.profile_whatsapp);
			} else if (i == 1) {
				tabElements[i].setTag("Admirer");
				tabElements[i].setImageResource(R.drawable.admirer_whatsapp);
			} else if (i == 2) {
				tabElements[i].setTag("ProfileVisited");
				tabElements[i].setImageResource(R.drawable.profile_by_me);
			} else if (i == 3) {
				tabElements[i].setTag("BlockedMe");
				// Index 3 is this screen's own tab, so it starts with the same highlight filter
				// setClickedIcon applies.
				tabElements[i].setColorFilter(Color.argb(150, 255, 255, 255));
				tabElements[i].setImageResource(R.drawable.block_whatsapp);
			} else if (i == 4) {
				tabElements[i].setTag("Game");
				tabElements[i].setImageResource(R.drawable.game_whatsapp);
			} else if (i == 5) {
				tabElements[i].setTag("Shop");
				tabElements[i].setImageResource(R.drawable.shop_whatsapp);
			}else {
				tabElements[i].setTag("ProbabilitY");
				tabElements[i].setImageResource(R.drawable.probability);
			}
			// All seven icons share one LayoutParams instance, so changing it changes every icon.
			tabElements[i].setLayoutParams(elementParams);
			tabElements[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TabListActivity) getActivity()).onTabElementClicked(v.getTag().toString(), v.getId());
				}
			});
			scrollerParent.addView(tabElements[i]);
		}
    }

    /**
     * Clears the filter on every icon and then highlights index i, which must be 0 to 6. Before
     * onActivityCreated the array is null and nothing happens.
     */
    void setClickedIcon(int i){
    	if (tabElements != null) {
			for (int j = 0; j < tabElements.length; j++)
				tabElements[j].setColorFilter(null);
			tabElements[i].setColorFilter(Color.argb(150, 255, 255, 255));
		}
    }

    /**
     * Plays the shake animation on the coins strip, enlarging it by 10% while the animation runs
     * and restoring it at the end. It always returns 0 and needs coinsContainer to be set by
     * onActivityCreated first.
     */
    public int animateDelete() {
		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		shake.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				try {
					if(coinsContainer != null){
						coinsContainer.setScaleX(1.1f);
						coinsContainer.setScaleY(1.1f);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					if(coinsContainer != null){
						coinsContainer.setScaleX(1.0f);
						coinsContainer.setScaleY(1.0f);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
		});
		coinsContainer.startAnimation(shake);
		return 0;
	}

	void callGameNormally(){
		((TabListActivity) getActivity()).callGameNormally();
	}
	private DetailList detailList;
	/**
	 * Below 200, defaultMsg keeps its default text. At 200 or more, a blockDate of 0 means no
	 * result exists yet. In that case a 50/50 draw picks between the no-blockers message and the
	 * X-blockers message, and the choice and the current time are written back to the file. Later
	 * calls choose by time since blockDate. With contentType 1, 3 hours shows the stored message,
	 * 2 days shows the unable-to-process text and 8 days shows the after-a-week text.
	 */
	void setTextFunction(int totalCount, int contentType) {
		if (totalCount >= 200) {
			detailList = (DetailList) new JsonParser<>().DeSerialize(fileAddress, DetailList.class);
			if (detailList.getBlockDate() == 0) {
				Random r = new Random();
				int valueFromZero = r.nextInt(1000) % 2;
				if(valueFromZero == 0){
					defaultMsg.setText(getResources().getString(R.string.noBlockers));
					detailList.setBlockMsg(getResources().getString(R.string.noBlockers));
				}else{
					String X = "X";
					// nextInt(10000) % 3 is 0 to 2, so adding 1 gives 1 to 3, and concatenating ""
					// turns it into a String.
					blockNum = (r.nextInt(10000) % 3 + 1 + "");// 1 , 2, or 3
					String blockString = getResources().getString(R.string.xBlockers);
					// String.replace(char, char) swaps every 'X' in the resource text for the
					// digit, not just the first one.
					blockString = blockString.replace(X.charAt(0), blockNum.charAt(0));
					defaultMsg.setText(blockString);
					detailList.setBlockMsg(blockString);
				}
				detailList.setBlockDate(System.currentTimeMillis());
				new JsonParser<>().Serialize(detailList, fileAddress);
			}else if(Math.abs(detailList.getBlockDate() - System.currentTimeMillis()) >= 
					(7l * 24 * 3600 * 1000)){
				defaultMsg.setText(getResources().getString(R.string.noBlockersafterweek));
			}
			else if(Math.abs(detailList.getBlockDate() - System.currentTimeMillis()) >= 
					(contentType * 24L * 3600L * 1000L)){
				defaultMsg.setText(getResources().getString(R.string.unableToProcessBlockers));
			}else{
				defaultMsg.setText(detailList.getBlockMsg());
			}
				
		}
	}
}
