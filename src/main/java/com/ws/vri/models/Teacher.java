/*
 * A teacher's name, image URL and text; toString shows only the name.
 */
package com.ws.vri.models;

public class Teacher
{
	public String name;
	public String imageurl;
	public String content;
	@Override
	public String toString() 
	{
		
		return "Name: "+name;
	}
}
