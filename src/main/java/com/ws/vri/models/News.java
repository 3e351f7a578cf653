/*
 * One news item with id, date, content, link and header; toString shows the title and date.
 */
package com.ws.vri.models;

public class News
{
	public String id;
	public String title;
	public String date;
	public String content;
	public String link;
	public String header;
	
	@Override
	public String toString()
	{
		return "Title: "+title+" Date: "+date;
		
	}
}
