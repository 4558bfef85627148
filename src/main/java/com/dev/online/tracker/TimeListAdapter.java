/*
 * Builds each row of the time list: index label, placeholder avatar, and name and time texts, all
 * sized from screen width. getCount returns the itemCount set by the caller rather than the list
 * size, so the fragment decides how many rows appear. Each getView re-reads DetailList from the
 * JSON file and adds level, high-score and rating coins from a preference file to the list's coin
 * balance; below 200, rows in getPositionsToShow show the name with a "200 coins" label in place
 * of the time, and other rows show that label in place of the name. getPhotoThumbnailInputStream
 * reads a contact's photo bytes from the contacts provider.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class TimeListAdapter extends BaseAdapter {
	DetailList list;
	Context mContext;
	int LRMargin,iconSize,textTopMargin;
	float textSize;
	int visibleNamesCounter=3;
	boolean premiumUnlocked;
	Activity activity;
	/**
	 * Rows reported to the ListView; must not exceed the entry count, because getView indexes
	 * getDetailList by position.
	 */
	private int itemCount;
	ArrayList<Long> myContactIds;
	public TimeListAdapter(DetailList list,Context context,boolean premiumUnlocked,ArrayList<Long> myContactIds) {
		this.list=list;
		mContext=context;
		this.premiumUnlocked=premiumUnlocked;
		this.myContactIds = myContactIds;
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed, so ListView click callbacks receive id 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates a fresh row on every call; convertView is never reused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_element, parent, false);
		// For a 700 px screen: LRMargin 20, iconSize 100, textTopMargin 56.
		LRMargin = (int)(StaticVariables.screenWidth/35.0);
		iconSize = (int)(StaticVariables.screenWidth/7.0);
		textTopMargin = (int)(StaticVariables.screenWidth*2.0/25.0);
		textSize = StaticVariables.screenWidth/23;
		TextView name = (TextView)convertView.findViewById(R.id.textView1);
		TextView time = (TextView)convertView.findViewById(R.id.textView2);
		ImageView avatar = (ImageView)convertView.findViewById(R.id.contactImage);
		TextView contactIndex = (TextView)convertView.findViewById(R.id.contactIndex);
			
		Typeface myFonts = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Thin.ttf");
		name.setTypeface(myFonts);
		time.setTypeface(myFonts);
		
		RelativeLayout.LayoutParams contactIndexLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contactIndexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		contactIndexLayoutParams.topMargin = textTopMargin;
		contactIndexLayoutParams.leftMargin = LRMargin;
		contactIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.75f);
		contactIndex.setLayoutParams(contactIndexLayoutParams);	
		
		RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(iconSize,iconSize);
		avatarLayoutParams.addRule(RelativeLayout.RIGHT_OF,contactIndex.getId());
		avatarLayoutParams.topMargin = LRMargin;
		avatarLayoutParams.bottomMargin = LRMargin;
		avatarLayoutParams.leftMargin = 2*LRMargin;
		avatar.setImageResource(R.drawable.avatar);
		avatar.setLayoutParams(avatarLayoutParams);
		
		// Half of what is left beside the avatar, shared by name and time: at 700 px, (600 − 80 −
		// 70) / 2 = 225.
		int width = (int)((StaticVariables.screenWidth*6.0/7.0 - 4*LRMargin -StaticVariables.screenWidth/10)/2.0);
		
		RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameLayoutParams.addRule(RelativeLayout.RIGHT_OF,avatar.getId());
		nameLayoutParams.topMargin = textTopMargin;
		nameLayoutParams.leftMargin = (int)(1.75*LRMargin);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		name.setLayoutParams(nameLayoutParams);		
		
		RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);
		timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		timeLayoutParams.topMargin = textTopMargin;
		timeLayoutParams.rightMargin = LRMargin;
		
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		time.setLayoutParams(timeLayoutParams);
		
		// Rows are numbered from 1, so position 0 shows "1).".
		int displayPosition = position+1;
		contactIndex.setText(""+displayPosition+").");
		
		String SHARED_PREF_NAME="MainActivityPrefFile";
		String LEVEL_SHARED_PREFFERENCE="LEVEL_SHARED_PREFFERENCE";
		String HIGHEST_SCORE="HIGHEST_SCORE";
		SharedPreferences preferenceFile = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		
		// Level 1 (the default) gives 0 coins, level 4 gives 30; a high score of 25 or more adds
		// 200 and the rated flag adds 50.
		int sharedLevelCoins = (preferenceFile.getInt(LEVEL_SHARED_PREFFERENCE, 1)-1)*10;
		int sharedHiScoreCoins =0;
		int highScore = preferenceFile.getInt(HIGHEST_SCORE, 0);
		if(highScore>=25){
			sharedHiScoreCoins =200; 
		}

		int ratedUsCoins = 0;
		if(preferenceFile.getBoolean("RATED_US_PREFERENCE", false)){
			ratedUsCoins = 50;
		}
		
		String hiddenFolder =".important";
		String fileName = StaticVariables.getFileName(mContext.getPackageName());
		String fileAddress = Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder + "/" +  fileName;
		
		// Replaces the list given to the constructor with a fresh parse of the file on every row.
		list = (DetailList) new JsonParser<DetailList>().DeSerialize(fileAddress, DetailList.class);
		
		// Example: level 3 (20) + high score 10 (0) + balance 100 + rated (50) = 170, below 200,
		// so the row is gated; level 1 with high score 30 reaches 200 and shows everything.
		int totalCoins = sharedLevelCoins +sharedHiScoreCoins+ list.getCoinBalance()+ratedUsCoins;
		if(totalCoins<200){
			if(list.getPositionsToShow().contains(position)){
				name.setTextColor(Color.argb(255, 28,1,19));
				name.setText(list.getDetailList().get(position).getName());
				time.setTextColor(Color.argb(255,194,26,1));
				time.setText("** 200 coins **");
			}else{
				name.setTextColor(Color.argb(255,194,26,1));
				time.setTextColor(Color.argb(255, 28,1,19));
				name.setText("** 200 coins **");
				// The first three rows show hours; later rows show whole days by integer division,
				// so 50 hours is 2 days and 23 hours falls to 0 and shows the "today" string.
				if(position<3){
					time.setText(""+list.getDetailList().get(position).getTime()+" hours ago");
				}else{
					int days = (list.getDetailList().get(position).getTime())/24 ;
					if(days==0){
						time.setText(mContext.getResources().getString(R.string.today));
					}else{
						time.setText(""+days+" "+mContext.getResources().getString(R.string.days_ago));
					}
				}
			}
		}else{
				name.setTextColor(Color.argb(255, 28,1,19));
				name.setText(list.getDetailList().get(position).getName());
				time.setTextColor(Color.argb(255, 28,1,19));
				if(position<3){
					time.setText(""+list.getDetailList().get(position).getTime()+" hours ago");
				}else{
					int days = (list.getDetailList().get(position).getTime())/24 ;
					if(days==0){
						time.setText(mContext.getResources().getString(R.string.today));
					}else{
						time.setText(""+days+" "+mContext.getResources().getString(R.string.days_ago));
					}
				}
		}
		
		return convertView;
	}
	
	/**
	 * Looks up the Data row with this contact id and the photo MIME type; DATA15 is the column
	 * photo rows use for image bytes. Returns a stream over the first match, or null when none
	 * exists, closing the cursor on both paths.
	 */
	public InputStream getPhotoThumbnailInputStream(Long contactId) {
	    String[] projection = { ContactsContract.Data.DATA15 };
	    String selection = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Photo.MIMETYPE + " =?";
	    String[] selectionArgs = { String.valueOf(contactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE };
	    Cursor cursor = mContext.getContentResolver().query(
	    ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
	 
	    InputStream photoThumbNailStream = null;
	    if (cursor.moveToFirst()) {
	         byte[] thumbnailPhotoByteArray = cursor.getBlob(0);
	         photoThumbNailStream = new ByteArrayInputStream(thumbnailPhotoByteArray);
	         cursor.close();
	    } else {
	         Log.e("", "Photo thumbnail not found for the given raw contact id.");
	         cursor.close();
	    }
	    return photoThumbNailStream;
	}
	public int getItemCount() {
		return itemCount;
	}
	/**
	 * Does not notify the ListView; the caller must refresh it, as TimeFragment does with
	 * invalidateViews.
	 */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
}
