/*
 * Adapter that draws each menu row with an icon and a label and routes taps to the hosting
 * activity. A click reads the row's MoreItem from the view tag and passes its icon resource id to
 * the activity's onOptionsItemSelected. It then toggles the activity's sliding menu. The
 * fragment's activity must be a Main_Sliding, because the constructor casts to that type.
 */
package com.ws.vri.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.vri.R;
import com.ws.vri.screens.Main_Sliding;

import java.util.ArrayList;

public class MoreAdapter extends ArrayAdapter<MoreItem>{

	Typeface typeFaceMenu;
private Main_Sliding context;
public View FirstView=null;
private ArrayList<MoreItem> objects;
private Fragment fragment;
public MoreAdapter(Fragment fragment, int textViewResourceId,
		ArrayList<MoreItem> moreList) {
	super(fragment.getActivity(), textViewResourceId, moreList);
	this.objects = moreList;
    this.fragment=fragment;
    // The fragment must already be attached, since getActivity supplies both the context and this
    // cast. Any activity other than Main_Sliding makes the cast throw.
    this.context = (Main_Sliding) fragment.getActivity();
    
  
	
}

public View getView(int position, View convertView, ViewGroup parent) {
	   LayoutInflater li= (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   ViewHolder viewholder = new ViewHolder();
	   // Each call inflates a fresh row; convertView is not used.
	   View view = li.inflate(R.layout.row_more_sliding, null);
	   viewholder.txtName = (TextView) view.findViewById(R.id.txt_row);

	   viewholder.imageView=(ImageView) view.findViewById(R.id.img_icon);
	    
	 
	   view.setTag(viewholder);

	 
	   String s = objects.get(position).arr_name;
	   int img = objects.get(position).arr_img;
	   
	   //save tag
	   
	  viewholder.tag = objects.get(position);
	   
	   
	 
	   viewholder.imageView.setImageResource(img);

	   viewholder.txtName.setText(s);
	   view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read back from the view's tag rather than from position, because the
				// listener outlives this call.
				ViewHolder holder = (ViewHolder) v.getTag();
				int img = holder.tag.arr_img;
				
				// The icon resource id identifies the entry. The listed icons are forwarded, and
				// any other icon is ignored.
				switch (img) {
				
				
				case R.drawable.icon_home:					
					context.onOptionsItemSelected(img);
					break;
					
					
				case R.drawable.icon_aboutus:					
					context.onOptionsItemSelected(img);
					break;
					
				case R.drawable.icon_audio:					
					context.onOptionsItemSelected(img);
					break;
					
				case R.drawable.icon_download_media:					
					context.onOptionsItemSelected(img);
					break;
					
				case R.drawable.icon_image_gallery:					
					context.onOptionsItemSelected(img);
					break;
					
					
				case R.drawable.icon_news_and_updates:					
					context.onOptionsItemSelected(img);
					break;
					
				case R.drawable.icon_video:					
					context.onOptionsItemSelected(img);
					break;

				default:

					break;
				}

				// Runs after the switch for every click, whether or not the icon matched.
				context.sm.toggle();
				

			}
		});

	   // FirstView keeps the latest view drawn for position 0 and is replaced whenever that row is
	   // redrawn.
	   if(position==0)
		   FirstView = view;
	   return view;
	 }

/**
 * Stored as each row's tag, linking the row's widgets to the MoreItem it shows.
 */
private class ViewHolder{
	TextView txtName;
	ImageView imageView;
	MoreItem tag;
	
}

}
