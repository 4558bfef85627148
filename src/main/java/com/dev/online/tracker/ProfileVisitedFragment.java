/*
 * Builds a list of profile-picture files from a fixed external-storage folder and the contact
 * names matching them, then shows them through ProfileVisitedAdapter under a strip of seven tab
 * icons. onActivityCreated collects the .jpg files, sorts them newest first, and resolves each
 * file stem as a phone number through the contacts PhoneLookup provider. It falls back to the stem
 * itself, or to a "Group n" label, when no contact matches. The tab icons forward clicks to the
 * hosting TabListActivity, and setClickedIcon re-highlights one of them afterwards.
 */
package com.dev.online.tracker;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.PhoneLookup;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileVisitedFragment extends ListFragment {

    View v;
    /**
     * Stays null until onActivityCreated runs, which setClickedIcon checks before touching the
     * icons.
     */
    ImageView[] tabElements=null;
    int iconSize;
    int LRMargin;
    int TBMargin;
    int iconCounter;
    LinearLayout scrollerParent;

    public static ProfileVisitedFragment newInstance() {
        return new ProfileVisitedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.visitedfragment_layout, container,
                false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabElements=new ImageView[7];
        iconSize= (int)(StaticVariables.screenWidth/4.5);
        LRMargin=(int)(StaticVariables.screenWidth*0.0497);
        TBMargin=(int)(StaticVariables.screenWidth/32.0);

        List<String> names= new ArrayList<String>();
        List<File> pictures =new ArrayList<File>();
        File f = new File(Environment.getExternalStorageDirectory().getPath() + '/' + "WhatsApp" + '/' + "Profile Pictures");

        // A missing folder, or a null listFiles result, leaves both lists empty and gives an empty
        // adapter.
        if (f.isDirectory()) {

            File[] files = f.listFiles();
            if (files != null) {
                for (File fl : files)
                {
                    if(!fl.getAbsolutePath().contains("nomedia")){
                        // A file is kept when ".jpg" appears anywhere in its path and "nomedia"
                        // does not.
                        if(fl.getAbsolutePath().contains(".jpg")){
                            pictures.add(fl);
                        }
                    }

                }
            }
        }

        Compare comparator=new Compare();
        Collections.sort(pictures,comparator);

        // The size taken before removal decides the branch for every file, even after group files
        // are dropped below 7.
        int size=pictures.size();
        int groupNumber=1;
        for (int i = 0; i < pictures.size(); i++) {
            // The part of the file name before ".jpg" is treated as the phone number to look up.
            String[] phoneNum = pictures.get(i).getName().split(".jpg");

            Uri uri;
            Cursor cursor;
            if(size>=7) {
                // group pictures are dropped when there are enough entries
                if(phoneNum[0].contains("-")){
                    // Removing the file and stepping i back keeps the loop on the next file, and
                    // keeps pictures and names the same length and in step.
                    pictures.remove(i);
                    i--;
                    continue;
                }
                    uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum[0]));
                    cursor = getActivity().getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);

                // A null cursor or an empty result falls back to the bare file stem as the
                // displayed name.
                if(cursor==null){
                    names.add(pictures.get(i).getName().split(".jpg")[0]);
                }
                else{
                    if(cursor.moveToFirst())
                        names.add(cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME)));
                    else
                        names.add(pictures.get(i).getName().split(".jpg")[0]);

                    cursor.close();
                }
            }
            else{

                uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum[0]));
                cursor = getActivity().getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);
                if(cursor==null){
                    String[] number = pictures.get(i).getName().split(".jpg");
                    // Stems containing "-" are labelled in sorted order, so the newest such file
                    // becomes "Group 1", the next "Group 2", and so on.
                    if(number[0].contains("-")){
                        names.add("Group "+groupNumber);
                        groupNumber=groupNumber+1;
                    }
                    else
                        names.add(number[0]);
                }
                else{
                    if(cursor.moveToFirst())
                        names.add(cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME)));
                    else {
                        String[] number = pictures.get(i).getName().split(".jpg");
                        if(number[0].contains("-")){
                            names.add("Group "+groupNumber);
                            groupNumber=groupNumber+1;
                        }
                        else
                            names.add(number[0]);
                    }

                    cursor.close();
                }
            }
        }
        getListView().setDividerHeight(1);
        // The adapter receives pictures after any removals, so its rows line up with names.
        ProfileVisitedAdapter adapter = new ProfileVisitedAdapter(getActivity(), names,pictures);
        getListView().setAdapter(adapter);
        scrollerParent=(LinearLayout)v.findViewById(R.id.tabElementsContainer);
        final LinearLayout.LayoutParams scrollImagesLP= new LinearLayout.LayoutParams(iconSize,iconSize);

        // Negative top and bottom margins pull the square icons into the strip's height past their
        // padding.
        scrollImagesLP.topMargin=-TBMargin;
        scrollImagesLP.bottomMargin=-TBMargin;
        // Creates seven icons. Each tag and id pair is passed to onTabElementClicked. Index 2
        // starts highlighted with a translucent white filter, marking this screen's tab.
        for(int i=0;i<7;i++){
            iconCounter=i;
            tabElements[i]=new ImageView(getActivity());
            tabElements[i].setColorFilter(null);
            tabElements[i].setId(i);

            tabElements[i].setPadding(LRMargin,(int)(StaticVariables.screenWidth*0.06f),LRMargin,(int)(StaticVariables.screenWidth*0.06f));
            if(i==0){
                tabElements[i].setTag("ProfileStalker");
                tabElements[i].setImageResource(R.drawable.profile_whatsapp);


            }
            else if(i==1){
                tabElements[i].setTag("Admirer");
                tabElements[i].setImageResource(R.drawable.admirer_whatsapp);

            }
            else if(i==2) {
                tabElements[i].setTag("ProfileVisited");
                tabElements[i].setColorFilter(Color.argb(150, 255, 255, 255));
                tabElements[i].setImageResource(R.drawable.profile_by_me);


            }
            else if(i==3) {
                tabElements[i].setTag("BlockedMe");
                tabElements[i].setImageResource(R.drawable.block_whatsapp);

            }
            else if(i==4) {
                tabElements[i].setTag("Game");
                tabElements[i].setImageResource(R.drawable.game_whatsapp);

            }
            else if(i==5) {
                tabElements[i].setTag("Shop");
                tabElements[i].setImageResource(R.drawable.shop_whatsapp);

            }
            else {
                tabElements[i].setTag("ProbabilitY");
                tabElements[i].setImageResource(R.drawable.probability);
            }
            tabElements[i].setLayoutParams(scrollImagesLP);
            tabElements[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TabListActivity)getActivity()).onTabElementClicked(v.getTag().toString(),v.getId());
                }
            });
            scrollerParent.addView(tabElements[i]);

        }

    }
    /**
     * Clears the filter on every icon, then highlights index i, which must be 0 to 6. Before
     * onActivityCreated has run it does nothing.
     */
    void setClickedIcon(int i){
        if(tabElements!=null) {

            for (int j = 0; j < tabElements.length; j++) {
                tabElements[j].setColorFilter(null);
            }
            tabElements[i].setColorFilter(Color.argb(150, 255, 255, 255));
        }
    }

    /**
     * Orders files by descending modification time, so a file modified at 200 sorts before one
     * modified at 100.
     */
    class Compare implements Comparator<File>{
        @Override
        public int compare(File lhs, File rhs) {
            return Long.compare(rhs.lastModified(), lhs.lastModified());
        }
    }

}
