/*
 * Serves entries of a string list to a wheel. getItem reads by index, getItemsCount is the list
 * size, and getMaximumLength scans every entry for the longest text.
 */
package com.zalnetor.wldm.wheel;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * String wheel adapter.
 */
public class WheelStringAdapter implements WheelInterface {

	private List<String> list = new ArrayList<String>();

    public WheelStringAdapter() {
    }

    /**
     * Constructor
     */
    public WheelStringAdapter(List<String> list) {
		setList(list);
    }

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public String getItem(int index) {
		// An index outside 0..size-1 returns null, while a null element inside the range returns
		// an empty string.
		if (index >= 0 && index < getItemsCount()) {
			if (list.get(index) != null) {
				Log.i("list getItem", list.get(index) + "");
				return list.get(index);
			} else{
				return "";
			}
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public int getMaximumLength() {
		// An empty list yields 0.
		int length = 0;
		int listSize = getItemsCount();
		for (int i = 0; i < listSize; i++) {
			// getItem gives "" for a null element.
			if (length < getItem(i).length()) {
				length = getItem(i).length();
			}
		}
		return length;
	}
}
