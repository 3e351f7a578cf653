/*
 * Title, description, thumbnail URL and full image URL for one image; toString prints the title.
 */
package com.ws.vri.models;

public class Image 
{
	public String imagetitle;
	public String thumburl;
	public String imageurl;
	public String imagedesc;
	

	@Override
	public String toString()
	{
		String s="Imagetitle :"+imagetitle;
		return s;
	}
}
