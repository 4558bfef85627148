/*
 * Shows the admirer names from the data file as a list under the shared icon bar, with the Admirer
 * icon marked. When the activity is created it reads the JSON data file from external storage
 * itself. It adds the coin sum from the main preferences and hands both to AdmirerAdapter. The
 * host must be a TabListActivity, which draws the icon bar.
 */
package com.dev.online.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The secret admirers tab: five admirer rows under the icon bar. */
public class SecretAdmirer extends ListFragment {

	View v;
	final String hiddenFolder = ".important";

	public static SecretAdmirer newInstance(DetailList details) {
		SecretAdmirer f = new SecretAdmirer();
		Bundle args = new Bundle();
		args.putSerializable("detailList", details);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.timefragment_layout, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String fileAddress = Environment.getExternalStorageDirectory().getPath() + "/" + hiddenFolder + "/"
				+ StaticVariables.getFileName(getActivity().getPackageName());
		DetailList detailList = new JsonParser<DetailList>().DeSerialize(fileAddress, DetailList.class);

		SharedPreferences preferenceFile = getActivity().getSharedPreferences("MainActivityPrefFile", Context.MODE_PRIVATE);
		// Coin sum is (level − 1) × 10, plus 200 once the best score reaches 25, plus the file's
		// balance, plus 50 after rating. For example, level 3, score 24, balance 7 and rated give
		// 20 + 0 + 7 + 50 = 77. Missing keys count as level 1, score 0, not rated.
		int coinBalance = (preferenceFile.getInt("LEVEL_SHARED_PREFFERENCE", 1) - 1) * 10
				+ (preferenceFile.getInt("HIGHEST_SCORE", 0) >= 25 ? 200 : 0)
				+ detailList.getCoinBalance()
				+ (preferenceFile.getBoolean("RATED_US_PREFERENCE", false) ? 50 : 0);

		getListView().setDividerHeight(1);
		setListAdapter(new AdmirerAdapter(detailList.getAdmirerList(), getActivity(), coinBalance));
		((TabListActivity) getActivity()).addTabIcons((LinearLayout) v.findViewById(R.id.tabElementsContainer), 1);
	}
}
