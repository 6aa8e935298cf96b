/*
 * Checks that FaceConversionUtil turns a known emoji code in text into an ImageSpan and leaves an
 * unknown bracketed code as plain text. The first code of the loaded table is placed after one
 * character, so its span must start at 1 and end at 1 plus the code's length.
 */
package com.zalnetor.wldm.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 表情表在启动时读入，文本里的表情代码变成图片 */
@RunWith(RobolectricTestRunner.class)
public class FaceConversionUtilTest {

	@Test
	public void codeBecomesImageSpan() {
		Context context = RuntimeEnvironment.getApplication();
		FaceConversionUtil util = FaceConversionUtil.getInstace();
		// The loaded emoji table holds exactly one page list.
		assertEquals(1, util.emojiLists.size());
		ChatEmoji first = util.emojiLists.get(0).get(0);

		// "[没有]" is not in the table, so no span is added for it and the span count stays at one.
		SpannableString text = util.getExpressionString(context, "好" + first.getCharacter() + "[没有]");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(1, text.getSpanStart(spans[0]));
		assertEquals(1 + first.getCharacter().length(), text.getSpanEnd(spans[0]));
		// A positive width shows that the drawable was given bounds before it was put in the span.
		assertTrue(spans[0].getDrawable().getBounds().width() > 0);
	}
}
