/*
 * Lists the three coin-earning rows, each an icon and a text taken from two parallel resource
 * arrays by row position.
 */
package com.dev.online.tracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The three ways to earn coins: buy 200 coins, play levels, score 25 in endless mode. */
public class ShopAdapter extends BaseAdapter {

	Context mContext;
	final int[] icons = { R.drawable.free_coins, R.drawable.game_whatsapp, R.drawable.blue_diamond };
	final int[] texts = { R.string.shopBuyCoins, R.string.shopPlayLevels, R.string.shopEndlessScore };

	public ShopAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// The row count comes from texts, so icons must keep the same length and order; position
		// indexes both arrays.
		return texts.length;
	}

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
		// A new row view is inflated on every call and filled with the icon and text of that
		// position.
		View v = LayoutInflater.from(mContext).inflate(R.layout.shop_item, parent, false);
		((ImageView) v.findViewById(R.id.shopIcon)).setImageResource(icons[position]);
		((TextView) v.findViewById(R.id.shopText)).setText(texts[position]);
		return v;
	}
}
