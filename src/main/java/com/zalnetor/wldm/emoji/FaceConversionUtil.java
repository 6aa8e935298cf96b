/*
 * Loads the emoji table from assets into a code-to-drawable map and into fixed-size pages, and
 * turns codes inside any text into inline images. It is a lazily created single instance;
 * getFileText must run before getExpressionString can replace anything, since the map starts
 * empty.
 */
package com.zalnetor.wldm.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换工具
 * 
 * 表情表放在assets/emoji.txt，每行“资源名,代码”，如“emoji_01,[微笑]”；资源名是drawable里的图片。
 */
public class FaceConversionUtil {
	/**
	 * 每页表情个数（不含删除键，删除键由表情面板自己加）
	 */
	private static final int PAGE_SIZE = 20;
	private static final String EMOJI_FILE = "emoji.txt";
	/**
	 * A bracket, at least one character that is not a bracket, then a closing bracket; in "[[微笑]"
	 * only "[微笑]" matches.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil mFaceConversionUtil;

	/**
	 * 分页后的表情
	 */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	/**
	 * 代码 -> 图片资源id
	 */
	private Map<String, Integer> emojiMap = new HashMap<String, Integer>();

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 把文本里的表情代码换成表情图片
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		Matcher matcher = CODE.matcher(spannableString);
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			// Codes not in the table stay as plain text.
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId.intValue());
			// The span draws within the drawable's bounds, so without setting them the image would
			// have zero size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 读取表情表，填充emojiLists（启动时调用，重复调用时重新读取）
	 */
	public void getFileText(Context context) {
		emojiLists.clear();
		emojiMap.clear();
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets()
					.open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines with no comma, extra commas or blank content give a part count other than
				// 2 and are skipped.
				String[] parts = line.trim().split(",");
				if (parts.length != 2) {
					continue;
				}
				int resId = context.getResources().getIdentifier(parts[0],
						"drawable", context.getPackageName());
				// getIdentifier returns 0 when no drawable has that name; such lines are dropped.
				if (resId == 0) {
					continue;
				}
				ChatEmoji emoji = new ChatEmoji();
				emoji.setId(resId);
				emoji.setFaceName(parts[0]);
				emoji.setCharacter(parts[1]);
				emojis.add(emoji);
				// A repeated code keeps the later resource in the map while both entries stay in
				// the pages.
				emojiMap.put(parts[1], resId);
			}
		} catch (Exception e) {
			// Emojis read before the failure are kept and still paged below.
			Log.e("FaceConversionUtil", "表情表读取失败", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		// Example: 45 valid lines give pages of 20, 20 and 5.
		for (int i = 0; i < emojis.size(); i += PAGE_SIZE) {
			emojiLists.add(new ArrayList<ChatEmoji>(emojis.subList(i,
					Math.min(i + PAGE_SIZE, emojis.size()))));
		}
	}
}
