/*
 * Serializable model holding one user's stored state: a list of Detail entries, update and install
 * times, a block message and date, positions to show, an admirer list, a coin balance and an
 * ad-removal flag. EkGhantaOver reads it back through JsonParser.DeSerialize from a file on
 * external storage and uses only the coin balance. Every accessor is a plain get or set with no
 * checks or copying.
 */
package com.dev.online.tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailList implements Serializable{

    private static final long serialVersionUID = 330228142835578376L;

    /**
     * The getter returns this same list, so callers that change it change the stored state. It
     * stays null until a constructor or setter assigns it.
     */
    private List<Detail> detailList;
    private long lastUpdate, installDate;
    private String blockMsg;
    /**
     * Zero doubles as the unset value, as with the other long fields, which default to 0.
     */
    private long blockDate= 0;
    private List<Integer> positionsToShow;
    private ArrayList<String> admirerList;
    private int coinBalance = 0;
    private boolean adRemoved = false;

    public DetailList() {
    }

    /**
     * Sets only the entries and lastUpdate. installDate and blockDate stay 0, blockMsg and the
     * lists stay null, coinBalance is 0 and adRemoved is false.
     */
    public DetailList(ArrayList<Detail> detailList,  long lastUpdate){
        super();
        this.detailList = detailList;
        this.lastUpdate = lastUpdate;

    }

    public List<Detail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<Detail> detailList) {
        this.detailList = detailList;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getInstallDate() {
        return installDate;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
    }

    public String getBlockMsg() {
        return blockMsg;
    }

    public void setBlockMsg(String blockMsg) {
        this.blockMsg = blockMsg;
    }

    public long getBlockDate() {
        return blockDate;
    }

    public void setBlockDate(long blockDate) {
        this.blockDate = blockDate;
    }

    public List<Integer> getPositionsToShow() {
        return positionsToShow;
    }

    public void setPositionsToShow(List<Integer> positionsToShow) {
        this.positionsToShow = positionsToShow;
    }

    public ArrayList<String> getAdmirerList() {
        return admirerList;
    }

    public void setAdmirerList(ArrayList<String> admirerList) {
        this.admirerList = admirerList;
    }

    public int getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(int coinBalance) {
        this.coinBalance = coinBalance;
    }

    public boolean isAdRemoved() {
        return adRemoved;
    }

    public void setAdRemoved(boolean adRemoved) {
        this.adRemoved = adRemoved;
    }
}
