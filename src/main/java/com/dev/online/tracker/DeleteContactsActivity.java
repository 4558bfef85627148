/*
 * Lists the stored entries with checkboxes and deletes the checked ones when OK is tapped, then
 * closes. Back is refused with a toast, so OK is the only way out. Screen dimensions are written
 * into StaticVariables in onCreate and onResume, and the layout code here and in DeleteAdapter
 * sizes views from them.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DeleteContactsActivity extends Activity{
	
	DeleteAdapter adapter;
	int itemCount = 5;//just a default value
	ArrayList<Integer> positionsSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared screen size must be set before the view sizing below and before the adapter
		// binds any row.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		StaticVariables.screenWidth = displaymetrics.widthPixels;
		StaticVariables.screenHeight = displaymetrics.heightPixels;
		setContentView(R.layout.delete_contacts);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// On a 1080 px wide screen, these margins are 21 px.
		titleParams.leftMargin = (int)(StaticVariables.screenWidth / 50d);
		titleParams.topMargin = (int)(StaticVariables.screenWidth / 50d);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		TextView deleteContacts = (TextView)findViewById(R.id.titleDelete);
		deleteContacts.setLayoutParams(titleParams);
		deleteContacts.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticVariables.screenHeight/ 20f);
		deleteContacts.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
		deleteContacts.setText(getResources().getString(R.string.delContacts));
		TextView ok = (TextView)findViewById(R.id.okButton);
		ok.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
		ListView deleteList = (ListView)findViewById(R.id.deleteList);
		deleteList.setDividerHeight(1);
        deleteList.setVerticalScrollBarEnabled(false);
        String hiddenFolder = ".important", fileAddress;
        String fileName = StaticVariables.getFileName(getPackageName());
    	fileAddress = Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder + "/" + fileName;
    	DetailList inputList;
    	inputList = (DetailList)new JsonParser<>().DeSerialize(fileAddress, DetailList.class);
		// The row count is fixed here; a missing or unreadable file makes inputList null and shows
		// no rows.
		itemCount = inputList == null ? 0 : inputList.getDetailList().size();
		adapter = new DeleteAdapter(getApplicationContext(), itemCount);
		deleteList.setAdapter(adapter);
		positionsSelected = new ArrayList<>();
		LinearLayout okContainer = (LinearLayout)findViewById(R.id.okContainer);
		okContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects checked positions in ascending order; unset positions read as false.
				for(int i = 0 ; i < itemCount ; i++){
					if(adapter.mCheckStates.get(i)){
						positionsSelected.add(i);
					}
				}
				String hiddenFolder = ".important", fileAddress;
		        String fileName = StaticVariables.getFileName(getPackageName());
		        fileAddress = Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder + "/" + fileName;
		        DetailList inputList = null;
		        // The file is read again here, so the removal works on its current contents rather
		        // than the copy loaded in onCreate.
		        inputList = (DetailList)new JsonParser<>().DeSerialize(fileAddress, DetailList.class);
				// Each removal shifts the later entries left by one, so the i-th selected index is
				// reduced by i. For selections [1, 3, 4], this removes index 1, then 2 (originally
				// 3), then 2 (originally 4). The difference is an int, so List.remove(int) removes
				// by index, not by value.
				for(int i = 0 ; i < positionsSelected.size() ; i++)
					inputList.getDetailList().remove(positionsSelected.get(i) - i); 
				new JsonParser<>().Serialize(inputList, fileAddress);
				Log.i("positionsSelected", "positionsSelected  ****"+positionsSelected);
				DeleteContactsActivity.this.finish();
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the activity stays open and only the OK handler calls finish.
		Toast.makeText(getApplicationContext(), "Please click on \" OK \" to close!", Toast.LENGTH_LONG).show();
		return;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Screen dimensions are read again on resume so the shared values match the current
		// display.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		StaticVariables.screenWidth = displaymetrics.widthPixels;
		StaticVariables.screenHeight = displaymetrics.heightPixels;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
}
