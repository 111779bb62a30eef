/*
 * Holds one comment and its grouping label, both read-only; toString prints only the comment.
 */
package com.seltenex.purchaser;

/**
 * 
 * @Description: 标签模型
 * 
 */
public class CommentModel {

	/** 评论内容 */
	private String comment;
	/** 所属标签 */
	private String label;

	public String getComment() {
		return comment;
	}



	public String getLabel() {
		return label;
	}


	@Override
	public String toString() {
		return "Model_Comments{" +
				"comment='" + comment + '\'' +
				'}';
	}
}
