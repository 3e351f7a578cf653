/*
 * Contact, location and link details for one center, with coordinates and postcode kept as
 * strings; toString prints only the center id.
 */
package com.ws.vri.models;

public class Centers 
{
	public String centerId;
	public String name;
	public String website;
	public String fullAddress;
	public String email;
	public String lat;
	public String lng;
	public String postcode;
	public String imageUrl;
	public String phone;
	public String detailInfo;
	public String courseurl;
	  

	@Override
	public String toString()
	{
		String s="CenterID :"+centerId;
		return s;
	}
}
