/*
 * Robolectric UI tests for the collect screens and the comment screens. Each test seeds data
 * first, either by adding rows straight to the server's store or by calling the app's own request
 * layer through send. It then opens an activity, drives it with clicks, synthetic swipes and
 * drags, and checks both the views and the store rows afterward. Most actions are followed by
 * settle() before anything is asserted, so the action, settle, assert order matters. The helpers
 * at the end build touch sequences, find list rows past the header, and turn reply sublists into
 * plain text.
 */
package com.zalnetor.wldm.activity.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.Screens;
import com.zalnetor.wldm.activity.MainActivity;
import com.zalnetor.wldm.activity.collect.CollectActivity;
import com.zalnetor.wldm.activity.collect.CollectGoodsActivity;
import com.zalnetor.wldm.activity.collect.CollectRepastActivity;
import com.zalnetor.wldm.activity.collect.CollectStayActivity;
import com.zalnetor.wldm.activity.comment.CommentActivity;
import com.zalnetor.wldm.activity.goods.GoodsBusinessActivity;
import com.zalnetor.wldm.activity.goods.GoodsDetailActivity;
import com.zalnetor.wldm.activity.message.MessageDetailActivity;
import com.zalnetor.wldm.activity.repast.RepastDetailActivity;
import com.zalnetor.wldm.activity.stay.StayDetailActivity;
import com.zalnetor.wldm.common.entity.UserInfo;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParams;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.MRefreshListView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 评论、收藏、我的评论 */
public class SocialJobsTest extends Screens {

	/** 菜单 → 商品收藏 → 商家页签：行内容、进店、滑动删除 */
	@Test
	public void collectedBusinesses() {
		// Two business collects are stored before the screen opens. The clicks below show that row
		// 0 is business 301, and after it is deleted only 302 is left.
		UserInfo u = login();
		send(HttpRequestParamHelper.addAppBusinessCollect(u.getUserId(), u.getToken(), 301));
		send(HttpRequestParamHelper.addAppBusinessCollect(u.getUserId(), u.getToken(), 302));
		Activity main = open(MainActivity.class, null);
		click(main, R.id.leftMenuMain4);
		Activity menu = follow(main);
		assertEquals("我的收藏", text(menu, R.id.shopcartCollect1));
		click(menu, R.id.shopcartCollect2);
		Activity collect = follow(menu);
		assertEquals("商品", text(collect, R.id.collectDetail1));
		ListView list = (ListView) collect.findViewById(R.id.fragmentCollectBusiness);
		// The count of two matches exactly the two collects sent above.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("草原特产店", text(row, R.id.itemCollectBusiness1));
		// itemCollectBusiness2 is a container, and only its child count is checked here.
		assertEquals(5, ((ViewGroup) row.findViewById(R.id.itemCollectBusiness2)).getChildCount());
		assertEquals("￥60.0起", text(row, R.id.itemCollectBusiness3));
		assertEquals("已售1600", text(row, R.id.itemCollectBusiness5));
		click(row.findViewById(R.id.itemCollectBusiness4));
		// getNextStartedActivity returns the intent the click started. The enter-store view must
		// open GoodsBusinessActivity with the row's own business id.
		Intent next = shadowOf(collect).getNextStartedActivity();
		assertEquals(GoodsBusinessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(301, next.getIntExtra("businessId", 0));

		// Deleting row 0 must remove business 301 from both the adapter and the businessCollect
		// table, leaving only 302.
		swipeDelete(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("湖畔纪念品店", text(list.getChildAt(0), R.id.itemCollectBusiness1));
		List<JSONObject> left = server.store().rows("businessCollect");
		assertEquals(1, left.size());
		assertEquals(302, left.get(0).optInt("businessId"));
	}

	/** 住宿、美食、商品收藏的单品页签：行内容、详情、滑动删除；切回商家页签 */
	@Test
	public void collectedItems() {
		// One collect of each kind is stored: stay 2, repast 3, goods 4. The parallel arrays below
		// are indexed by i, so entry i of every array describes the same kind.
		UserInfo u = login();
		send(HttpRequestParamHelper.addAppStayCollect(u.getUserId(), u.getToken(), 2));
		send(HttpRequestParamHelper.addAppRepastCollect(u.getUserId(), u.getToken(), 3));
		send(HttpRequestParamHelper.addAppGoodsCollect(u.getUserId(), u.getToken(), 4));
		Activity menu = open(CollectActivity.class, null);
		int[] buttons = { R.id.shopcartCollect3, R.id.shopcartCollect4, R.id.shopcartCollect2 };
		String[] kinds = { "stay", "repast", "goods" };
		Class<?>[] details = { StayDetailActivity.class, RepastDetailActivity.class, GoodsDetailActivity.class };
		String[][] shown = { { "湖景套房", "￥588.0", "￥688.0", "已售80" }, { "羊肉烧麦", "￥30.0", "￥36.0", "已售1500" },
				{ "马头琴摆件", "￥128.0", "￥168.0", "已售95" } };
		String[] titles = { "住宿", "美食", "商品" };
		int[] ids = { 2, 3, 4 };
		// Every pass starts again from the same menu activity, and follow(menu) takes the screen
		// that the latest click opened.
		for (int i = 0; i < 3; i++) {
			click(menu, buttons[i]);
			Activity collect = follow(menu);
			assertEquals(titles[i], text(collect, R.id.collectDetail1));
			// collectDetail4 switches to the single-item tab. The visibility checks confirm the
			// business list is hidden while it is shown.
			click(collect, R.id.collectDetail4);
			ListView list = (ListView) collect.findViewById(R.id.fragmentCollectGoods);
			assertTrue(list.isShown());
			assertFalse(collect.findViewById(R.id.fragmentCollectBusiness).isShown());
			View row = list.getChildAt(0);
			assertEquals(shown[i][0], text(row, R.id.itemCollectGoods1));
			assertEquals(shown[i][1], text(row, R.id.itemCollectGoods2));
			assertEquals(shown[i][2], text(row, R.id.itemCollectGoods3));
			// The third field, the higher price, must carry the strike-through paint flag.
			assertTrue((((TextView) row.findViewById(R.id.itemCollectGoods3)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			assertEquals(shown[i][3], text(row, R.id.itemCollectGoods5));
			click(row.findViewById(R.id.itemCollectGoods4));
			Intent next = shadowOf(collect).getNextStartedActivity();
			assertEquals(details[i].getName(), next.getComponent().getClassName());
			// The extra key is built from the kind, so for i = 0 it is "stay" + "Id" = "stayId",
			// carrying 2.
			assertEquals(ids[i], next.getIntExtra(kinds[i] + "Id", 0));

			swipeDelete(list, 0);
			// Each kind had exactly one collect, so after the delete both the list and the
			// "<kind>Collect" table are empty.
			assertEquals(0, list.getAdapter().getCount());
			assertTrue(server.store().rows(kinds[i] + "Collect").isEmpty());
			// collectDetail3 switches back to the business tab, which reverses the visibility
			// swap.
			click(collect, R.id.collectDetail3);
			assertTrue(collect.findViewById(R.id.fragmentCollectBusiness).isShown());
			assertFalse(list.isShown());
		}
	}

	/** 住宿收藏的商家和单品页签：第一条删除的答复回来前又删一行，删掉的正是滑开的两行 */
	@Test
	public void twoDeletesBeforeTheFirstAnswerRemoveTheirOwnRows() {
		// Three business collects (101 to 103) and three stay collects (1 to 3) are stored, so
		// both tabs start with three rows.
		UserInfo u = login();
		for (int id = 1; id <= 3; id++) {
			send(HttpRequestParamHelper.addAppBusinessCollect(u.getUserId(), u.getToken(), 100 + id));
			send(HttpRequestParamHelper.addAppStayCollect(u.getUserId(), u.getToken(), id));
		}
		Activity collect = open(CollectStayActivity.class, new Intent().putExtra("businessTypeId", 1));
		// Each pair holds a list id and the title view id in its rows. The business tab is checked
		// first; the click at the end of the pass moves to the item tab for the second pass.
		int[][] ids = { { R.id.fragmentCollectBusiness, R.id.itemCollectBusiness1 }, { R.id.fragmentCollectGoods, R.id.itemCollectGoods1 } };
		for (int[] id : ids) {
			ListView list = (ListView) collect.findViewById(id[0]);
			// The third row's title is read before deleting, because it is the only row that
			// should survive.
			String third = text(list.getChildAt(2), id[1]);
			// Both delete buttons are clicked with no settle in between, so the second delete goes
			// out before the first answer comes back. The survivor must be the former third row,
			// so each delete removed the row it was swiped on rather than a shifted index.
			swipe(list, 0).performClick();
			swipe(list, 1).performClick();
			settle();
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(third, text(list.getChildAt(0), id[1]));
			click(collect, R.id.collectDetail4);
		}
	}

	/** 商品收藏的两个页签：删掉有照片的第一行后，复用它的无照片行显示占位图而不是旧照片 */
	@Test
	public void aRowWithoutPhotoShowsThePlaceholder() throws Exception {
		UserInfo u = login();
		// The photos field is dropped from one business row and one goods row. The test expects
		// these to be the second collected item on each tab.
		server.store().rows("business").get(8).remove("photos");
		server.store().rows("goods").get(4).remove("photos");
		for (int id = 4; id <= 5; id++) {
			send(HttpRequestParamHelper.addAppBusinessCollect(u.getUserId(), u.getToken(), 297 + id));
			send(HttpRequestParamHelper.addAppGoodsCollect(u.getUserId(), u.getToken(), id));
		}
		// businessTypeId 3 opens the goods collect screen directly.
		Activity collect = open(CollectGoodsActivity.class, new Intent().putExtra("businessTypeId", 3));
		int[][] ids = { { R.id.fragmentCollectBusiness, R.id.itemCollectBusiness0 }, { R.id.fragmentCollectGoods, R.id.itemCollectGoods0 } };
		for (int[] id : ids) {
			ListView list = (ListView) collect.findViewById(id[0]);
			ImageView photo = (ImageView) list.getChildAt(0).findViewById(id[1]);
			// The loop polls up to 200 times, advancing the main looper 20 ms per step (at most 4
			// s of virtual time), until the first row's image is a BitmapDrawable.
			for (int i = 0; i < 200 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				settle();
			}
			assertTrue(photo.getDrawable() instanceof BitmapDrawable);
			// After the delete, child 0 is a reused row view bound to the photo-less item. It must
			// show the common37 placeholder, not the bitmap left from the deleted row.
			swipeDelete(list, 0);
			photo = (ImageView) list.getChildAt(0).findViewById(id[1]);
			assertEquals(R.drawable.common37, shadowOf(photo.getDrawable()).getCreatedFromResId());
			click(collect, R.id.collectDetail4);
		}
	}

	/** 收藏的三类界面旋转重建后：容器里只显示一个列表 */
	@Test
	public void recreatedCollectScreensShowOneList() {
		// Screen i gets businessTypeId i + 1, which matches the values the other tests use: 1 for
		// stay, 2 for repast, 3 for goods.
		login();
		Class<?>[] screens = { CollectStayActivity.class, CollectRepastActivity.class, CollectGoodsActivity.class };
		for (int i = 0; i < 3; i++) {
			@SuppressWarnings("unchecked")
			ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i],
					new Intent().putExtra("businessTypeId", i + 1)).setup();
			settle();
			// After recreation, the test counts the VISIBLE children of collectDetail5. Exactly
			// one means the rebuilt screen did not leave a second list showing.
			screen.recreate();
			settle();
			ViewGroup box = (ViewGroup) screen.get().findViewById(R.id.collectDetail5);
			int shown = 0;
			for (int k = 0; k < box.getChildCount(); k++) {
				shown += box.getChildAt(k).getVisibility() == View.VISIBLE ? 1 : 0;
			}
			assertEquals(1, shown);
		}
	}

	/** 菜单 → 我的评论 → 商品评论：每行自己的回复，上拉加载下一页，下拉刷新 */
	@Test
	public void myComments() {
		login();
		// This adds eleven top-level goods comments (ids 101 to 111) by user 1. The target is 1 +
		// i % 6, so for example i = 6 gives 1 and i = 11 gives 6. The three replies below come
		// from user 2 and point their pid at 111 and 110.
		for (int i = 1; i <= 11; i++) {
			comment(100 + i, "goods", 1 + i % 6, 1, 0, "我的评论" + i);
		}
		comment(200, "goods", 6, 2, 111, "回复十一");
		comment(201, "goods", 5, 2, 110, "回复十");
		comment(202, "goods", 5, 2, 110, "再回复");
		Activity main = open(MainActivity.class, null);
		click(main, R.id.leftMenuMain8);
		Activity menu = follow(main);
		click(menu, R.id.message1);
		Activity detail = follow(menu);
		// The menu entry must open the detail screen with messageTypeId 0 and waterStatus 5.
		assertEquals(0, detail.getIntent().getIntExtra("messageTypeId", -1));
		assertEquals(5, detail.getIntent().getIntExtra("waterStatus", -1));
		assertEquals("我的评论", text(detail, R.id.messageDetail1));
		MRefreshListView refresh = (MRefreshListView) detail.findViewById(R.id.messageDetail3);
		ListView list = refresh.getRefreshableView();
		// One page holds ten comments. The extra 1 is the list's header, which the adapter also
		// counts.
		assertEquals(10 + 1, list.getAdapter().getCount());
		View first = row(list, 0), second = row(list, 1);
		assertEquals("张三", text(first, R.id.itemMessageDetail1));
		// Comments are listed newest first, so comment 11 comes before comment 10.
		assertEquals("我的评论11", text(first, R.id.itemMessageDetail4));
		assertEquals("我的评论10", text(second, R.id.itemMessageDetail4));
		assertEquals("用户9000：回复十一", replies(first, R.id.itemMessageDetail6));
		// Comment 110 has two replies, joined by a newline in store order.
		assertEquals("用户9000：回复十\n用户9000：再回复", replies(second, R.id.itemMessageDetail6));

		// The last item is selected first so that the upward drag counts as a pull-up. It loads
		// page 2, which holds only the eleventh comment, giving 11 + 1.
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
		drag(refresh, 0, -400);
		assertEquals(11 + 1, list.getAdapter().getCount());
		// The list scrolls back by half a height at a time, at most 30 times, until the first
		// position shows. Pull-down refresh then reloads only the first page, giving 10 + 1 again.
		for (int k = 0; k < 30 && list.getFirstVisiblePosition() > 0; k++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		settle();
		drag(refresh, 0, 400);
		assertEquals(10 + 1, list.getAdapter().getCount());

		// 其余四类：住宿、美食、停车、景点
		comment(120, "stay", 1, 1, 0, "早餐丰富。");
		// Only the stay and park comments are seeded here. The repast and scene texts expected
		// below must come from rows already in the store.
		comment(121, "park", 2, 1, 0, "收费合理。");
		int[] buttons = { R.id.message2, R.id.message3, R.id.message4, R.id.message5 };
		String[] mine = { "早餐丰富。", "鱼很鲜嫩。", "收费合理。", "湖心岛风景很美。" };
		for (int i = 0; i < 4; i++) {
			click(menu, buttons[i]);
			ListView l = ((MRefreshListView) follow(menu).findViewById(R.id.messageDetail3)).getRefreshableView();
			// Each of the four kinds lists exactly one of the user's comments, plus the header.
			assertEquals(1 + 1, l.getAdapter().getCount());
			assertEquals(mine[i], text(row(l, 0), R.id.itemMessageDetail4));
		}
	}

	/** 我的评论：下拉刷新后，没有回复的评论不留下复用行的回复框 */
	@Test
	public void aCommentWithoutRepliesShowsNoReplyBox() {
		login();
		// Comment 101 gets reply 200, so the first row starts out with a reply box.
		comment(101, "goods", 1, 1, 0, "牛肉干不错");
		comment(200, "goods", 1, 2, 101, "确实不错");
		Activity detail = open(MessageDetailActivity.class, new Intent().putExtra("messageTypeId", 0).putExtra("waterStatus", 5));
		MRefreshListView refresh = (MRefreshListView) detail.findViewById(R.id.messageDetail3);
		ListView list = refresh.getRefreshableView();
		assertEquals("用户9000：确实不错", replies(row(list, 0), R.id.itemMessageDetail6));
		// A newer comment without replies is added. After refresh it takes row 0, whose view used
		// to show 101's replies, and its itemMessageDetail5 must be GONE.
		comment(102, "goods", 2, 1, 0, "奶茶很香");
		drag(refresh, 0, 400);
		assertEquals("奶茶很香", text(row(list, 0), R.id.itemMessageDetail4));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.itemMessageDetail5).getVisibility());
	}

	/** 各类评论：商品从详情页进入；每类列出条目的评论，回复嵌在下面，表情显示为图；下拉刷新 */
	@Test
	public void itemComments() {
		login();
		// This seeds a stay comment on target 2 whose text holds an emoji code.
		comment(300, "stay", 2, 2, 0, "房间干净[微笑]");
		Activity goods = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 1));
		// goodsDetail26 opens the comment list for goods 1.
		click(goods, R.id.goodsDetail26);
		Activity c = follow(goods);
		assertEquals("评论", text(c, R.id.messageDetail1));
		ListView list = ((MRefreshListView) c.findViewById(R.id.messageDetail3)).getRefreshableView();
		View row = row(list, 0);
		assertEquals("用户9000", text(row, R.id.itemCommentDetail1));
		assertEquals("牛肉干很香，有嚼劲。", text(row, R.id.itemCommentDetail4));
		assertEquals("张三：同感，回购了。", replies(row, R.id.itemCommentDetail6));
		// 回复内容带着评论色的样式
		Spanned reply = (Spanned) ((TextView) row.findViewById(R.id.itemCommentDetailSub1)).getText();
		// The reply text must carry exactly one ClickableSpan.
		assertEquals(1, reply.getSpans(0, reply.length(), ClickableSpan.class).length);

		// 其余四类按各自调用处放的附加数据打开
		int[] types = { 1, 2, 3, 4 };
		// waterStatus is added only where waters[i] > 0, so types 3 and 4 open without it.
		int[] waters = { 3, 3, 0, 0 };
		int[] ids = { 2, 1, 1, 1 };
		String[] first = { "房间干净[微笑]", "鱼很鲜嫩。", "车位充足，离东门很近。", "湖心岛风景很美。" };
		for (int i = 0; i < 4; i++) {
			Intent in = new Intent().putExtra("messageTypeId", types[i]).putExtra("id", ids[i]);
			if (waters[i] > 0) {
				in.putExtra("waterStatus", waters[i]);
			}
			c = open(CommentActivity.class, in);
			list = ((MRefreshListView) c.findViewById(R.id.messageDetail3)).getRefreshableView();
			CharSequence shown = ((TextView) row(list, 0).findViewById(R.id.itemCommentDetail4)).getText();
			assertEquals(first[i], shown.toString());
			// 表情代码显示为图
			assertEquals(i == 0 ? 1 : 0, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
		}

		// 别人刚发的评论，下拉后出现在最前
		MRefreshListView refresh = (MRefreshListView) c.findViewById(R.id.messageDetail3);
		comment(301, "scene", 1, 2, 0, "新评论");
		drag(refresh, 0, 400);
		assertEquals("新评论", text(row(refresh.getRefreshableView(), 0), R.id.itemCommentDetail4));
	}

	/** 点某条评论的回复：提示带姓名，表情面板，选表情，发送；回复挂在该评论下并存进服务器；空内容提示 */
	@Test
	public void replyToComment() {
		login();
		comment(302, "goods", 1, 1, 0, "物流很快。");
		Activity c = open(CommentActivity.class, new Intent().putExtra("messageTypeId", 0).putExtra("waterStatus", 5)
				.putExtra("id", 1));
		ListView list = ((MRefreshListView) c.findViewById(R.id.messageDetail3)).getRefreshableView();
		View row = row(list, 0);
		// itemCommentDetail3 opens the reply bar, and its hint must name the author of that
		// comment.
		click(row.findViewById(R.id.itemCommentDetail3));
		View bar = c.findViewById(R.id.itemMessageReply0);
		EditText edit = (EditText) c.findViewById(R.id.itemMessageReply2);
		assertTrue(bar.isShown());
		assertEquals("回复：张三", edit.getHint().toString());

		// Sending with empty text sets an error on the EditText instead of sending.
		click(c, R.id.itemMessageReply3);
		assertEquals("请输入内容", edit.getError().toString());

		// itemMessageReply1 shows the emoji panel and switches its own background to c17.
		click(c, R.id.itemMessageReply1);
		assertTrue(c.findViewById(R.id.itemMessageReply4).isShown());
		assertEquals(R.drawable.c17, shadowOf(c.findViewById(R.id.itemMessageReply1).getBackground()).getCreatedFromResId());
		edit.setText("好评");
		// The cursor is set to the end of the two characters, so the emoji code is inserted after
		// them.
		edit.setSelection(2);
		ViewPager pager = (ViewPager) c.findViewById(R.id.itemMessageReply5);
		GridView page = (GridView) pager.getChildAt(pager.getCurrentItem());
		// Clicking the first cell of the pager's current page inserts that emoji's code at the
		// cursor.
		page.performItemClick(page.getChildAt(0), 0, 0);
		assertEquals("好评[微笑]", edit.getText().toString());
		click(c, R.id.itemMessageReply3);

		List<JSONObject> rows = server.store().rows("comment");
		// The new reply is the last comment row. Its pid is the comment replied to (302), and its
		// userId is 1, the signed-in user.
		JSONObject saved = rows.get(rows.size() - 1);
		assertEquals(302, saved.optInt("pid"));
		assertEquals(1, saved.optInt("userId"));
		assertEquals("好评[微笑]", saved.optString("content"));
		// After a successful send the bar hides and the reply appears under row 0.
		assertFalse(bar.isShown());
		assertEquals("张三：好评[微笑]", replies(row(list, 0), R.id.itemCommentDetail6));
	}

	/** 发出回复后、回复回来前滑动列表（回复栏随之收起）：回复仍显示在该评论下 */
	@Test
	public void replyShowsWhenTheListScrolledBeforeTheAnswer() {
		login();
		// Ten comments on goods 1 are seeded, which fills a full first page.
		for (int i = 0; i < 10; i++) {
			comment(310 + i, "goods", 1, 1, 0, "评论" + i);
		}
		Activity c = open(CommentActivity.class, new Intent().putExtra("messageTypeId", 0).putExtra("waterStatus", 5)
				.putExtra("id", 1));
		ListView list = ((MRefreshListView) c.findViewById(R.id.messageDetail3)).getRefreshableView();
		click(row(list, 0).findViewById(R.id.itemCommentDetail3));
		((EditText) c.findViewById(R.id.itemMessageReply2)).setText("好评");
		// 服务器答复前（锁住数据）滑动，界面先按收起的回复栏重排
		synchronized (server.store()) {
			c.findViewById(R.id.itemMessageReply3).performClick();
			// A short 20 px upward drag scrolls the list, and the reply bar must already be hidden
			// while the answer is still pending.
			touchDrag(list, 0, -20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			assertFalse(c.findViewById(R.id.itemMessageReply0).isShown());
		}
		// After the lock block ends, settle lets the answer arrive. The reply must still attach to
		// the comment that was clicked.
		settle();
		assertEquals("张三：好评", replies(row(list, 0), R.id.itemCommentDetail6));
	}

	/** 上拉加载下一页失败后再上拉：加载的是失败的那一页，不跳页 */
	@Test
	public void failedLoadMoreLoadsTheSamePageAgain() {
		// No login is done here. Twenty comments make two full pages.
		for (int i = 0; i < 20; i++) {
			comment(310 + i, "goods", 1, 1, 0, "评论" + i);
		}
		Activity c = open(CommentActivity.class, new Intent().putExtra("messageTypeId", 0).putExtra("waterStatus", 5)
				.putExtra("id", 1));
		MRefreshListView refresh = (MRefreshListView) c.findViewById(R.id.messageDetail3);
		ListView list = refresh.getRefreshableView();
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
		// 第 2 页请求得到 404
		requestsFail(true);
		// The failed pull-up must leave the list at 10 + 1 rows.
		drag(refresh, 0, -400);
		requestsFail(false);
		assertEquals(10 + 1, list.getAdapter().getCount());
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
		drag(refresh, 0, -400);
		// The retry must ask for page 2 again. Listed newest first, page 1 holds comments 19 to
		// 10, so adapter position 11 (index 10 after the header) is comment 9.
		assertEquals(20 + 1, list.getAdapter().getCount());
		assertEquals("评论9", ((ResultItem) list.getAdapter().getItem(10 + 1)).getString("content"));
	}

	/** 服务器拒绝（flag "0"）时显示 msg：收藏列表登录失效、删除已不存在的收藏（行保留）、回复时登录失效（不挂回复） */
	@Test
	public void refusalsShowServerMsg() {
		UserInfo u = login();
		send(HttpRequestParamHelper.addAppGoodsCollect(u.getUserId(), u.getToken(), 4));
		Activity collect = open(CollectActivity.class, null);
		click(collect, R.id.shopcartCollect2);
		collect = follow(collect);
		click(collect, R.id.collectDetail4);
		ListView list = (ListView) collect.findViewById(R.id.fragmentCollectGoods);
		// The goods collects are cleared from the store, so the delete refers to a missing record.
		// The refusal message is shown as a toast, and the row stays.
		server.store().rows("goodsCollect").clear();
		swipeDelete(list, 0);
		assertEquals("记录不存在", toast());
		assertEquals(1, list.getAdapter().getCount());

		Activity c = open(CommentActivity.class, new Intent().putExtra("messageTypeId", 0).putExtra("waterStatus", 5)
				.putExtra("id", 1));
		// A token of "stale" makes the reply refused. The store's comment count and the row's
		// existing reply stay unchanged.
		u.setToken("stale");
		UserInfoHelper.updateUserInfo(u);
		int before = server.store().rows("comment").size();
		View row = row(((MRefreshListView) c.findViewById(R.id.messageDetail3)).getRefreshableView(), 0);
		click(row.findViewById(R.id.itemCommentDetail3));
		((EditText) c.findViewById(R.id.itemMessageReply2)).setText("好评");
		click(c, R.id.itemMessageReply3);
		assertEquals("登录已失效，请重新登录", toast());
		assertEquals(before, server.store().rows("comment").size());
		assertEquals("张三：同感，回购了。", replies(row, R.id.itemCommentDetail6));

		// Toasts are reset so that toast() reads only the message from opening the collect screen.
		ShadowToast.reset();
		open(CollectGoodsActivity.class, new Intent().putExtra("businessTypeId", 3));
		assertEquals("登录已失效，请重新登录", toast());
	}

	// ---------- helpers ----------

	private void comment(int id, String kind, int target, int user, int pid, String content) {
		// This appends a comment row straight to the store. kind and targetId pick the item, pid 0
		// makes a top-level comment, and a nonzero pid makes a reply to that comment id. The
		// checked JSONException from put is rethrown unchecked.
		try {
			server.store().rows("comment").add(new JSONObject().put("id", id).put("kind", kind).put("targetId", target)
					.put("userId", user).put("pid", pid).put("waterId", 0).put("waterStatus", 5).put("content", content)
					.put("addTime", "2024-07-01 10:00:00"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 行 p（不算列表的空头部） */
	private View row(ListView list, int p) {
		// The child index is p plus the headers minus the first visible position. For example,
		// with one header and nothing scrolled, p = 0 is child 1; scrolled to first position 5, p
		// = 5 is also child 1.
		return list.getChildAt(p + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** 回复列表里各行“姓名：内容”，以换行连接 */
	private String replies(View row, int id) {
		// The first three TextView children of each reply row are concatenated with no separator
		// added, and the reply rows are joined with newlines.
		ViewGroup sub = (ViewGroup) row.findViewById(id);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < sub.getChildCount(); i++) {
			ViewGroup r = (ViewGroup) sub.getChildAt(i);
			b.append(i > 0 ? "\n" : "").append(((TextView) r.getChildAt(0)).getText()).append(((TextView) r.getChildAt(1)).getText())
					.append(((TextView) r.getChildAt(2)).getText());
		}
		return b.toString();
	}

	/** 手指从控件中间按下，拖过 (dx, dy) 后抬起 */
	private void drag(View v, float dx, float dy) {
		// This is touchDrag followed by settle, for callers that do not need to act while a
		// request is in flight.
		touchDrag(v, dx, dy);
		settle();
	}

	/**
	 * This sends a down at the view's centre, five evenly spaced moves 10 ms apart, and an up at
	 * 60 ms. For example, dy = -400 moves 80 px per step. It does not settle, so a caller can act
	 * before queued work runs.
	 */
	private static void touchDrag(View v, float dx, float dy) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** 向左滑开第 p 行，点出现的“删除” */
	private void swipeDelete(ListView list, int p) {
		// Swipes row p open and clicks the delete button it reveals.
		click(swipe(list, p));
	}

	/** 向左滑开第 p 行，返回出现的“删除” */
	private TextView swipe(ListView list, int p) {
		ViewGroup row = (ViewGroup) list.getChildAt(p);
		// The touch starts 10 px from the list's right edge, moves left 40 px five times, and
		// lifts 200 px left. The row must end with a positive scrollX, and its delete button is
		// the first child of the row's second child.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
		assertTrue(row.getScrollX() > 0);
		TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		return delete;
	}

	/** 用应用自己的请求层直接调一次接口（测试前准备数据） */
	private void send(HttpRequestParams p) {
		// The setup call must succeed with flag "1", and any error fails the test. settle lets the
		// answer arrive before the test goes on.
		HttpRequestHelper.getDatas(0, p, new RequestCallBack<ResultItem>() {
			public void onComplete(RequestResopnse<ResultItem> r) {
			}

			public void onScuess(RequestResopnse<ResultItem> r) {
				assertEquals("1", r.getResults().getString("flag"));
			}

			public void onError(RequestResopnse<ResultItem> r) {
				fail();
			}
		});
		settle();
	}
}
