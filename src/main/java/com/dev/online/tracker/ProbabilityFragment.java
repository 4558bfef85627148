/*
 * List fragment that shows entries from the stored DetailList in pages of five, with a tappable
 * footer to load more and a row of seven tab icons. newInstance stores a list in the arguments,
 * but onActivityCreated reads the list again from the JSON file on external storage and uses that
 * copy. Tab clicks, footer clicks and row clicks at zero coin balance are forwarded to the hosting
 * TabListActivity. updateItemCount and setClickedIcon let the host grow the list and highlight a
 * tab after onActivityCreated has run.
 */
package com.dev.online.tracker;

import android.content.Context;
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

public class ProbabilityFragment extends ListFragment {



	/**
	 * The list travels as a Serializable argument; mContext is not used.
	 */
	public static ProbabilityFragment newInstance(DetailList detailList,Context mContext){

		
		ProbabilityFragment f=new ProbabilityFragment();
		Bundle args=new Bundle();
		args.putSerializable("detailList", detailList);
		
		f.setArguments(args);
		
		return f;
	}


	View v;
	LinearLayout scrollerParent;
	int iconSize,iconCounter;
	int LRMargin,TBMargin;
	/**
	 * Number of rows shown; it starts at 5, grows by 5 per updateItemCount and never exceeds
	 * totalCount.
	 */
	int itemCount=5;
	ImageView[] tabElements=null;
	TextView more;
	ProbabilityListAdapter adapter;
	int totalCount;

		
	 String fileAddress;
	 String hiddenFolder  			= ".important";
	 DetailList detailList=null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		v=inflater.inflate(R.layout.timefragment_layout, container, false);

		

		
		return v;
	}


	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One slot per tab icon built below; setClickedIcon indexes into this array.
		tabElements=new ImageView[7];
		// Sizes scale with StaticVariables.screenWidth, which must already be set. A 1080 px width
		// gives 240 px icons, 53 px side padding and a 33 px vertical margin.
		iconSize=(int)(StaticVariables.screenWidth/4.5);
		LRMargin=(int) (StaticVariables.screenWidth* 0.0497);
		TBMargin=(int) (StaticVariables.screenWidth/32.0);
		
		getListView().setVerticalScrollBarEnabled(false);
        getListView().setDividerHeight(1);
		
		more = new TextView(getActivity());
		more.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Thin.ttf"));
		more.setBackgroundColor(0xff43d854);
		more.setText(getResources().getString(R.string.loadmore));
		more.setGravity(Gravity.CENTER);
		more.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticVariables.screenWidth/10.0f);
		more.setTextColor(Color.WHITE);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,	(int) (StaticVariables.screenWidth/6.0));
		more.setLayoutParams(params);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((TabListActivity) getActivity()).moreProbabilityClicked();
			}
		});

		// The footer is added before setListAdapter, which older Android versions require.
		getListView().addFooterView(more);

		
		 String fileName = StaticVariables.getFileName(getActivity().getPackageName());

	      //Save the path as a string value
	     
	      fileAddress= Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder+ "/" + fileName;

	      JsonParser<DetailList> mainListParser = new JsonParser<DetailList>();
	      detailList = mainListParser.DeSerialize(fileAddress,DetailList.class);

		
		
		// Assumes the file deserialized to a non-null list, whose size bounds the paging.
		totalCount=detailList.getDetailList().size();

		// With 3 stored entries, 3 rows show; with 12, 5 rows show.
		itemCount=Math.min(itemCount,totalCount);
		adapter=new ProbabilityListAdapter(detailList, getActivity().getApplicationContext());
		adapter.setItemCount(itemCount);
		setListAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps act only at a zero coin balance, opening the Shop tab with index 4.
				if(detailList.getCoinBalance()==0)
					((TabListActivity)getActivity()).onTabElementClicked("Shop",4);
			}
		});




		scrollerParent=(LinearLayout)v.findViewById(R.id.tabElementsContainer);
		LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(iconSize,iconSize);
		// Negative top and bottom margins pull the padded icons closer vertically.
		layerParams.topMargin = -TBMargin;
	    layerParams.bottomMargin = -TBMargin;
		for(int i=0;i<7;i++){
			
			iconCounter=i;
			tabElements[i]=new ImageView(getActivity());
			tabElements[i].setColorFilter(null);
			tabElements[i].setId(i);
			tabElements[i].setPadding(LRMargin, (int) (StaticVariables.screenWidth* 0.06f), LRMargin,(int) (StaticVariables.screenWidth* 0.06f));
			
			if(i==0){
				tabElements[i].setTag("ProfileStalker");
				tabElements[i].setImageResource(R.drawable.profile_whatsapp);
			}
			else if(i==1){
				tabElements[i].setTag("Admirer");
				tabElements[i].setImageResource(R.drawable.admirer_whatsapp);
			}
			else if(i==2){
				tabElements[i].setTag("ProfileVisited");
				tabElements[i].setImageResource(R.drawable.profile_by_me);
			}
			else if(i==3){
				tabElements[i].setTag("BlockedMe");
				tabElements[i].setImageResource(R.drawable.block_whatsapp);
			}
			else if(i==4){
				tabElements[i].setTag("Game");
				tabElements[i].setImageResource(R.drawable.game_whatsapp);
			}
			else if(i==5){
				tabElements[i].setTag("Shop");
				tabElements[i].setImageResource(R.drawable.shop_whatsapp);
			}
			else{
				// The last icon is this tab, so it starts with the same semi-transparent white
				// tint that setClickedIcon uses for the selection.
				tabElements[i].setTag("ProbabilitY");
				tabElements[i].setColorFilter(Color.argb(150, 255, 255, 255));
				tabElements[i].setImageResource(R.drawable.probability);
			}
			tabElements[i].setLayoutParams(layerParams);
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
	 * Clears every tint and then tints icon i, so i must be 0 to 6. Does nothing before
	 * onActivityCreated has built the array.
	 */
	void setClickedIcon(int i){
		if(tabElements!=null){
		for(int j=0;j<tabElements.length;j++)
			tabElements[j].setColorFilter(null);
	
		tabElements[i].setColorFilter(Color.argb(150, 255, 255, 255));
		}
	}

	public  void updateItemCount(){

		// Grows by 5 while more than 5 entries stay hidden; otherwise it shows all entries and
		// drops the footer. With a total of 12 the count goes 5, 10, then 12 with the footer
		// removed. With a total of 10, 10 > 10 fails, so it jumps straight to 10.
		if(totalCount>itemCount+5){
			itemCount=itemCount+5;

			adapter.setItemCount(itemCount);
		   getListView().invalidateViews();

		}
		else 
		{

			itemCount=totalCount;
			adapter.setItemCount(itemCount);
			getListView().removeFooterView(more);
			getListView().invalidateViews();
		}

		// Selects position itemCount, the first position after the rows now shown.
		getListView().setSelection(itemCount);
	}
	
	

}
