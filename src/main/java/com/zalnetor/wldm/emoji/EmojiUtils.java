/*
 * Drives an emoji keyboard bound to an EditText: it turns pages of emojis into GridViews, shows
 * them in a ViewPager with one dot per page, and edits the input on taps. The three public calls
 * must run in order, Init_viewPager, Init_Point, then Init_Data, because the dots and the pager
 * adapter are both built from pageViews. Every grid cell but the last inserts an emoji's code; the
 * last cell of each page deletes backwards.
 */
package com.zalnetor.wldm.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnetor.wldm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板: 每页表情放在ViewPager里, 页码点放在LinearLayout里; 点表情插入输入框, 每页最后一格删除一个表情或字
 */
public class EmojiUtils {

	/** 每页列数 */
	private static final int COLUMNS = 7;

	private Context context;
	/**
	 * Pages of emojis; the number of pages decides the number of grids and dots.
	 */
	private List<List<ChatEmoji>> emojis;
	private EditText editText;
	private ViewPager viewPager;
	private LinearLayout layoutPoint;
	/** 每页的表情格子 */
	private List<View> pageViews = new ArrayList<View>();
	/** 页码点 */
	private List<ImageView> pointViews = new ArrayList<ImageView>();

	public EmojiUtils(Context context, List<List<ChatEmoji>> emojis,
			EditText editText, ViewPager viewPager, LinearLayout layoutPoint) {
		this.context = context;
		this.emojis = emojis;
		this.editText = editText;
		this.viewPager = viewPager;
		this.layoutPoint = layoutPoint;
	}

	/**
	 * 为每页表情建一个GridView
	 */
	public void Init_viewPager() {
		pageViews.clear();
		for (int i = 0; i < emojis.size(); i++) {
			GridView gridView = new GridView(context);
			gridView.setNumColumns(COLUMNS);
			gridView.setSelector(android.R.color.transparent);
			// final so the click listener reads items from this page's own adapter.
			final FaceAdapter adapter = new FaceAdapter(emojis.get(i));
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ChatEmoji emoji = (ChatEmoji) adapter.getItem(position);
					// A null item means the trailing delete cell was tapped.
					if (emoji == null) {
						deleteOne();
					} else {
						insertEmoji(emoji);
					}
				}
			});
			pageViews.add(gridView);
		}
	}

	/**
	 * 每页一个页码点, 第一页选中
	 */
	public void Init_Point() {
		// Old dots are removed so a second call does not double them.
		layoutPoint.removeAllViews();
		pointViews.clear();
		// 4dp gap on each side of a dot, e.g. 8px at density 2.
		int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			layoutPoint.addView(point, lp);
			pointViews.add(point);
		}
		// Marks the first page as current; with no pages the loop inside does nothing.
		draw_Point(0);
	}

	/**
	 * 把页面放进ViewPager, 翻页时更新页码点
	 */
	public void Init_Data() {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a single pre-built view, so it must be detached in destroyItem
				// before the pager adds it again.
				View page = pageViews.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(0);
		// Keeps the dots in step with swipes, highlighting the page just selected.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				draw_Point(position);
			}
		});
	}

	private void draw_Point(int index) {
		for (int i = 0; i < pointViews.size(); i++) {
			// The current page's dot uses main16, every other dot main15.
			pointViews.get(i).setImageResource(
					i == index ? R.drawable.main16 : R.drawable.main15);
		}
	}

	/**
	 * 在光标处插入表情代码, 显示为表情图片
	 */
	private void insertEmoji(ChatEmoji emoji) {
		// getSelectionStart returns -1 when the field has no cursor; clamping to 0 inserts at the
		// start instead of failing.
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		// min and max handle a selection made backwards; any selected text is replaced by the
		// emoji code, which getExpressionString turns into an image span.
		editText.getText().replace(Math.min(start, end), Math.max(start, end),
				FaceConversionUtil.getInstace().getExpressionString(context,
						emoji.getCharacter()));
	}

	/**
	 * 删除光标前的一个表情(整个代码)或一个字
	 */
	private void deleteOne() {
		// Only the cursor start counts; with a selection, text before its start is deleted, not
		// the selection itself.
		int end = editText.getSelectionStart();
		if (end <= 0) {
			return;
		}
		Editable text = editText.getText();
		String before = text.subSequence(0, end).toString();
		int start = end - 1;
		// Example: before is "hi[微笑]" and [微笑] is a known code, so open is 2 and the whole code is
		// removed; for an unknown "[xyz]" only the "]" is removed.
		int open = before.lastIndexOf('[');
		if (before.endsWith("]") && open >= 0 && isEmojiCode(before.substring(open))) {
			start = open;
		}
		text.delete(start, end);
	}

	/**
	 * Linear search through every page; returns false for any code not loaded from the table.
	 */
	private boolean isEmojiCode(String code) {
		for (List<ChatEmoji> page : emojis) {
			for (ChatEmoji emoji : page) {
				if (code.equals(emoji.getCharacter())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 一页表情, 最后一格是删除键(getItem为null)
	 */
	private class FaceAdapter extends BaseAdapter {

		private List<ChatEmoji> page;

		FaceAdapter(List<ChatEmoji> page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			// One extra cell for the delete key: a page of 20 emojis gives 21 cells, three rows of
			// seven.
			return page.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < page.size() ? page.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji,
						parent, false);
			}
			// The image is set on every call because a recycled cell may still show another emoji.
			ImageView image = (ImageView) convertView.findViewById(R.id.itemEmoji0);
			if (position < page.size()) {
				image.setImageResource(page.get(position).getId());
			} else {
				image.setImageResource(android.R.drawable.ic_input_delete);
			}
			return convertView;
		}
	}
}
