/*
 * A category with its videos; toString appends the list under the label "Image", and only when the
 * list is not null.
 */
package com.ws.vri.models;

import java.util.ArrayList;

public class VideoCategory 
{
	public String category;
	public ArrayList<Video> videoArraylist;
	@Override
	public String toString() 
	{
		StringBuffer sb=new StringBuffer();
		sb.append("Category :"+category);
		if(videoArraylist!=null)
		{
			sb.append(" Image :"+videoArraylist.toString());
		}
		return sb.toString();
	}
	
	

}
