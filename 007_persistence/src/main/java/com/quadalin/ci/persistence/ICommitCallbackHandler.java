package com.quadalin.ci.persistence;

/**
 * Supplies the comment text to use for a commit.
 */
public interface ICommitCallbackHandler {
	/**
	 * @return non null comment
	 */
	String getCommitComment();
}
