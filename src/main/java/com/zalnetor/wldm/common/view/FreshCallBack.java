/*
 * Hooks for reloading, loading more, and asking whether more data exists.
 */
package com.zalnetor.wldm.common.view;

public interface FreshCallBack {
	public void onRefresh();
    public void loadData();
    
    public boolean canLoadMore();
}
