/*
 * Plain holder for one emoji: its drawable resource id, the bracketed code written into text, and
 * the drawable resource name. FaceConversionUtil fills one per valid line of the emoji table.
 */
package com.zalnetor.wldm.emoji;

/**
 * 表情实体
 * 
 */
public class ChatEmoji {
	/**
	 * 表情图片的资源id
	 */
	private int id;
	/**
	 * 表情在文本中的代码，如[微笑]
	 */
	private String character;
	/**
	 * 表情图片的资源名，如emoji_01
	 */
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
