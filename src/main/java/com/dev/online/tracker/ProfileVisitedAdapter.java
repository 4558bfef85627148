/*
 * Shows up to 20 entries pairing a display name with a profile picture file, drawing each picture
 * as a circle and labelling it with the file's modification date. The constructor builds a white
 * mask with a transparent circular hole, and each row draws that mask over a scaled copy of the
 * picture. Each row also recomputes the same unlock score as ProbabilityListAdapter, loading the
 * coin balance from a JSON file on external storage. Below 200 points, only the first five rows
 * show their real picture and name. The names and pictures lists are parallel and are both indexed
 * by row position.
 */
package com.dev.online.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ProfileVisitedAdapter extends BaseAdapter {

    @Override
    public int getCount() {

        // Caps the row count at 20: 3 names give 3 rows and 30 names give 20.
        if(names.size()>5){
            if(names.size()>20)
                return 20;
            else
                return names.size();
        }
        else
            return names.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    float textSize;
    float indexTextSize;
    int LRMargin;
    int iconSize;
    int textTopMargin;
    Context mContext;
    /**
     * Must be in the same order as names, since both are indexed by the same row position.
     */
    List<File> pictures;
    List<String> names;

    ProfileVisitedAdapter(Context mContext,List<String> names,List<File> pictures){
        this.mContext=mContext;
        this.pictures=pictures;
        this.names=names;
        makeMask();
    }

    Bitmap mask=null;

    /**
     * Fills an iconSize square with opaque white, then uses CLEAR to punch a transparent circle of
     * diameter iconSize into it. Drawn over a picture of the same size, it whites out only the
     * corners outside the circle. iconSize is recomputed here so the mask matches the size getView
     * scales pictures to.
     */
    public void makeMask(){

        iconSize= (int)(StaticVariables.screenWidth/7.0);
        mask = Bitmap.createBitmap(iconSize,iconSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mask);
        c.drawColor(Color.argb(255, 255, 255, 255));
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        c.drawCircle(iconSize/2,iconSize/2, iconSize/2, p);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.list_element, parent, false);

        LRMargin=(int)(StaticVariables.screenWidth/35.0);
        iconSize= (int)(StaticVariables.screenWidth/7.0);
        textTopMargin=(int)(StaticVariables.screenWidth*2/25.0);
        // The name text uses width/23 here, while the date uses width/25. The index uses three
        // quarters of the name size.
        textSize=StaticVariables.screenWidth/23;
        indexTextSize=StaticVariables.screenWidth/25;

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
        contactIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.75f);
        contactIndex.setLayoutParams(contactIndexLayoutParams);
        RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(iconSize,iconSize);
        avatarLayoutParams.addRule(RelativeLayout.RIGHT_OF,contactIndex.getId());
        avatarLayoutParams.topMargin=LRMargin;
        avatarLayoutParams.bottomMargin=LRMargin;
        avatarLayoutParams.leftMargin=2*LRMargin;

        String SHARED_PREF_NAME = "MainActivityPrefFile";
        String LEVEL_SHARED_PREFFERENCE = "LEVEL_SHARED_PREFFERENCE";
        String HIGHEST_SCORE="HIGHEST_SCORE";

        SharedPreferences preferenceFile = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int levelScore=preferenceFile.getInt(LEVEL_SHARED_PREFFERENCE,1);
        levelScore=(levelScore-1)*10;
        int newsSrore=preferenceFile.getInt(HIGHEST_SCORE,0);
        if(newsSrore>=25)
            newsSrore=200;
        else
            newsSrore=0;
        int ratedUsBonus=0;
        if(preferenceFile.getBoolean("RATED_US_PREFERENCE",false))
            ratedUsBonus=50;

        // Rebuilds the path to the serialized DetailList on every row bind, then deserializes it
        // only to read the coin balance for the unlock total.
        String directory=".important";
        String fileName= StaticVariables.getFileName(mContext.getPackageName());
        String fileAddress= Environment.getExternalStorageDirectory().getPath()+"/"+directory+"/"+fileName;

        JsonParser<DetailList> jparser = new  JsonParser<DetailList>();
        DetailList list=jparser.DeSerialize(fileAddress,
                DetailList.class);

        int totalScore=levelScore+newsSrore+list.getCoinBalance()+ratedUsBonus;

        if(totalScore>=200) {


            // decodeFile returns null when the file is missing or cannot be decoded, so the
            // bundled avatar is used instead. The decoded bitmap is recycled once the scaled copy
            // exists.
            Bitmap bm = BitmapFactory.decodeFile(pictures.get(position).getAbsolutePath());
            if(bm==null)
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.avatar);
            Bitmap iv = Bitmap.createScaledBitmap(bm, iconSize, iconSize, true);
            bm.recycle();
            // The scaled copy is made writable through a Canvas so the mask can be painted
            // straight onto its pixels.
            iv.setHasAlpha(true);
            Canvas c = new Canvas(iv);
            if(mask==null)
                makeMask();
            c.drawBitmap(mask, 0, 0, null);
            avatar.setImageBitmap(iv);
        }
        else {
            // When locked, the first five rows still show their real picture. Later rows get the
            // default avatar.
            if(position<5) {
                Bitmap bm = BitmapFactory.decodeFile(pictures.get(position).getAbsolutePath());
                if(bm==null)
                    bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.avatar);
                Bitmap iv = Bitmap.createScaledBitmap(bm, iconSize, iconSize, true);
                bm.recycle();
                iv.setHasAlpha(true);
                Canvas c = new Canvas(iv);
                if(mask==null)
                    makeMask();
                c.drawBitmap(mask, 0, 0, null);
                avatar.setImageBitmap(iv);
            }
            else
                avatar.setImageResource(R.drawable.avatar);

        }
        avatar.setLayoutParams(avatarLayoutParams);
        int textWidth=(int)(((StaticVariables.screenWidth*6.0/7)-4*LRMargin-StaticVariables.screenWidth/10)/2.0);
        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(textWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameLayoutParams. addRule(RelativeLayout.RIGHT_OF,avatar.getId());
        nameLayoutParams.topMargin=textTopMargin;
        nameLayoutParams.leftMargin=(int)(1.25*LRMargin);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The name follows the same rule as the picture: real for every row when unlocked, and
        // only for rows 0 to 4 when locked. Other rows get the red placeholder.
        if(totalScore>=200)
            name.setText(names.get(position));
        else{
            if(position<5)
                name.setText(names.get(position));
            else{
                name.setTextColor(Color.argb(255, 194, 26, 1));
                name.setText("** 200 coins **");
            }

        }

        name.setLayoutParams(nameLayoutParams);
        RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(textWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeLayoutParams. addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeLayoutParams.topMargin=textTopMargin;
        timeLayoutParams.rightMargin=LRMargin;
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, indexTextSize);
        // The date comes from the picture file's last-modified time, for example "Mar 05", and is
        // shown whether or not the row is locked.
        time.setText(DateFormat.format("MMM dd", new Date(pictures.get(position).lastModified())));
        time.setLayoutParams(timeLayoutParams);


        contactIndex.setText((position+1)+").");

        return view;
    }
}
