/*
 * Callback interface with a single no-argument method, transfer, for implementers to act on.
 */
package com.zalnetor.wldm.listener;

public interface FragmentListener {

	public void transfer();

}
