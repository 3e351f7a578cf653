/*
 * A category name with its images; toString appends the image list only when it is not null, so a
 * null list is allowed.
 */
package com.ws.vri.models;

import java.util.ArrayList;

public class ImageCategory 
{
	public String category;
	public ArrayList<Image> imageArraylist;
	@Override
	public String toString() 
	{
		StringBuffer sb=new StringBuffer();
		sb.append("Category :"+category);
		if(imageArraylist!=null)
		{
			sb.append(" Image :"+imageArraylist.toString());
		}
		return sb.toString();
	}
}
