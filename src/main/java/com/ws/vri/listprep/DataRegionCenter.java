/*
 * Groups centers by region name into sections for a sectioned list. The constructor builds an
 * array of titles and a list of center lists, one per input region, matched index for index.
 * getOneSection pairs a title with its list, and getAllData returns every section.
 * getFlattenedData joins the sections in order, and getRows reads that flat list five rows per
 * page.
 */
package com.ws.vri.listprep;

import android.os.SystemClock;
import android.util.Pair;

import com.ws.vri.models.Centers;
import com.ws.vri.models.RegionCenter;

import java.util.ArrayList;
import java.util.List;

public class DataRegionCenter

{
	String[] titles= null;
	private ArrayList<ArrayList<Centers>> arr_center_list=new ArrayList<ArrayList<Centers>>();

	public DataRegionCenter(ArrayList<RegionCenter> arr_region_center) {
		ArrayList<String> sectionList=new ArrayList<String>();
		// A null input leaves zero titles, so the grouping loop below never reads the list.
		if(arr_region_center!=null)
		{
			int size=arr_region_center.size();
			for (int x = 0; x < size; x++)
			{
			RegionCenter s = arr_region_center.get(x);
				sectionList.add(s.region.trim());
			}
		}
		 titles=new String[sectionList.size()];
			sectionList.toArray(titles);
			// Titles are not deduplicated, and matching ignores case and surrounding spaces. For
			// example, regions "North" and " north" give two sections, each holding the centers of
			// both.
			for (String type : sectionList) {
				ArrayList<Centers> spl=new ArrayList<Centers>();
				for (RegionCenter s : arr_region_center) {
					if (s.region.toLowerCase().trim().equals(type.toLowerCase().trim())) 
					spl.addAll(s.centerList);
	            	}
				arr_center_list.add(spl);
			}	
	}
	/**
	 * Return 2D list of rows
	 */
	public List<Pair<String, List<Centers> >> getAllData() {
	    List<Pair<String, List<Centers> >> res
	        =new ArrayList<Pair<String, List<Centers> >>();
	    for (int i=0; i < getCount(); ++i) {
	      res.add(getOneSection(i));
	    }

	    return res;
	  }

	  /**
	   * Return flattened list of all rows
	   */
	  public List<Centers> getFlattenedData() {
	    List<Centers> res=new ArrayList<Centers>();
	    for (int i=0; i < getCount(); ++i) {
	      res.addAll(getOneSection(i).second);
	    }

	    return res;
	  }

	  /**
	   * Pages hold five rows and start at 1. Each page reports more rows only while page*5 is under
	   * the total, and pages after the first wait two seconds. Example: 12 rows, page 3 gives rows
	   * 10 to 11 and false.
	   */
	  public Pair<Boolean, List<Centers>> getRows(int page) 
	  {
	    List<Centers> flattenedData=getFlattenedData();
	    Pair<Boolean, List<Centers>> pair=null;
	    if (page == 1) 
	    {
	       pair=new Pair<Boolean, List<Centers>>( 5 < flattenedData.size(), flattenedData.subList(0,Math.min(5,
	           flattenedData.size())));
	    }
	    else 
	    {
	      // Blocks the calling thread for two seconds before every page after the first.
	      SystemClock.sleep(2000);

	      // The start index (page-1)*5 must not exceed the row count, or subList throws. For
	      // example, with 12 rows, page 4 would start at 15.
	      pair=
	          new Pair<Boolean, List<Centers>>((page * 5) < flattenedData.size(),
	              flattenedData.subList((page - 1) * 5, Math.min(page * 5,
	                  flattenedData.size())));
	    }

	    return pair;
	  }

	  public Pair<String, List<Centers> > getOneSection(int index)
	  {
		  // Index must be below getCount; titles and arr_center_list share indexes.
		  Pair<String, List<Centers> > pair=new Pair<String, List<Centers> >(titles[index],arr_center_list.get(index));
		  
		  return pair;
	  }

	  public int getCount()
	  {
		  return arr_center_list.size();
	  }
}
