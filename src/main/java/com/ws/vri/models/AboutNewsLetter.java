/*
 * Title and body of a newsletter description; toString shows only the title.
 */
package com.ws.vri.models;

public class AboutNewsLetter 
{
	public String title;
	public String content;
	@Override
	public String toString()
	{
		String s="Title :"+title;
		return s;
	}
}
