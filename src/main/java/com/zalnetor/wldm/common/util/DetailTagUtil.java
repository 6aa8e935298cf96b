/*
 * Receives only tags that Html.fromHtml does not handle itself, and acts on closing tags alone:
 * "<tr><td>a</td><td>b</td></tr>" becomes "a b " followed by one line break.
 */
package com.zalnetor.wldm.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml不认识的标签：表格的行结束时换行，单元格之间留空格，其余标签只保留文字
 */
public class DetailTagUtil implements Html.TagHandler {

	/**
	 * 处理上面几个标签用不到Context，参数只为与调用方一致
	 */
	public DetailTagUtil(Context context) {
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (opening) {
			return;
		}
		if (tag.equalsIgnoreCase("tr") || tag.equalsIgnoreCase("table")) {
			// No break is added when the output is empty or already ends a line, so a closing
			// table right after a closing tr adds nothing.
			if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
				output.append('\n');
			}
		} else if (tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th")) {
			output.append(' ');
		}
	}
}
