/*
 * Menu entry data: a label, an icon resource id and an id that defaults to -1.
 */
package com.ws.vri.adapters;

public class MoreItem {

	public String arr_name="";
	public int arr_img;
	public int id=-1;
	
	public MoreItem(String arr_name, int arr_img,int id) {
		super();
		this.arr_name = arr_name;
		this.arr_img=arr_img;
		this.id=id;
	}
}
