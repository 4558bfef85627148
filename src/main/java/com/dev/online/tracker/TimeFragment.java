/*
 * Shows the first tab: a list of DetailList entries revealed five at a time behind a "load more"
 * footer, above a row of seven icon buttons that report clicks to the host activity. newInstance
 * stores the DetailList in the arguments, but onActivityCreated re-reads it from a JSON file on
 * external storage and uses that copy. The host must be a TabListActivity implementing
 * TabElementClickedListener: onAttach casts it to the listener, and onActivityCreated reads its
 * preferences and contact ids. updateItemCount grows the visible rows and setClickedIcon moves the
 * highlight between icons.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TimeFragment extends ListFragment {

	ArrayList<Long> myContactIds;
	LinearLayout scrollerParent;
	private DetailList detailList;
	boolean premiumUnlocked;
	View v;
	final String hiddenFolder =".important";
	String fileAddress;
	/**
	 * itemCount starts at 5, the page size for the list; totalCount is the entry count; the three
	 * size fields are pixels derived from screen width.
	 */
	int itemCount=5,totalCount,LRMargin,TBMargin,iconSize;
	TimeListAdapter adapter;
	/**
	 * Stays null until onActivityCreated fills seven icons, which is why setClickedIcon checks it
	 * first.
	 */
	ImageView tabElements[] =null;
	TextView more;
	TabElementClickedListener mCallback ;
	
	/**
	 * Holds the loop index only; click listeners read the clicked view's tag and id instead, since
	 * by click time this field is 6.
	 */
	int iconCounter;
	/**
	 * Receives the icon's tag string and its view id, which equals its index 0 to 6.
	 */
	interface TabElementClickedListener{
		public void onTabElementClicked(String tag,int clickedPosition);
	}
	
	public static TimeFragment newInstance(DetailList details) {
		TimeFragment f = new TimeFragment();

		// Supply the detail list as an argument.
		Bundle args = new Bundle();
		// Stored under "detailList" as a Serializable; this class itself loads its data from the
		// file in onActivityCreated.
		args.putSerializable("detailList", details);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			// The result of super is discarded in favour of timefragment_layout; ListFragment's
			// getListView later needs that layout to contain a ListView with the list id.
			super.onCreateView(inflater, container, savedInstanceState);
			v = inflater.inflate(R.layout.timefragment_layout, container, false);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String fileName = StaticVariables.getFileName(getActivity().getPackageName());
		
		fileAddress = Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder + "/" +  fileName;
		// Rebuilds the data from the file on external storage, and totalCount is taken from this
		// copy.
		detailList = new JsonParser<DetailList>().DeSerialize(fileAddress, DetailList.class);
		totalCount = detailList.getDetailList().size();
		tabElements = new ImageView[7];
		
		// For a 720 px wide screen: iconSize 160, LRMargin 35 (35.784 truncated), TBMargin 22.
		iconSize = (int) (StaticVariables.screenWidth/4.5);
		LRMargin = (int)(StaticVariables.screenWidth*0.0497); //25/503
		TBMargin = (int)(StaticVariables.screenWidth/32.0);
		
		getListView().setVerticalScrollBarEnabled(false);
		getListView().setDividerHeight(1);
		// Both casts throw ClassCastException if the host is not a TabListActivity; the flag
		// defaults to false.
		premiumUnlocked = ((TabListActivity)getActivity()).mainSharedPref.getBoolean("premiumUnlocked",false);
		myContactIds = ((TabListActivity)getActivity()).myContactIds;
		
		more = new TextView(getActivity());
		Typeface myFonts = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Thin.ttf");
		more.setTypeface(myFonts);
		more.setBackgroundColor(0xff43d854);
		more.setText(getResources().getString(R.string.loadmore));
		more.setGravity(Gravity.CENTER);
		// Sized from screen width: at 720 px the text is 72 px and the footer 120 px tall.
		more.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticVariables.screenWidth/10.0f);
		more.setTextColor(Color.WHITE);
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)((StaticVariables.screenWidth/6.0)));
		more.setLayoutParams(params);
		
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TabListActivity)getActivity()).moreTimeClicked();
			}
		});
		
		// Added before setListAdapter, which older Android versions require for footer views.
		getListView().addFooterView(more);
		
		// Never shows more rows than entries exist: with 3 entries itemCount becomes 3.
		itemCount = Math.min(itemCount, totalCount);
		adapter = new TimeListAdapter(detailList,getActivity().getApplicationContext(),premiumUnlocked,myContactIds);
		adapter.setItemCount(itemCount);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id){
					// A row click acts only when the coin balance is exactly 0, sending the "Shop"
					// tag with position 4 to the activity.
					if(detailList.getCoinBalance()==0){
							((TabListActivity)getActivity()).onTabElementClicked("Shop", 4);
					}
				}
			});
		
		scrollerParent = (LinearLayout) v.findViewById(R.id.tabElementsContainer);
		
		// One params object is shared by all seven icons; the negative top and bottom margins of
		// TBMargin pull each icon into the row's edges.
		LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(iconSize,iconSize);
		elementParams.topMargin = -TBMargin;
		elementParams.bottomMargin = -TBMargin;
		
		// Each icon gets its index as view id and a fixed tag; icon 0 starts highlighted with the
		// same translucent white filter setClickedIcon applies.
		for(int i=0;i<7;i++){
			iconCounter=i;
			tabElements[iconCounter]=new ImageView(getActivity());
			tabElements[iconCounter].setColorFilter(null);
			tabElements[iconCounter].setId(iconCounter);
			tabElements[iconCounter].setPadding(LRMargin, (int)(StaticVariables.screenWidth*0.06f), LRMargin, (int)(StaticVariables.screenWidth*0.06f));
			if(iconCounter==0){
				tabElements[iconCounter].setTag("ProfileStalker");
				tabElements[iconCounter].setColorFilter(Color.argb(150, 255, 255, 255));
				tabElements[iconCounter].setImageResource(R.drawable.profile_whatsapp);	
			}else if(iconCounter==1){
				tabElements[iconCounter].setTag("Admirer");
				tabElements[iconCounter].setImageResource(R.drawable.admirer_whatsapp);
			}else if(iconCounter==2){
				tabElements[iconCounter].setTag("ProfileVisited");
				tabElements[iconCounter].setImageResource(R.drawable.profile_by_me);
			}else if(iconCounter==3){
				tabElements[iconCounter].setTag("BlockedMe");
				tabElements[iconCounter].setImageResource(R.drawable.block_whatsapp);
			}else if(iconCounter==4){
				tabElements[iconCounter].setTag("Game");
				tabElements[iconCounter].setImageResource(R.drawable.game_whatsapp);
			}else if(iconCounter==5){
				tabElements[iconCounter].setTag("Shop");
				tabElements[iconCounter].setImageResource(R.drawable.shop_whatsapp);
			}else{
				tabElements[iconCounter].setTag("ProbabilitY");
				tabElements[iconCounter].setImageResource(R.drawable.probability);
			}
			
			tabElements[iconCounter].setLayoutParams(elementParams);
			tabElements[iconCounter].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.onTabElementClicked(v.getTag().toString(),v.getId());
				}
			});
			
			scrollerParent.addView(tabElements[iconCounter]);
		}
	}
	
    /**
     * Clears every filter, then highlights icon i; i must be 0 to 6 or the array access throws.
     */
    void setClickedIcon(int i){
	  if(tabElements!=null){
		  for(int j=0;j<tabElements.length;j++){
			  tabElements[j].setColorFilter(null);
		  }
		  
		tabElements[i].setColorFilter(Color.argb(150, 255, 255, 255));
	 }
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
			try{
				// Rethrown with a message naming the activity so a missing interface is clear at
				// attach time.
				mCallback=(TabElementClickedListener) activity;
			}catch(ClassCastException e){
				throw new ClassCastException(activity.toString()+" must implement TabElementClickedListener");
			}
	}
	
	/**
	 * Example with 12 entries: from 5, 12 > 10 gives 10; next call, 12 > 15 fails, so itemCount
	 * becomes 12 and the footer is removed.
	 */
	public void updateItemCount(){
		
		if(totalCount>itemCount+5){
			itemCount=itemCount+5;
			adapter.setItemCount(itemCount);
			getListView().invalidateViews();
		}else{
			itemCount=totalCount;
			adapter.setItemCount(itemCount);
			if(more!=null){
				getListView().removeFooterView(more);
			}
			getListView().invalidateViews();
		}
		
		// Scrolls to position itemCount, just after the last row now shown.
		getListView().setSelection(itemCount);
	}
	
}
