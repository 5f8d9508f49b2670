/*
 * Holds, in one static field, the user id that MyQuestionActivity builds its page addresses from.
 */
package com.yang.photo;

/**
 * The chat screen is not part of this code; whoever opens My questions sets userID here.
 */
public class ChatActivity {

	public static String userID;
}
