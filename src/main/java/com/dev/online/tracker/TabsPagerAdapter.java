/*
 * Supplies the six pages of the tab pager, building every page fragment once in the constructor
 * from the shared DetailList and handing those same instances back from getItem by index. Titles
 * come from string resources held in an array whose order matches the getItem switch, so position
 * 0 is the time list and 5 the probability page. Returning POSITION_NONE from getItemPosition
 * makes the pager treat every page as changed after notifyDataSetChanged. The setters swap a
 * cached fragment, and getItem returns the new one for that index from then on.
 */
package com.dev.online.tracker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter{

	/**
	 * Passed to each fragment factory below except ProfileVisitedFragment, whose newInstance takes
	 * no arguments.
	 */
	DetailList detailList;
	Context mContext;
	/**
	 * Indexed by page position; entries must stay in the same order as the getItem cases or titles
	 * will label the wrong pages.
	 */
	private String tabtitles[];
	private TimeFragment timeFragment;
	private ProbabilityFragment probabilityFragment;
	private SecretAdmirer admirerFragment;
	private BlockedMe blockedFragment;
	private ShopFragment shopFragment;
	private ProfileVisitedFragment visitedFragment ;
    
	public TabsPagerAdapter(FragmentManager fm, DetailList detailList, Context context) {
		super(fm);
		this.detailList = detailList;
		mContext=context;
		
		// Created eagerly, so getItem never constructs anything and always hands back these
		// references (or whatever a setter put in their place).
		timeFragment = TimeFragment.newInstance(detailList);
		probabilityFragment = ProbabilityFragment.newInstance(detailList,mContext);
		admirerFragment = SecretAdmirer.newInstance(detailList);
		blockedFragment = BlockedMe.newInstance(detailList);
		shopFragment = ShopFragment.newInstance(detailList);
		visitedFragment = ProfileVisitedFragment.newInstance();

		tabtitles = new String[] { mContext.getResources().getString(R.string.profileStalkers),
				mContext.getResources().getString(R.string.admirerProfiles),
				mContext.getResources().getString(R.string.profilesYouStalked),
				mContext.getResources().getString(R.string.blockedMeNames),
				mContext.getResources().getString(R.string.earnCoins),
				mContext.getResources().getString(R.string.stalkingChance)
		};

	}

	@Override
	public int getItemPosition(Object object) {
		// Tells the pager that no page keeps its position, so after notifyDataSetChanged it drops
		// the current pages and asks for them again.
		return POSITION_NONE;
	}
	
	@Override
	public Fragment getItem(int index) {

		// Only 0..5 map to a fragment; any other index falls through to null.
		switch (index) {
		case 0:
			// WhatsApp Time Tab
			return timeFragment;
		case 1:
			// Admirer Tab
			return admirerFragment;
		case 2:
			//profiles you spied
			return visitedFragment;
		case 3:
			// block me Tab
			return blockedFragment;
		case 4:
			// Shop Tab
			return shopFragment;
		case 5:
			// Probability Tab
			return probabilityFragment;
		}
		return null;
	}

	/**
	 * Must equal the number of getItem cases and title entries, all six.
	 */
	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 6;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		
		// Rebuilds the titles in the constructor's order if the array is null.
		if(tabtitles==null){
			tabtitles = new String[] { mContext.getResources().getString(R.string.profileStalkers),
					mContext.getResources().getString(R.string.admirerProfiles),
					mContext.getResources().getString(R.string.profilesYouStalked),
					mContext.getResources().getString(R.string.blockedMeNames),
					mContext.getResources().getString(R.string.earnCoins),
					mContext.getResources().getString(R.string.stalkingChance)
			};
		}
		// A position outside 0..5 throws ArrayIndexOutOfBoundsException.
		return tabtitles[position];
	}

	public SecretAdmirer getAdmirerFragment() {
		return admirerFragment;
	}

	/**
	 * Replaces the cached page for index 1; the same pattern holds for the other setters and their
	 * indexes.
	 */
	public void setAdmirerFragment(SecretAdmirer admirerFragment) {
		this.admirerFragment = admirerFragment;
	}

	public TimeFragment getTimeFragment() {
		return timeFragment;
	}

	public void setTimeFragment(TimeFragment timeFragment) {
		this.timeFragment = timeFragment;
	}

	public ProbabilityFragment getProbabilityFragment() {
		return probabilityFragment;
	}

	public void setProbabilityFragment(ProbabilityFragment probabilityFragment) {
		this.probabilityFragment = probabilityFragment;
	}

	public BlockedMe getBlockedFragment() {
		return blockedFragment;
	}

	public void setBlockedFragment(BlockedMe blockedFragment) {
		this.blockedFragment = blockedFragment;
	}

	public ShopFragment getShopFragment() {
		return shopFragment;
	}

	public void setShopFragment(ShopFragment shopFragment) {
		this.shopFragment = shopFragment;
	}

	public ProfileVisitedFragment getVisitedFragment() {
		return visitedFragment;
	}

	public void setVisitedFragment(ProfileVisitedFragment visitedFragment) {
		this.visitedFragment = visitedFragment;
	}

}
