/*
 * Renders a ranked list of names and percentage values from a DetailList, hiding part of each row
 * until the user's combined score reaches 200. Each getView call inflates a fresh row and sizes
 * its index, avatar and two text fields from the screen width. It then reads level, highest score
 * and rating flags from shared preferences, adds the list's coin balance, and picks which field to
 * show and which to replace with the "** 200 coins **" placeholder. The row count comes only from
 * setItemCount, so callers must set it before the list is shown.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Rows are indexed by position into list.getDetailList(), so the count given to setItemCount must
 * not exceed that list's size.
 */
public class ProbabilityListAdapter extends BaseAdapter {

    /**
     * Returns the value stored by setItemCount, which stays 0 until it is called, so the list
     * shows nothing before then.
     */
    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    Context mContext;
    DetailList list;
    Activity activity;
    int visibleNamesCounter=3;
    float textSize;
    int LRMargin;
    int iconSize;
    int textTopMargin;
    private int itemCount;


    public ProbabilityListAdapter(DetailList list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.list_element, parent, false);

        // All sizes scale with the screen width. For a width of 1080 this gives LRMargin 30,
        // iconSize 154, textTopMargin 86 and a text size of about 43 px.
        LRMargin=(int)(StaticVariables.screenWidth/35.0);
        iconSize= (int)(StaticVariables.screenWidth/7.0);
        textTopMargin=(int)(StaticVariables.screenWidth*2/25.0);
        textSize=StaticVariables.screenWidth/25;

        TextView name = (TextView) view
                .findViewById(R.id.textView1);
        TextView time = (TextView) view
                .findViewById(R.id.textView2);

        ImageView avatar = (ImageView)view.findViewById(R.id.contactImage) ;
        TextView contactIndex =(TextView)view.findViewById(R.id.contactIndex) ;

        Typeface myFont= Typeface.createFromAsset(mContext.getAssets(), "Roboto-Thin.ttf");

        name.setTypeface(myFont);
        time.setTypeface(myFont);
        RelativeLayout.LayoutParams contactIndexLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactIndexLayoutParams. addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contactIndexLayoutParams.topMargin=textTopMargin;
        contactIndexLayoutParams.leftMargin=LRMargin;
        // The index number is drawn at three quarters of the main text size.
        contactIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.75f);
        contactIndex.setLayoutParams(contactIndexLayoutParams);
        RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(iconSize,iconSize);
        avatarLayoutParams.addRule(RelativeLayout.RIGHT_OF,contactIndex.getId());
        avatarLayoutParams.topMargin=LRMargin;
        avatarLayoutParams.bottomMargin=LRMargin;
        avatarLayoutParams.leftMargin=2*LRMargin;
        avatar.setImageResource(R.drawable.avatar);
        avatar.setLayoutParams(avatarLayoutParams);
        // Splits what is left after the avatar area and margins equally between the name and value
        // columns. For a width of 1080: (925.7 - 120 - 108) / 2 gives 348 px each.
        int textWidth=(int)(((StaticVariables.screenWidth*6.0/7)-4*LRMargin-StaticVariables.screenWidth/10)/2.0);
        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(textWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameLayoutParams. addRule(RelativeLayout.RIGHT_OF,avatar.getId());
        nameLayoutParams.topMargin=textTopMargin;
        nameLayoutParams.leftMargin=2*LRMargin;
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        name.setLayoutParams(nameLayoutParams);
        RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(textWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeLayoutParams. addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeLayoutParams.topMargin=textTopMargin;
        timeLayoutParams.rightMargin=LRMargin;
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        time.setLayoutParams(timeLayoutParams);


        // Shows a one-based rank, so position 0 reads "1).".
        contactIndex.setText((position+1)+").");


        String SHARED_PREF_NAME = "MainActivityPrefFile";
        String LEVEL_SHARED_PREFFERENCE = "LEVEL_SHARED_PREFFERENCE";
        String HIGHEST_SCORE="HIGHEST_SCORE";

        // The same preference file and keys are read in ProfileVisitedAdapter, so both lists
        // unlock at the same total.
        SharedPreferences preferenceFile = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int levelScore=preferenceFile.getInt(LEVEL_SHARED_PREFFERENCE,1);
        // The level defaults to 1, which is worth 0 points, and each level above it adds 10. Level
        // 4 gives 30.
        levelScore=(levelScore-1)*10;
        int newsSrore=preferenceFile.getInt(HIGHEST_SCORE,0);
        // A stored highest score of 25 or more counts as a flat 200 points, which alone is enough
        // to unlock. Anything lower counts as 0.
        if(newsSrore>=25)
            newsSrore=200;
        else
            newsSrore=0;
        int ratedUsBonus=0;
        if(preferenceFile.getBoolean("RATED_US_PREFERENCE",false))
            ratedUsBonus=50;
        // For example, level 6 (50) plus rated (50) plus 100 coins makes 200, which reaches the
        // unlock threshold.
        int totalScore=levelScore+newsSrore+list.getCoinBalance()+ratedUsBonus;

        if(totalScore<200){

            // While locked, rows in getPositionsToShow reveal the name and hide the value. Every
            // other row reveals the value and hides the name, so no locked row shows both.
            if(list.getPositionsToShow().contains(position)){
                name.setTextColor(Color.argb(255, 28, 1, 19));
                name.setText((list.getDetailList().get(position)).getName());
                time.setTextColor(Color.argb(255, 194, 26, 1));
                time.setText("** 200 coins **");
            }

            else{
                name.setTextColor(Color.argb(255, 194, 26, 1));
                time.setTextColor(Color.argb(255, 28, 1, 19));
                name.setText("** 200 coins **");
                time.setText((list.getDetailList().get(position)).getProbability()+" % chances");
            }

        }
        else{
            // Once unlocked, every row shows both the name and the value in the dark colour.
            name.setTextColor(Color.argb(255, 28, 1, 19));
            name.setText((list.getDetailList().get(position)).getName());
            time.setTextColor(Color.argb(255, 28, 1, 19));
            time.setText((list.getDetailList().get(position)).getProbability()+" % chances");
        }


        return view;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
