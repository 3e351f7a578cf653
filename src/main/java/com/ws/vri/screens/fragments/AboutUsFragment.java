/*
 * Builds an About Us screen with a slide-down category panel that switches the body between a
 * WebView of HTML sections, a teacher list and pinned-header center lists. Content comes from
 * lists held statically in ApplicationInfo. When a needed list is missing, an AboutusTask,
 * TeachersTask or RegionCenterTask is executed, and its completion callback renders the section.
 * currentIndex records the chosen section so that onCreateView can render it again. Each show or
 * create method makes one body view visible and hides the other two, and a pick hides the panel
 * with a slide animation once its content is shown.
 */
package com.ws.vri.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.listprep.AmazingListView;
import com.ws.vri.listprep.RegionCenterAdapter;
import com.ws.vri.models.AboutUs;
import com.ws.vri.models.Teacher;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.AboutusTask;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.RegionCenterTask;
import com.ws.vri.utils.TeachersTask;
import com.ws.vri.utils.UtilClass;

import java.util.ArrayList;
import java.util.Arrays;

public class AboutUsFragment extends Fragment implements View.OnClickListener{
	/**
	 * This is the shared UtilClass instance, which TeacherAdapter uses to open
	 * TeacherDetailsFragment.
	 */
	UtilClass util = UtilClass.getInstance();
	private TextView topHeading;
	private ListView listCategory, listTeacher;
	private AmazingListView listView;
	RelativeLayout rlAboutusLayout;
	private Animation slideTopIn, slideTopOut;
	private TextView tvCategoryAboutus;
	private WebView webView;
	/**
	 * These are the section codes stored in currentIndex. Positions 4 and 5 of the category list
	 * have no code of their own and record SHOW_ABOUTUS, because they also render in the WebView.
	 */
	final int SHOW_ABOUTUS=0, SHOW_TEACHER=1, SHOW_WORLD=2, SHOW_INDIA=3;
	/**
	 * It is an instance field, so a view rebuilt by the same fragment reopens the last picked
	 * section. It starts on the About Us HTML.
	 */
	int currentIndex = SHOW_ABOUTUS;
	/**
	 * These are the panel labels. The click handler maps their indexes 0 to 5 to sections, so
	 * reordering this array changes which content each row opens.
	 */
	String[] aboutusCategory = { "About Us", "Chain of Teachers", "Worldwide Centers", "Centers of India", "Vipassana Research Institute", "Global Vipassana Pagoda"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aboutus, container, false);

		// full-screen touch mode for the sliding menu
		((Main_Sliding)getActivity()).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText(getResources().getString(R.string.about_us));
		// The italic font is loaded from assets each time the view is created, and both the
		// heading and the panel's category label use it.
		Typeface typeFace = Typeface.createFromAsset(getActivity()
				.getAssets(), "font/LibreBaskerville-Italic.otf");
		
		topHeading.setTypeface(typeFace);
		
		// The menu button toggles the same sliding menu. Both casts require the host activity to
		// be Main_Sliding and throw ClassCastException otherwise.
		ImageView btn_sliding = (ImageView) view
				.findViewById(R.id.btn_sliding);
		btn_sliding.setVisibility(View.VISIBLE);
		btn_sliding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main_Sliding) getActivity()).sm.toggle();
			}

		});
		
		slideTopIn = AnimationUtils.loadAnimation(getActivity(), R.anim.in_top);
		slideTopOut = AnimationUtils.loadAnimation(getActivity(), R.anim.out_top);
		
		rlAboutusLayout = (RelativeLayout) view.findViewById(R.id.rlAboutusContainer);
		// The container's id matches no case in onClick, so clicks on the container itself do
		// nothing.
		rlAboutusLayout.setOnClickListener(this);
		
		listCategory = (ListView) view.findViewById(R.id.lv_category);
		listView = (AmazingListView)view.findViewById(R.id.listView);
		listTeacher = (ListView)view.findViewById(R.id.listTeacher);
		
		view.findViewById(R.id.rlShowAboutusCategory).setOnClickListener(this);
		view.findViewById(R.id.rlHideAboutusCategory).setOnClickListener(this);
		
		tvCategoryAboutus = (TextView) view.findViewById(R.id.tvCategoryAboutus);
		tvCategoryAboutus.setTypeface(typeFace);
		
		webView = (WebView) view.findViewById(R.id.WebView);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		
		webView.getSettings().setBuiltInZoomControls(false);
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(false);
		webView.setScrollContainer(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setClickable(false);
		// A transparent background, with no zoom and no scrollbars, lets the HTML sit on the
		// layout behind it.
		webView.setBackgroundColor(Color.parseColor("#00000000"));	
		
		// Wrapping the array in a new ArrayList gives the adapter a resizable copy instead of the
		// fixed-size list from Arrays.asList.
		AboutusAdapter aboutusAdapter = new AboutusAdapter(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList(aboutusCategory))); 
		listCategory.setAdapter(aboutusAdapter);

		listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View v, int position, long id) {
				
				// Each branch sets currentIndex before rendering, so a rebuilt view reopens the
				// same section. The panel is hidden only once content is shown, so during a fetch
				// it stays open until the task's callback runs.
				if(position == 0){
					currentIndex = SHOW_ABOUTUS;
					showAboutus();
					rlAboutusLayout.setAnimation(slideTopOut);
					rlAboutusLayout.setVisibility(View.GONE);	
				}else if(position == 1){
					currentIndex = SHOW_TEACHER;
					// A null or empty list is fetched, as in onCreateView.
					if(ApplicationInfo.teacherList==null || ApplicationInfo.teacherList.size()==0){
						TeachersTask teachersTask = new TeachersTask(getActivity(), new TeachersTask.OnTeachersCompletionListener() {
							
							@Override
							public void onTeachersCompleted() {
								showTeachers();
								rlAboutusLayout.setAnimation(slideTopOut);
								rlAboutusLayout.setVisibility(View.GONE);	
							}
						});
						teachersTask.execute("");
					}else{
						showTeachers();
						rlAboutusLayout.setAnimation(slideTopOut);
						rlAboutusLayout.setVisibility(View.GONE);	
					}
				}else if(position == 2){
					currentIndex = SHOW_WORLD;
			
					// Here only a null world list starts a fetch. An empty list goes straight to
					// createCenterOfWorldList, which then leaves the list adapter unchanged.
					if(ApplicationInfo.centerForWorld==null){
						RegionCenterTask regionCenterTask = new RegionCenterTask(false, getActivity(), new RegionCenterTask.OnRegionCenterCompletionListener() {
							
							@Override
							public void onRegionCenterCompleted() {
								createCenterOfWorldList();
								rlAboutusLayout.setAnimation(slideTopOut);
								rlAboutusLayout.setVisibility(View.GONE);
							}
						});
						regionCenterTask.execute("");
					}else{
						createCenterOfWorldList();
						rlAboutusLayout.setAnimation(slideTopOut);
						rlAboutusLayout.setVisibility(View.GONE);
					}
					
					
				}else if(position == 3){
					currentIndex = SHOW_INDIA;
					// This works like the world branch, except that RegionCenterTask gets true and
					// its callback builds the India list.
					if(ApplicationInfo.centerForIndia==null){
						RegionCenterTask regionCenterTask = new RegionCenterTask(true, getActivity(), new RegionCenterTask.OnRegionCenterCompletionListener() {
							
							@Override
							public void onRegionCenterCompleted() {
								createCenterOfIndiaList();
								rlAboutusLayout.setAnimation(slideTopOut);
								rlAboutusLayout.setVisibility(View.GONE);	
							}
						});
						regionCenterTask.execute("");
					}else{
						createCenterOfIndiaList();
						rlAboutusLayout.setAnimation(slideTopOut);
						rlAboutusLayout.setVisibility(View.GONE);	
					}
					
				}else if(position == 4){
					// Positions 4 and 5 read the aboutusList that is already loaded, without
					// fetching. If that list is null or empty, the WebView loads an empty page.
					currentIndex = SHOW_ABOUTUS;
					showResearchInstitute();
					rlAboutusLayout.setAnimation(slideTopOut);
					rlAboutusLayout.setVisibility(View.GONE);	
				}else if(position == 5){
					currentIndex = SHOW_ABOUTUS;
					showPagoda();
					rlAboutusLayout.setAnimation(slideTopOut);
					rlAboutusLayout.setVisibility(View.GONE);
				}
			}
		});
		
		// The remembered section is rendered when the view is created, and its list is fetched
		// first if it is null or empty. These callbacks only render and do not change the panel's
		// visibility.
		switch (currentIndex) {
		case SHOW_ABOUTUS:
			if(ApplicationInfo.aboutusList==null || ApplicationInfo.aboutusList.size()==0){
				AboutusTask aboutusTask = new AboutusTask(getActivity(), new AboutusTask.OnAboutusCompletionListener() {
					
					@Override
					public void onAboutusCompleted() {
						showAboutus();
					}
				});
				aboutusTask.execute("");
			}else{
				showAboutus();
			}
			break;
			
		case SHOW_TEACHER:
			if(ApplicationInfo.teacherList==null || ApplicationInfo.teacherList.size()==0){
				TeachersTask teachersTask = new TeachersTask(getActivity(), new TeachersTask.OnTeachersCompletionListener() {
					
					@Override
					public void onTeachersCompleted() {
						showTeachers();
					}
				});
				teachersTask.execute("");
			}else{
				showTeachers();
			}
			break;
			
		case SHOW_WORLD:
			if(ApplicationInfo.centerForWorld==null || ApplicationInfo.centerForWorld.size()==0){
				RegionCenterTask regionCenterTask = new RegionCenterTask(false, getActivity(), new RegionCenterTask.OnRegionCenterCompletionListener() {
					
					@Override
					public void onRegionCenterCompleted() {
						createCenterOfWorldList();
					}
				});
				regionCenterTask.execute("");
			}else{
				createCenterOfWorldList();
			}
			break;
			
		case SHOW_INDIA:
			if(ApplicationInfo.centerForIndia==null || ApplicationInfo.centerForIndia.size()==0){
				RegionCenterTask regionCenterTask = new RegionCenterTask(true, getActivity(), new RegionCenterTask.OnRegionCenterCompletionListener() {
					
					@Override
					public void onRegionCenterCompleted() {
						createCenterOfIndiaList();
					}
				});
				regionCenterTask.execute("");
			}else{
				createCenterOfIndiaList();
			}
			break;

		default:
			break;
		}
		
		return view;
	}
	
	/**
	 * isShown is true only when the panel and all its ancestors are VISIBLE.
	 */
	public boolean isAboutusContainerVisible(){
		return rlAboutusLayout.isShown();
	}
	
	/**
	 * This does the same as a click on the hide row, with the same slide-out animation.
	 */
	public void hideAboutusContainer(){
		rlAboutusLayout.setAnimation(slideTopOut);
		rlAboutusLayout.setVisibility(View.GONE);
	}

	
	/**
	 * This holds the latest region adapter; both center-list builders replace it.
	 */
	RegionCenterAdapter adapter;

	void createCenterOfIndiaList() {
		listTeacher.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		
		topHeading.setText("Centers of India");
		// With a null or empty list, the list view is still made visible but keeps whatever
		// adapter it had before, which may belong to the other region.
		if (ApplicationInfo.centerForIndia != null
				&& ApplicationInfo.centerForIndia.size() > 0) {

			// A new pinned header view is inflated on every call. listView supplies its layout
			// params, but the header is not attached to it.
			listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
					R.layout.item_section_header, listView, false));
			listView.setAdapter(adapter = new RegionCenterAdapter(this,
					ApplicationInfo.centerForIndia));
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
		}

	}

	void createCenterOfWorldList() {
		listTeacher.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		
		topHeading.setText("Worldwide Centers");
		if (ApplicationInfo.centerForWorld != null
				&& ApplicationInfo.centerForWorld.size() > 0) {

			listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
					R.layout.item_section_header, listView, false));
			listView.setAdapter(adapter = new RegionCenterAdapter(this,
					ApplicationInfo.centerForWorld));
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
		}
	}
	
	
	private void showTeachers(){
		listView.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		listTeacher.setVisibility(View.VISIBLE);
		
		topHeading.setText("Chain of Teachers");

		// With no teachers, the teacher list is shown with its previous adapter, if it had one.
		if (ApplicationInfo.teacherList != null
				&& ApplicationInfo.teacherList.size() > 0) {
			TeacherAdapter teacherAdapter = new TeacherAdapter(this,
					android.R.layout.simple_list_item_1, ApplicationInfo.teacherList);

			listTeacher.setAdapter(teacherAdapter);

			teacherAdapter.notifyDataSetChanged();
			teacherAdapter.notifyDataSetInvalidated();
		}
	}
	
	private void showAboutus(){
		listView.setVisibility(View.GONE);		
		listTeacher.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		
		String html = "";
		
		// The loop picks the first entry whose lowercased section contains "about". For sections
		// "Vipassana Research Institute" and then "About Us", the second is chosen and becomes the
		// heading. With no match, the heading keeps its old text and an empty page loads.
		if (ApplicationInfo.aboutusList != null
				&& ApplicationInfo.aboutusList.size() > 0) {
			
			for(int i=0; i<ApplicationInfo.aboutusList.size(); i++){
				AboutUs aAboutUs = ApplicationInfo.aboutusList.get(i);
				if(aAboutUs.section!=null && aAboutUs.section.trim().length()>0 && aAboutUs.section.toLowerCase().indexOf("about")>-1){
					html = aAboutUs.content;
					topHeading.setText(aAboutUs.section);
					break;
				}
			}
			
		}
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
	}
	
	private void showResearchInstitute(){
		
		listView.setVisibility(View.GONE);		
		listTeacher.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		
		String html = "";
		
		if (ApplicationInfo.aboutusList != null
				&& ApplicationInfo.aboutusList.size() > 0) {
			
			for(int i=0; i<ApplicationInfo.aboutusList.size(); i++){
				AboutUs aAboutUs = ApplicationInfo.aboutusList.get(i);
				// This is the same first-match search, keyed on "research". A section such as
				// "About the research" would match here and in showAboutus.
				if(aAboutUs.section!=null && aAboutUs.section.trim().length()>0 && aAboutUs.section.toLowerCase().indexOf("research")>-1){
					html = aAboutUs.content;
					topHeading.setText(aAboutUs.section);
					break;
				}
			}
			
		}
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
	}
	
	private void showPagoda(){
		listView.setVisibility(View.GONE);		
		listTeacher.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		
		String html = "";
		if (ApplicationInfo.aboutusList != null
				&& ApplicationInfo.aboutusList.size() > 0) {
			
			for(int i=0; i<ApplicationInfo.aboutusList.size(); i++){
				AboutUs aAboutUs = ApplicationInfo.aboutusList.get(i);
				// This is the same first-match search again, keyed on "pagoda".
				if(aAboutUs.section!=null && aAboutUs.section.trim().length()>0 && aAboutUs.section.toLowerCase().indexOf("pagoda")>-1){
					html = aAboutUs.content;
					topHeading.setText(aAboutUs.section);
					break;
				}
			}
			
		}
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
	}

	@Override
	public void onClick(View v) {
		// Only the show and hide rows act; any other id, including the container's, falls through
		// to default.
		switch (v.getId()) {
		case R.id.rlShowAboutusCategory:
			rlAboutusLayout.setAnimation(slideTopIn);
			rlAboutusLayout.setVisibility(View.VISIBLE);
			break;
			
		case R.id.rlHideAboutusCategory:
			rlAboutusLayout.setAnimation(slideTopOut);
			rlAboutusLayout.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * The adapter for the panel rows inflates item_video_category instead of the layout id passed
	 * in, and recycles rows through a ViewHolder stored as the view's tag.
	 */
	class AboutusAdapter extends ArrayAdapter<String> {

		private ArrayList<String> objects;
		private Fragment fragment;
		private Activity context;

		AboutusAdapter(Fragment fragment, int textViewResourceId,
				ArrayList<String> list) {
			super(fragment.getActivity(), textViewResourceId, list);
			this.objects = list;
			this.fragment = fragment;
			this.context = fragment.getActivity();

		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewholder;

			if (convertView == null) {
				viewholder = new ViewHolder();

				convertView = li.inflate(R.layout.item_video_category,
						null);

				// The Listview ITEM VIEW HOLDER
				viewholder.txtCategory = (TextView) convertView
						.findViewById(R.id.tvCategory);

				convertView.setTag(viewholder);

			} else {
				viewholder = (ViewHolder) convertView.getTag();

			}

			// The row text is the label at the same index that the category click handler reads.
			final String aAboutUs = objects.get(position);
			viewholder.txtCategory.setText(aAboutUs);


			return convertView;
		}

		private class ViewHolder {
			TextView txtCategory;

		}

	}

	/**
	 * Each teacher row shows the name and loads the teacher's image into a small WebView, and a
	 * click on the row opens TeacherDetailsFragment.
	 */
	public class TeacherAdapter extends ArrayAdapter<Teacher> {

		private ArrayList<Teacher> objects;
		private Fragment fragment;
		private Activity context;

		public TeacherAdapter(Fragment fragment, int textViewResourceId,
				ArrayList<Teacher> list) {
			super(fragment.getActivity(), textViewResourceId, list);
			this.objects = list;
			this.fragment = fragment;
			this.context = fragment.getActivity();

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewholder;

			if (convertView == null) {
				viewholder = new ViewHolder();

				convertView = li.inflate(R.layout.item_teachers, null);

				// The Listview ITEM VIEW HOLDER
				viewholder.txtName = (TextView) convertView
						.findViewById(R.id.tvName);
				viewholder.webView = (WebView) convertView
						.findViewById(R.id.WebView);

				convertView.setTag(viewholder);

			} else {
				viewholder = (ViewHolder) convertView.getTag();

			}

			final Teacher teacher = objects.get(position);
			// A null or blank name is shown as empty text, which also clears any name left in a
			// recycled row.
			if( teacher.name==null || teacher.name.trim().length()<=0){
				viewholder.txtName.setText("");
			}else{
				viewholder.txtName.setText( teacher.name);
			}
			

			// These WebView settings are applied again on every bind, including for recycled rows.
			viewholder.webView.getSettings().setLoadWithOverviewMode(true);
			viewholder.webView.getSettings().setUseWideViewPort(false);
			
			viewholder.webView.getSettings().setBuiltInZoomControls(false);
			
			viewholder.webView.setVerticalScrollBarEnabled(false);
			viewholder.webView.setScrollbarFadingEnabled(false);
			viewholder.webView.setScrollContainer(false);
			viewholder.webView.setClickable(false);
			viewholder.webView.setBackgroundColor(Color.parseColor("#00000000"));	
			
			String path = "";
			String name = teacher.imageurl;
			// Both a null URL and the literal string "null" fall back to the bundled asset image.
			if (name==null || "null".equals(name)) {
				name = "file:///android_asset/android.png";
			}

			// The image fills the WebView: the page is a zero-margin body holding one img at 100%
			// width and height.
			String html = "<body style='margin:0;padding:0;' ><img src='"
					+ name + "' width='100%' height='100%' /></body>";

			viewholder.webView.loadDataWithBaseURL(path, html, "text/html", "utf-8", "");

			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Bundle bnd = new Bundle();
					// The "" + prefix turns a null name or content into the text "null" instead of
					// a null extra.
					bnd.putString("HEADER", "" + teacher.name);
					bnd.putString("HTML", "" + teacher.content);					
					// The details fragment receives the teacher's name under HEADER and the
					// teacher's content under HTML.
					util.startFragment(AboutUsFragment.this, new TeacherDetailsFragment(), bnd);	
				}

				
			});
			
			return convertView;
		}

		private class ViewHolder {
			TextView txtName;
			WebView webView;
		}

	}

}
