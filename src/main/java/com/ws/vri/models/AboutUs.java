/*
 * One about-us section and its content; toString shows only the section name.
 */
package com.ws.vri.models;

public class AboutUs 
{
	public String section;
	public String content;
	@Override
	public String toString() 
	{
		
		return "Section: "+section;
	}
}
