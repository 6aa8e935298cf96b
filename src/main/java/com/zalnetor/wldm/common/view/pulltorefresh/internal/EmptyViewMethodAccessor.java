/*
 * Declares two setters that both take the view to show as empty view.
 */
package com.zalnetor.wldm.common.view.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);
	void setEmptyViewInternal(View emptyView);
}
