/*
 * Adapter for a fixed number of rows, each showing an entry name from the stored DetailList and a
 * checkbox. Rows are inflated fresh on every bind, so checkbox state lives in mCheckStates keyed
 * by position, and DeleteContactsActivity reads that array directly. The name file is deserialized
 * again for each row.
 */
package com.dev.online.tracker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DeleteAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

	Context mContext; 
	int itemCount;
	String fileAddress, hiddenFolder = ".important";
	SparseBooleanArray mCheckStates;
	/**
	 * The count is fixed here and also sizes the initial capacity of the check-state array; it
	 * does not follow later changes to the file.
	 */
	DeleteAdapter(Context context, int ItemCount){
		mContext = context;
		itemCount = ItemCount;
		mCheckStates = new SparseBooleanArray(itemCount);
	}
	@Override
	public int getCount() {
		return itemCount;
	}

	/**
	 * Rows are identified only by position, so no item object or stable id is supplied.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new row and re-reads the file to get the
		// name.
		View v = LayoutInflater.from(mContext).inflate(R.layout.delet_list_item, parent, false);
		String fileName = StaticVariables.getFileName(mContext.getPackageName());
    	fileAddress = Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder + "/" + fileName;
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams((int)(StaticVariables.screenWidth * 0.73), LinearLayout.LayoutParams.WRAP_CONTENT);
		nameParams.leftMargin = (int)(StaticVariables.screenWidth / 100d);
		nameParams.rightMargin = (int)(StaticVariables.screenWidth / 100d);
		nameParams.topMargin = (int)(StaticVariables.screenWidth / 100d);
		TextView name = (TextView)v.findViewById(R.id.deleteName);
		name.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf"));
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticVariables.screenHeight/ 30f);
		name.setTextColor(Color.BLACK);
		name.setLayoutParams(nameParams);
		LinearLayout.LayoutParams tickParams = new LinearLayout.LayoutParams((int)(StaticVariables.screenWidth * 0.22), (int)(StaticVariables.screenWidth *0.22));
		tickParams.leftMargin = (int)(StaticVariables.screenWidth / 100d);
		tickParams.rightMargin = (int)(StaticVariables.screenWidth / 100d);
		tickParams.topMargin = (int)(StaticVariables.screenWidth / 100d);
		tickParams.bottomMargin = (int)(StaticVariables.screenWidth / 100d);
		CheckBox tick = (CheckBox)v.findViewById(R.id.okCheckbox);
		// The tag carries the position so the single shared listener knows which row changed. The
		// checked state is restored before the listener is attached, so restoring it does not
		// write back into mCheckStates.
		tick.setTag(position);
		tick.setChecked(mCheckStates.get(position, false));
		tick.setOnCheckedChangeListener(this);
		tick.setButtonDrawable(R.drawable.checkbox_drawable);
		tick.setLayoutParams(tickParams);
		DetailList inputList = null;
		try {
			inputList = (DetailList)new JsonParser<>().DeSerialize(fileAddress, DetailList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(inputList == null){
			name.setText("Sorry, unable to generate data! Please try again!");
		}else{
			// position must be smaller than the list size; the row count comes from the size read
			// when the activity was created.
			name.setText(inputList.getDetailList().get(position).getName());
		}
		return v;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The Integer tag set in getView is unboxed to the position key.
		mCheckStates.put((Integer) buttonView.getTag(), isChecked);
		
	}
	  public boolean isChecked(int position) {
	        return mCheckStates.get(position, false);
	    }

	    public void setChecked(int position, boolean isChecked) {
	        mCheckStates.put(position, isChecked);

	    }

	    /**
	     * Flips the stored state for a position whose checkbox may not currently be on screen; an
	     * unset position counts as false, so the first toggle sets it to true.
	     */
	    public void toggle(int position) {
	        setChecked(position, !isChecked(position));

	    }

}
