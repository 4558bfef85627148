/*
 * Shows ShopAdapter's three rows under the icon bar and turns a row tap into the screen for that
 * way of earning: the coin purchase, the level game or the endless game. The icon bar and the
 * level game both come from the host, which must be a TabListActivity.
 */
package com.dev.online.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.veltario.gamelibrary.main.GameActivity;

/** The earn coins tab: the three ways to earn coins, as EkGhantaOver lists them. */
public class ShopFragment extends ListFragment {

	View v;

	public static ShopFragment newInstance(DetailList details) {
		ShopFragment f = new ShopFragment();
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
		getListView().setDividerHeight(1);
		// The icon bar gets index 5, which is the Shop icon, because the Game icon sits before it
		// in the bar.
		setListAdapter(new ShopAdapter(getActivity()));
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 buys coins and row 1 starts the level game through the host. Any other
				// position, which here is row 2, starts GameActivity in endless mode.
				if (position == 0) {
					startActivity(new Intent(getActivity(), ItemPurchaseActivity.class));
				} else if (position == 1) {
					((TabListActivity) getActivity()).callGameNormally();
				} else {
					Intent i = new Intent(getActivity(), GameActivity.class);
					i.putExtra("modeType", "endless");
					startActivity(i);
				}
			}
		});
		((TabListActivity) getActivity()).addTabIcons((LinearLayout) v.findViewById(R.id.tabElementsContainer), 5);
	}
}
