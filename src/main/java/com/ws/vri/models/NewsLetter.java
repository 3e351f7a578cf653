/*
 * Combines the about text, the current issue and the archive volumes; toString calls into all
 * three, so none may be null.
 */
package com.ws.vri.models;

import java.util.ArrayList;

public class NewsLetter 
{
	public AboutNewsLetter aboutNewsLetter;
	public Issues currentIssue;
	public ArrayList<Archive> archiveList;
	@Override
	public String toString()
	{
		return aboutNewsLetter.toString()+" :: "+currentIssue.toString()+" :: "+archiveList.toString();
	}
}
