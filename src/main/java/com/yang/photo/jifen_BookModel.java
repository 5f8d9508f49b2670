/*
 * Plain data holder for one book record: public string fields for ids, name, state, role, author,
 * introduction, links and latest section, plus one int flag, with no behaviour.
 */
package com.yang.photo;

public class jifen_BookModel {
	public String sort_id;
	public String book_id;
	public String book_name;
	public String book_state_s;
	public String leading_role;
	public String update_time;
	public String last_update_section_title;
	public String last_update_section_url;
	public String out_book_url;
	public int favo_flag;
	public String introduction;
	public String author;
	public String out_book_pic;
}
