/*
 * Title plus web and PDF links for one newsletter issue; toString prints the title.
 */
package com.ws.vri.models;

public class Issues 
{
	public String title;
	public String web_link;
	public String pdf_link;
	
	@Override
	public String toString() 
	{
		String s="Title :"+title;
		return s;
	}
}
