/*
 * A volume and its issues; toString lists the issues, so isssuesList must be non-null.
 */
package com.ws.vri.models;

import java.util.ArrayList;

public class Archive 
{
	public String Volume;
	public ArrayList<Issues> isssuesList;
	
	@Override
	public String toString()
	{
		String s="Volume: "+Volume+" :: "+isssuesList.toString();
		return s;
	}
}
