/*
 * One video's details and category, which DataVideos groups by; the download flags default to an
 * empty string and false.
 */
package com.ws.vri.models;

public class Video 
{
	public String VidioID;
	public String name;
	public String duration;
	public String videoUrl;
	public String thumbnailUrl;
	public String category;
	public String IsDownloadable="";
	public boolean isDownloadComplete=false;
	@Override
	public String toString() 
	{
		return "Name: "+name+" Duration"+duration+" Category :"+category;
	}
}
