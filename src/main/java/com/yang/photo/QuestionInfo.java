/*
 * Package-private data holder for one question: nick, content, time and link.
 */
package com.yang.photo;

public class QuestionInfo 
{
	String nick		= "";
	String content = "";
	String time  =  "";
	String question_url   =    "";
	
}
