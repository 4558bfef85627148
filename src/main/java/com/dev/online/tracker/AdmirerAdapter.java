/*
 * Builds each row of a fixed-length ranked list, showing either a name or a coin prompt. For every
 * row, getView sizes the child views from StaticVariables.screenWidth and picks a rank icon by
 * position. It then adds up a coin total from the MainActivityPrefFile preferences and from a
 * DetailList read as JSON from external storage. Below 200 coins, most rows show a placeholder
 * instead of the name from the list given to the constructor. The row count comes from itemCount,
 * which setItemCount can change, not from the size of that list.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

public class AdmirerAdapter extends BaseAdapter 
{
	Context mContext;
	Activity activity;
	ArrayList<String> list,namesList;
	/**
	 * Row count reported by getCount and getItemCount; defaults to 5 and is set independently of
	 * the size of list.
	 */
	private int itemCount=5;
	int iconSize,heartMargin,heartSize,textTopMargin,LRMargin;
	float textSize;
	/**
	 * While coins are short, rows whose position modulo 5 is below this value show the
	 * placeholder, so with 4 only the fifth row of each group of five shows its name.
	 */
	int visibleNamesCounter=4;
	String fileAddress;
	/**
	 * Folder directly under the external storage root that holds the JSON file read in getView.
	 */
	String hiddenFolder=".important";
	int coinBal;
	
	public AdmirerAdapter(ArrayList<String> list,Context context,int coinBal) 
	{
		this.list=list;
		this.mContext=context;
		this.coinBal=coinBal;
	}

	@Override
	public int getCount()
	{
		return itemCount;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	/**
	 * Inflates a fresh row on every call. Sizes are fractions of the screen width: with a width of
	 * 1080 px, LRMargin is 30, iconSize 154, heartSize 98, heartMargin 58, textTopMargin 86 and
	 * textSize 46 px, because the integer division for textSize happens before the float
	 * conversion.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		String fileName=StaticVariables.getFileName(mContext.getPackageName());
		namesList=new ArrayList<String>();
		
		View v= LayoutInflater.from(mContext).inflate(R.layout.admirer_list,parent,false);
		
		LRMargin=StaticVariables.screenWidth/35;
		iconSize=StaticVariables.screenWidth/7;
		heartSize=StaticVariables.screenWidth/11;
		heartMargin=(int) (StaticVariables.screenWidth*0.054f);
		textTopMargin=StaticVariables.screenWidth*2/25;
		textSize=(StaticVariables.screenWidth)/(23);
		
		TextView name=(TextView) v.findViewById(R.id.textView1Admirer);
		ImageView contactImage=(ImageView)v.findViewById(R.id.contactImageAdmirer);
		TextView contactIndex=(TextView) v.findViewById(R.id.contactIndexAdmirer);
		ImageView heartImage=(ImageView) v.findViewById(R.id.heartImageAdmirer);
		ImageView happinessMeter = (ImageView) v.findViewById(R.id.happinessMeter);
		
		name.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"Roboto-Thin.ttf"));
		
		LayoutParams idParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		idParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		idParams.topMargin=textTopMargin;
		idParams.leftMargin=LRMargin;
		contactIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*0.75f);
		contactIndex.setLayoutParams(idParams);
		
		LayoutParams iconParam=new LayoutParams(iconSize, iconSize);
		iconParam.addRule(RelativeLayout.RIGHT_OF,contactIndex.getId());
		iconParam.topMargin=LRMargin;
		iconParam.bottomMargin=LRMargin;
		iconParam.leftMargin=LRMargin*2;
		contactImage.setImageResource(R.drawable.avatar);
		contactImage.setLayoutParams(iconParam);
		
		// The name gets what is left of the row after the icon, margins and heart: for width 1080,
		// 925.7 - 120 - 108 - 98 = 599.7, truncated to 599 px.
		int nameWidth=(int) ((StaticVariables.screenWidth*(6.0/7))-(4*LRMargin)-(StaticVariables.screenWidth/10)-heartSize);
		LayoutParams nameParams=new LayoutParams(nameWidth, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.RIGHT_OF,contactImage.getId());
		nameParams.topMargin=textTopMargin;
		nameParams.leftMargin=(int) (1.75*LRMargin);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		name.setLayoutParams(nameParams);
		
		LayoutParams heartParams=new LayoutParams(heartSize, heartSize);
		heartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		heartParams.topMargin=heartMargin;
		heartParams.rightMargin=LRMargin;
		heartParams.bottomMargin=heartMargin;
		heartImage.setLayoutParams(heartParams);
		
		LayoutParams happinessMeterParams=new LayoutParams(heartSize, heartSize);
		happinessMeterParams.addRule(RelativeLayout.LEFT_OF,heartImage.getId());
		happinessMeterParams.topMargin=heartMargin;
		happinessMeterParams.rightMargin=(int) (LRMargin/2f);
		happinessMeterParams.bottomMargin=heartMargin;
		
		// Positions 0 to 3 each get their own rank icon, and every later position shares one
		// fallback icon.
		if(position==0)
			heartImage.setImageResource(R.drawable.admirer_whatsapp);
		else if(position==1)
			heartImage.setImageResource(R.drawable.second_admirer);
		else if(position==2)
			heartImage.setImageResource(R.drawable.third_admirer);
		else if(position==3)
			heartImage.setImageResource(R.drawable.fourth_admirer);
		else
			heartImage.setImageResource(R.drawable.crying);
		
		// Displays a one-based index, e.g. "1)." for position 0.
		contactIndex.setText(""+(position+1)+").");
		
		fileAddress=Environment.getExternalStorageDirectory().getPath()+"/"+hiddenFolder+"/"+fileName;
		// The stored coin balance is read again from external storage every time a row is built.
		DetailList inputList=(DetailList) new JsonParser<DetailList>().DeSerialize(fileAddress, DetailList.class);
		
		String SHARED_PREF_NAME="MainActivityPrefFile";
		String LEVEL_SHARED_PREFFERENCE="LEVEL_SHARED_PREFFERENCE";
		String HIGHEST_SCORE="HIGHEST_SCORE";
		
		SharedPreferences preferenceFile=mContext.getSharedPreferences(SHARED_PREF_NAME, 0);
		// Each level past the first is worth 10 coins, so the default level of 1 gives 0.
		int gameCoins=(10*(preferenceFile.getInt(LEVEL_SHARED_PREFFERENCE, 1)-1));
		int bonusCoins=0,ratingCoins=0;
		
		int highestScore=preferenceFile.getInt(HIGHEST_SCORE, 0);
		if(highestScore>=25)
			bonusCoins=200;
		
		boolean ratedOurApp=preferenceFile.getBoolean("RATED_US_PREFERENCE", false);
		if(ratedOurApp)
			ratingCoins=50;
		
		// Example: level 4 gives 30, a highest score of 30 adds 200, a rating adds 50, and a
		// stored balance of 0 makes 280, which is enough to reveal every name.
		int coinTot=gameCoins+bonusCoins+inputList.getCoinBalance()+ratingCoins;
		
		// Names stay hidden until the user has collected 200 coins
		if(coinTot<200)
		{
			// With visibleNamesCounter at 4, positions 0 to 3 show the placeholder and position 4
			// (4 % 5 = 4) shows the real name.
			if(position%5<visibleNamesCounter)
			{
				name.setTextColor(Color.argb(255, 194, 26, 1));
				name.setText("** 200 coins **");
			}
			else
			{
				name.setTextColor(Color.argb(255, 28, 1, 19));
				name.setText(list.get(position));
			}
		}
		else
		{
			name.setTextColor(Color.argb(255, 28, 1, 19));
			name.setText(list.get(position));
		}

		
		return v;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount)
	{
		this.itemCount=itemCount;
	}
	
}
