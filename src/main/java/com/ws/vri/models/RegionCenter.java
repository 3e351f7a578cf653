/*
 * A region name with its centers, which DataRegionCenter groups into sections; toString requires a
 * non-null center list.
 */
package com.ws.vri.models;

import java.util.ArrayList;

public class RegionCenter 
{
	public String region;
	public ArrayList<Centers> centerList;
	@Override
	public String toString() 
	{
		return "Region: "+region+" : "+centerList.toString();
	}
}
