/*
 * Splits videos into sections by category for a sectioned list. The constructor collects the
 * distinct trimmed category names. For each name it gathers the videos whose category matches,
 * ignoring case, and keeps titles and video lists matched index for index. getOneSection pairs
 * them, and getAllData returns all sections. getFlattenedData joins them for five-row paging by
 * getRows.
 */
package com.ws.vri.listprep;

import android.os.SystemClock;
import android.util.Pair;

import com.ws.vri.models.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DataVideos

{

	String[] titles= null;
	private ArrayList<ArrayList<Video>> arr_video_list=new ArrayList<ArrayList<Video>>();

	public DataVideos(ArrayList<Video> arr_video) {
		ArrayList<String> sectionList;
		 Set<String> sectionLetters;
		// Only the key set of this map is read below; its keys give the distinct trimmed
		// categories.
		HashMap<String,Integer> alphaIndexer = new HashMap<String, Integer>();
		int size=arr_video.size();
		String[] names=new String[size];
		for (int x = 0; x < size; x++)
		{
		Video s = arr_video.get(x);
			names[x] = s.category.trim();
			alphaIndexer.put(s.category.trim(), x);
		}
		
		 sectionLetters = alphaIndexer.keySet();
		
		 // Section order follows HashMap key order, which is neither sorted nor the order of the
		 // input.
		 sectionList=new ArrayList<String>(sectionLetters);
		
		 titles=new String[sectionList.size()];
		sectionList.toArray(titles);
		for (String type : sectionList) {
			ArrayList<Video> spl=new ArrayList<Video>();
			for (Video s : arr_video) {
				// Keys differing only by case become separate sections that each hold both groups'
				// videos. For example, "Yoga" and "yoga" both match every video of either
				// spelling.
				if (s.category.toLowerCase().trim().equals(type.toLowerCase().trim())) {
					spl.add(s);
            	}
			}
			arr_video_list.add(spl);
		}

	}
	/**
	 * Return 2D list of rows
	 */
	public List<Pair<String, List<Video> >> getAllData() {
	    List<Pair<String, List<Video> >> res
	        =new ArrayList<Pair<String, List<Video> >>();
	    for (int i=0; i < getCount(); ++i) {
	      res.add(getOneSection(i));
	    }

	    return res;
	  }

	  /**
	   * Return flattened list of all rows
	   */
	  public List<Video> getFlattenedData() {
	    List<Video> res=new ArrayList<Video>();
	    for (int i=0; i < getCount(); ++i) {
	      res.addAll(getOneSection(i).second);
	    }

	    return res;
	  }

	  /**
	   * Five rows per page, pages from 1. Each page reports more while page*5 is under the total,
	   * and pages after the first sleep two seconds. Example: 7 rows, page 2 gives rows 5 to 6 and
	   * false.
	   */
	  public Pair<Boolean, List<Video>> getRows(int page) 
	  {
	    List<Video> flattenedData=getFlattenedData();
	    Pair<Boolean, List<Video>> pair=null;
	    if (page == 1) 
	    {
	       pair=new Pair<Boolean, List<Video>>( 5 < flattenedData.size(), flattenedData.subList(0,Math.min(5,
	           flattenedData.size())));
	    }
	    else 
	    {
	      // Blocks the calling thread for two seconds before every page after the first.
	      SystemClock.sleep(2000);

	      // The start index (page-1)*5 must not exceed the row count, or subList throws. For
	      // example, with 7 rows, page 3 would start at 10.
	      pair=
	          new Pair<Boolean, List<Video>>((page * 5) < flattenedData.size(),
	              flattenedData.subList((page - 1) * 5, Math.min(page * 5,
	                  flattenedData.size())));
	    }

	    return pair;
	  }

	  public Pair<String, List<Video> > getOneSection(int index)
	  {
		  // Index must be below getCount; titles and arr_video_list share indexes.
		  Pair<String, List<Video> > pair=new Pair<String, List<Video> >(titles[index],arr_video_list.get(index));
		  
		  return pair;
	  }

	  public int getCount()
	  {
		  return arr_video_list.size();
	  }
}
