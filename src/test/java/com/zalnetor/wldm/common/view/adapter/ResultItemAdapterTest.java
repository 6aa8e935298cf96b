/*
 * Builds a ResultItemAdapter over two items whose "name" values are bound to one TextView of
 * item_zone. It then requests row 0, and passes that row's view back as the convert view when
 * requesting row 1. The test checks that the view is reused, that its text is rebound to the
 * second item, and that the ItemViewHandler receives that row, item and position.
 */
package com.zalnetor.wldm.common.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.common.request.ResultItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 一行: 键的值进对应的TextView, 然后ItemViewHandler拿到这一行和它的数据 */
@RunWith(RobolectricTestRunner.class)
public class ResultItemAdapterTest {

	private View handledRow;
	private Object handledItem;
	/**
	 * Starts at -1, so a handler that never ran cannot pass the position check.
	 */
	private int handledPos = -1;

	@Test
	public void bindsKeysThenCallsHandler() {
		List<ResultItem> items = new ArrayList<ResultItem>();
		for (String name : new String[] { "西湖", "灵隐" }) {
			ResultItem item = new ResultItem();
			item.addValue("name", name);
			items.add(item);
		}
		ListView owner = new ListView(RuntimeEnvironment.getApplication());
		// Keys and view IDs are parallel arrays: the value of keys[i] is bound to the view with
		// ids[i].
		ResultItemAdapter adapter = new ResultItemAdapter(owner, items, R.layout.item_zone,
				new String[] { "name" }, new int[] { R.id.itemZone1 }, new ItemViewHandler() {
					public void handleView(View convertView, Object obj, int pos) {
						handledRow = convertView;
						handledItem = obj;
						handledPos = pos;
					}
				});

		View row = adapter.getView(0, null, owner);
		// 复用的行按新位置重新绑定
		View reused = adapter.getView(1, row, owner);

		assertSame(row, reused);
		// Reading the text through the original row shows that the reused view now displays 灵隐
		// rather than 西湖.
		assertEquals("灵隐", ((TextView) row.findViewById(R.id.itemZone1)).getText().toString());
		assertSame(row, handledRow);
		assertSame(items.get(1), handledItem);
		assertEquals(1, handledPos);
	}
}
