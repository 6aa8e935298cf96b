/*
 * Callback that fills a list row view for the object at a position.
 */
package com.zalnetor.wldm.common.view.adapter;

import android.view.View;

public interface ItemViewHandler {

	void handleView(final View convertView, Object obj, int pos);
}
