/*
 * Fields for one audio track; the download flags default to an empty string and false, and
 * toString shows only the name and duration.
 */
package com.ws.vri.models;

public class Audio 
{
	public String AudioID;
	public String AudioName;
	public String AudioDuration;
	public String AudioUrl;
	public String AudioLanguage;
	public String IsDownloadable="";
	public boolean isDownloadComplete=false;
	
	@Override
	public String toString()
	{
		return "AudioName: "+AudioName+" AudioDuration: "+AudioDuration;
	}
}
