package com.ralbemex.util;

/**
 * Options of the card lists.
 */
public class ListOptions {

	/** How many rows of a list can be opened at once. */
	public enum ListMode {
		Single
	}
}
