/*
 * Fetches JSON feeds over HTTP and turns them into model objects: news, video and image
 * categories, audios, a newsletter, centre lists, teachers and about-us sections. Each public
 * getter posts to the given URL through getUrlData, parses the body as a JSONObject, walks down to
 * a fixed wrapper key, and passes each item object to a private getEach helper that copies string
 * fields with optString. Many item keys accept either a single object or an array, and both shapes
 * give a list. Fetch or parse failures are swallowed, so callers get whatever was built up to that
 * point, often an empty list.
 */
package com.ws.vri.utils;

import com.ws.vri.models.AboutNewsLetter;
import com.ws.vri.models.AboutUs;
import com.ws.vri.models.Archive;
import com.ws.vri.models.Audio;
import com.ws.vri.models.Centers;
import com.ws.vri.models.Image;
import com.ws.vri.models.ImageCategory;
import com.ws.vri.models.Issues;
import com.ws.vri.models.News;
import com.ws.vri.models.NewsLetter;
import com.ws.vri.models.RegionCenter;
import com.ws.vri.models.Teacher;
import com.ws.vri.models.Video;
import com.ws.vri.models.VideoCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own. Every request builds a new DefaultHttpClient, so calls share no
 * connections or cookies.
 */
public class ParsingClass {
	
	/**
	 * Starts null, and the first getInstance call fills it.
	 */
	public static ParsingClass PARSING_CLASS = null;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private ParsingClass() {
    	
    }
	/**
	 * Creates the instance on first use and returns that same object on every later call.
	 */
	public static ParsingClass getInstance() {
    	if (PARSING_CLASS == null) {
    		PARSING_CLASS = new ParsingClass();
    		
    	}
    	return PARSING_CLASS;
    }
	
	/**
	 * GET reader that decodes as UTF-8 and stops at the first empty line, so a body with a
	 * blank line is cut short there. Errors are printed and whatever was read so far is returned.
	 */
	private String getURLData(String UrlPath) {
		StringBuilder sb = new StringBuilder();
		try {
			HttpClient httpclient = new DefaultHttpClient(); 
			HttpGet httpget = new HttpGet(); 
			// A malformed path makes new URI throw URISyntaxException, which is caught below, so
			// nothing is fetched and "" is returned.
			httpget.setURI(new URI(UrlPath)); 
			HttpResponse response = httpclient.execute(httpget); 
			InputStream ips = response.getEntity().getContent(); 
			BufferedReader buf = new BufferedReader(new InputStreamReader(ips,"UTF-8")); 

			String s; 
			while(true){
				s = buf.readLine(); 
				if(s==null || s.length()==0) 
					break; 
				// Lines are appended without their line breaks, so a body with "a" and "b" on two
				// lines becomes "ab".
				sb.append(s);
			} 
			buf.close(); 
			ips.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * POST reader used by every public method. The body is decoded as UTF-8. On an exception, the
	 * characters read so far are returned, possibly an empty string.
	 */
	private String getUrlData(String UrlPath){

		StringBuilder builder = new StringBuilder();
		try{
			// The POST carries no body, so the URL is the only input. new HttpPost throws
			// IllegalArgumentException on a malformed URL, and since only ClientProtocolException
			// and IOException are caught, that exception reaches the public caller, outside its
			// try block.
			HttpPost post= new HttpPost(UrlPath);

			HttpClient client = new DefaultHttpClient();

			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			
			InputStreamReader content = new InputStreamReader(entity.getContent(), "UTF-8");
			int a;
			
			// Reads one char at a time until read returns -1. The whole body is kept, blank lines
			// included, unlike getURLData.
			while((a = content.read()) !=-1) 
			{
				builder.append((char)a);
			}
			if (content != null) {
				content.close();
			}

		}catch (ClientProtocolException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}

		// Never null: a failed request gives the characters read so far, and the getters then fail
		// to parse a partial or empty body.
		return builder.toString(); 
	}
	
	/**
	 * Returns the raw response body without parsing it. A failed request gives whatever was read,
	 * often "".
	 */
	public String registerDevice(String UrlPath) {
		return getUrlData(UrlPath);
	}
	
	public ArrayList<News> getNews(String UrlPath){
		ArrayList<News> newsList = new ArrayList<News>();
		String result = getUrlData(UrlPath);
		try {
			// getUrlData never returns null, so this check always passes. An empty body makes new
			// JSONObject throw, the catch swallows it, and the list stays empty.
			if (result != null) { 
				JSONObject jObject = new JSONObject(result);
				JSONObject newsandUpdateObject = jObject.optJSONObject("NewsandUpdate");
				if (newsandUpdateObject != null) {
					// get throws JSONException when "News" is missing, which ends in an empty
					// list. A single object gives a one-item list and an array gives one item per
					// element.
					Object jObj = newsandUpdateObject.get("News");
				     if (jObj instanceof JSONObject) {                  
				    	 JSONObject eachNewsObj = (JSONObject)jObj; 
				    	 News aNews = getEachNews(eachNewsObj);
				    	 newsList.add(aNews);
				     } else {
				    	 // Reached when "News" is not an object. optJSONArray returns null for a
				    	 // string or number, so those give an empty list.
				    	 JSONArray newsArray = newsandUpdateObject.optJSONArray("News");
						 if (newsArray != null) {
							 for (int i = 0; i < newsArray.length(); i++) {
								 // getJSONObject throws if an element is not an object. The catch
								 // then returns only the items added before it, so element 0 is
								 // kept when element 1 is bad.
								 JSONObject eachNewsObj = newsArray.getJSONObject(i);
								 News aNews = getEachNews(eachNewsObj);
								 newsList.add(aNews);
							 }
						 }
				     }
				}
			}
		} catch (Exception e) {
			
		}       
		return newsList;
	}
	
	private News getEachNews(JSONObject eachNewsObj) throws JSONException {
		News aNews = new News();
		// optString returns "" for a missing key, so every field is non-null. None of these calls
		// throw, despite the declared JSONException.
		aNews.content = eachNewsObj.optString("content");
	    aNews.date = eachNewsObj.optString("date");
	    aNews.header = eachNewsObj.optString("header");
	    aNews.id = eachNewsObj.optString("id");
	    aNews.link = eachNewsObj.optString("link");
	    aNews.title = eachNewsObj.optString("title");
		return aNews;
	}
	
	public ArrayList<VideoCategory> getVideos(String UrlPath){
		ArrayList<VideoCategory> videoCatList = new ArrayList<VideoCategory>();
		String result = getUrlData(UrlPath);
		try {
			if (result != null) { 
				JSONObject jObject = new JSONObject(result);
				JSONObject vrivideosObject = jObject.optJSONObject("vrivideos");
				if (vrivideosObject != null) {
					// Only an array is read under "video". A single category object here gives an
					// empty list, unlike the inner "videos" key, which accepts both shapes.
					JSONArray videoArray = vrivideosObject.optJSONArray("video");
					if (videoArray != null) {
						for (int i = 0; i < videoArray.length(); i++) {
							JSONObject eachArrayObj = videoArray.getJSONObject(i);
							if (eachArrayObj != null) {
								VideoCategory aVideoCategory = new VideoCategory();
								aVideoCategory.category = eachArrayObj.optString("category");
								// A category without "videos" gets an empty list.
								Object jObj = eachArrayObj.opt("videos");
								// A single video object becomes a one-item list. Every category
								// still gets a list, which the else branch also ensures.
								if (jObj instanceof JSONObject) { 
									JSONObject vdObj = (JSONObject)jObj; 
									ArrayList<Video> videoList = new ArrayList<Video>();
									// The category name is copied into each Video, so a video
									// taken out of its category still knows which one it came
									// from.
									Video aVideo = getEachVideo(vdObj, aVideoCategory.category);
									videoList.add(aVideo);
									aVideoCategory.videoArraylist = videoList;
								} else {
									JSONArray videosArray = eachArrayObj.optJSONArray("videos");
									ArrayList<Video> videoList = new ArrayList<Video>();
									if (videosArray != null) {
										for (int j = 0; j < videosArray.length(); j++) {
											JSONObject vdObj = videosArray.getJSONObject(j);
											Video aVideo = getEachVideo(vdObj, aVideoCategory.category);
											videoList.add(aVideo);
										}
									}
									aVideoCategory.videoArraylist = videoList;
								}
								videoCatList.add(aVideoCategory);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			
		}       
		return videoCatList;
	}
	
	private Video getEachVideo(JSONObject vdObj, String category) throws JSONException {
		Video aVideo = new Video();
		aVideo.category = category;
		aVideo.duration = vdObj.optString("duration");
		aVideo.name = vdObj.optString("name");
		aVideo.thumbnailUrl = vdObj.optString("thumbnailUrl");
		aVideo.videoUrl = vdObj.optString("videoUrl");
		// The flags and ids are kept as the feed's strings, read from the lowercase keys
		// "isdownloadable" and "videoid", and are never parsed into booleans or numbers.
		aVideo.IsDownloadable = vdObj.optString("isdownloadable");
		aVideo.VidioID = vdObj.optString("videoid");
		
		return aVideo;
	}
	
	public ArrayList<Audio> getAudios(String UrlPath){
		ArrayList<Audio> audioList = new ArrayList<Audio>();
		String result = getUrlData(UrlPath);
		try {
			if (result != null) { 
				JSONObject jObject = new JSONObject(result);
				JSONObject vriAudiosObject = jObject.optJSONObject("VriAudios");
				if (vriAudiosObject != null) {
					// Audios sit two levels down, under VriAudios and then VipassanaAudio. If
					// either level is missing, the list is empty.
					JSONObject vipassanaAudioObj = vriAudiosObject.optJSONObject("VipassanaAudio");
					 if (vipassanaAudioObj != null) {
						 // A missing "Audio" key makes get throw, which gives an empty list. An
						 // object gives one item, and an array gives one item per element.
						 Object jObj = vipassanaAudioObj.get("Audio");
					     if (jObj instanceof JSONObject) {                  
					    	 JSONObject eachAudioObj = (JSONObject)jObj; 
					    	 Audio aAudio = getEachAudio(eachAudioObj);
					    	 audioList.add(aAudio);
					     } else {
					    	 JSONArray audioArray = vipassanaAudioObj.optJSONArray("Audio");
							 if (audioArray != null) {
								 for (int i = 0; i < audioArray.length(); i++) {
									 JSONObject eachAudioObj = audioArray.getJSONObject(i);
									 Audio aAudio = getEachAudio(eachAudioObj);
							    	 audioList.add(aAudio);
								 }
							 }
					     }
					 }
				}
			}
		} catch (Exception e) {
			
		}       
		return audioList;
	}
	
	private Audio getEachAudio(JSONObject eachAudioObj) throws JSONException {
		Audio aAudio = new Audio();
		aAudio.AudioDuration = eachAudioObj.optString("AudioDuration");
		aAudio.AudioName = eachAudioObj.optString("AudioName");
		aAudio.AudioUrl = eachAudioObj.optString("AudioUrl");
		// The language is derived from the name's "(...)". For example, "Talk (Hindi) " gives
		// "Hindi".
		aAudio.AudioLanguage = getLanguageForAudio(aAudio.AudioName);
		// Same string flag and id handling as videos, read from "isdownloadable" and "audioid".
		aAudio.IsDownloadable = eachAudioObj.optString("isdownloadable");
		aAudio.AudioID = eachAudioObj.optString("audioid");
		return aAudio;
	}

	/**
	 * A name without "(...)" has no language and gives "".
	 */
	private String getLanguageForAudio(String str) {
		String s=str.trim();
		// No ')' gives -1, which is <= any '(' index, so the result is "". A ')' before the first
		// '(' also gives "". Tracing "A)": ')' is at 1 and '(' is at -1, so the check fails and
		// substring(0, 1) returns "A".
		if (s.indexOf(')') <= s.indexOf('('))
			return "";
		// Uses the first '(' and the first ')'. For example, "Talk (Hindi) (v2)" has '(' at 5 and
		// ')' at 11, so substring(6, 11) gives "Hindi".
		return s.substring(s.indexOf('(')+1,s.indexOf(')'));
	}
	
	public ArrayList<ImageCategory> getImages(String UrlPath){
		ArrayList<ImageCategory> imageCatList = new ArrayList<ImageCategory>();
		String result = getUrlData(UrlPath);
		try {
			if (result != null) { 
				JSONObject jObject = new JSONObject(result);
				JSONObject vriimagegalleryObject = jObject.optJSONObject("vriimagegallery");
				if (vriimagegalleryObject != null) {
					// Like videos, the outer "image" key must be an array, while the inner
					// "images" key may be an object or an array.
					JSONArray imgArray = vriimagegalleryObject.optJSONArray("image");
					if (imgArray != null) {
						for (int i = 0; i < imgArray.length(); i++) {
							JSONObject eachArrayObj = imgArray.getJSONObject(i);
							if (eachArrayObj != null) {
								ImageCategory aImageCategory = new ImageCategory();
								aImageCategory.category = eachArrayObj.optString("category");
								Object jObj = eachArrayObj.opt("images");
								if (jObj instanceof JSONObject) { 
									JSONObject imObj = (JSONObject)jObj; 
									ArrayList<Image> imageList = new ArrayList<Image>();
									// Images get no category field. The grouping exists only
									// through the ImageCategory that holds them.
									Image aImage = getEachImage(imObj);
									imageList.add(aImage);
									aImageCategory.imageArraylist = imageList;
								} else {
									JSONArray imageArray = eachArrayObj.optJSONArray("images");
									ArrayList<Image> imageList = new ArrayList<Image>();
									if (imageArray != null) {
										for (int j = 0; j < imageArray.length(); j++) {
											JSONObject imObj = imageArray.getJSONObject(j);
											Image aImage = getEachImage(imObj);
											imageList.add(aImage);
										}
									}
									aImageCategory.imageArraylist = imageList;
								}
								imageCatList.add(aImageCategory);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			
		}       
		return imageCatList;
	}
	
	private Image getEachImage(JSONObject imObj) throws JSONException {
		Image aImage = new Image();
		aImage.imagedesc = imObj.optString("imagedesc");
		aImage.imagetitle = imObj.optString("imagetitle");
		aImage.imageurl = imObj.optString("imageurl");
		aImage.thumburl = imObj.optString("thumburl");
		return aImage;
	}
	
	public NewsLetter getNewsLetter(String UrlPath) {
		// Returned even when the fetch or parse fails. Any section missing from the feed leaves
		// its field as the NewsLetter constructor set it.
		NewsLetter newsLetter = new NewsLetter();
		String result = getUrlData(UrlPath);
		try {
			if (result != null) { 
				JSONObject jObject = new JSONObject(result);
				JSONObject newsLetterObject = jObject.optJSONObject("NewsLetter");
				if (newsLetterObject != null) {
					// AboutNewsLetter and CurrentIssue are each read only as single objects. Each
					// is set before Archive is read, so both survive a later failure in the
					// archive loop.
					JSONObject aboutNewsLetterObject = newsLetterObject.optJSONObject("AboutNewsLetter");
					if (aboutNewsLetterObject != null) {
						AboutNewsLetter aAboutNewsLetter = new AboutNewsLetter();
						aAboutNewsLetter.content = aboutNewsLetterObject.optString("content");
						aAboutNewsLetter.title = aboutNewsLetterObject.optString("title");
						newsLetter.aboutNewsLetter = aAboutNewsLetter;
					}
					
					JSONObject currentIssueObject = newsLetterObject.optJSONObject("CurrentIssue");
					if (currentIssueObject != null) {
						Issues acurrentIssue = new Issues();
						acurrentIssue.pdf_link = currentIssueObject.optString("pdf_link");
						acurrentIssue.title = currentIssueObject.optString("title");
						acurrentIssue.web_link = currentIssueObject.optString("web_link");
						newsLetter.currentIssue = acurrentIssue;
					}
					
					// Archive must be an array. A single object here leaves archiveList unset.
					JSONArray archiveArray = newsLetterObject.optJSONArray("Archive");
					if (archiveArray != null) {
						 ArrayList<Archive> archiveList = new ArrayList<Archive>();
						 for (int i = 0; i < archiveArray.length(); i++) {
							 // archiveList is assigned only after the loop. If any archive element
							 // fails, for example a non-object entry, the catch drops every
							 // archive, even the ones built before it.
							 JSONObject archiveObj = archiveArray.getJSONObject(i);
							 Archive aArchive = new Archive();
							 aArchive.Volume = archiveObj.optString("Volume");
							 ArrayList<Issues> issuesList  = new ArrayList<Issues>();
							 // opt returns null for a missing key, so no exception is thrown and
							 // the volume gets an empty list.
							 Object jObj = archiveObj.opt("Issues");
						     if (jObj instanceof JSONObject) {                  
						    	 JSONObject eachObj = (JSONObject)jObj; 
						    	 Issues aIssues =getEachIssues(eachObj);
						    	 issuesList.add(aIssues);
						     } else {
						    	 JSONArray issuesArray = archiveObj.optJSONArray("Issues");
						    	 if (issuesArray != null) {
						    		 for (int j = 0; j < issuesArray.length(); j++) { 
						    			 JSONObject eachObj = issuesArray.getJSONObject(j);
							    		 Issues aIssues =getEachIssues(eachObj);
							    		 issuesList.add(aIssues);
						    		 }
						    	 }
						     }
				    		 
				    		 // The list is always set here, and it is empty when Issues is
				    		 // missing or has neither shape.
				    		 aArchive.isssuesList = issuesList;
				    		 archiveList.add(aArchive);
						 }
						 newsLetter.archiveList = archiveList;
					}
				}
			}
		} catch (Exception e) {
			
		}       
		return newsLetter;
	}

	private Issues getEachIssues(JSONObject eachObj) throws JSONException {
		Issues aIssues = new  Issues();
		// Reads the same three keys as CurrentIssue above, so current and archived issues share
		// one shape.
		aIssues.pdf_link = eachObj.optString("pdf_link");
		aIssues.title = eachObj.optString("title");
		aIssues.web_link = eachObj.optString("web_link");
		return aIssues;
	}
	
	public ArrayList<RegionCenter> getCentersOfWorld(String UrlPath){
		ArrayList<RegionCenter> regionCenterList = new ArrayList<RegionCenter>();
		String result = getUrlData(UrlPath);
		try {
			if (result != null) { 
				JSONObject jObject = new JSONObject(result);
				JSONObject centersaroundtheworldObject = jObject.optJSONObject("centersaroundtheworld");
				if (centersaroundtheworldObject != null) {
					// "center" must be an array of regions. Each region's "centers" may be one
					// object or an array.
					JSONArray centerArray = centersaroundtheworldObject.optJSONArray("center");
					if (centerArray != null) {
						for (int i = 0; i < centerArray.length(); i++) {
							JSONObject centerArrayObj = centerArray.getJSONObject(i);
							RegionCenter aRegionCenter = new RegionCenter();
							aRegionCenter.region = centerArrayObj.optString("region");
							// A region without "centers" gets an empty list.
							Object jObj = centerArrayObj.opt("centers");
							ArrayList<Centers> centersList  = new ArrayList<Centers>();
						     // A single centre object becomes a one-item list. An array gives one
						     // Centers per element, and a bad element ends the whole method with
						     // the regions added so far.
						     if (jObj instanceof JSONObject) {                  
						    	 JSONObject eachObj = (JSONObject)jObj; 
						    	 Centers aCenters = getEachCenters(eachObj);
						    	 centersList.add(aCenters);
						     } else {
						    	 JSONArray centersArray = centerArrayObj.optJSONArray("centers");
						    	 if (centersArray != null) {
						    		 for (int j = 0; j < centersArray.length(); j++) { 
						    			 JSONObject eachObj = centersArray.getJSONObject(j);
						    			 Centers aCenters = getEachCenters(eachObj);
								    	 centersList.add(aCenters);
						    		 }
						    	 }
						     }
						     aRegionCenter.centerList = centersList;
						     regionCenterList.add(aRegionCenter);
						}
					}
				}
			}
		} catch (Exception e) {
			
		}       
		return regionCenterList;
	}

	private Centers getEachCenters(JSONObject eachObj) throws JSONException {
		Centers aCenters = new Centers();
		aCenters.centerId = eachObj.optString("centerId");
		aCenters.courseurl = eachObj.optString("courseurl");
		aCenters.detailInfo = eachObj.optString("detailInfo");
		aCenters.email = eachObj.optString("email");
		aCenters.fullAddress = eachObj.optString("fullAddress");
		aCenters.imageUrl = eachObj.optString("imageUrl");
		aCenters.name = eachObj.optString("name");
		aCenters.phone = eachObj.optString("phone");
		aCenters.postcode = eachObj.optString("postcode");
		aCenters.website = eachObj.optString("website");
		// Latitude and longitude stay strings, as sent, and become "" when missing, so any code
		// that needs numbers must parse them and handle "".
		aCenters.lat =  eachObj.optString("lat");
		aCenters.lng =  eachObj.optString("lng");
				
		return aCenters;
	}
	
	/**
	 * Same walk as getCentersOfWorld but under the "centersofindia" key. Both build RegionCenter
	 * lists with getEachCenters.
	 */
	public ArrayList<RegionCenter> getCentersOfIndia(String UrlPath){
		ArrayList<RegionCenter> regionCenterList = new ArrayList<RegionCenter>();
		String result = getUrlData(UrlPath);
		try {
			if (result != null) { 
				JSONObject jObject = new JSONObject(result);
				JSONObject centersofindiaObject = jObject.optJSONObject("centersofindia");
				if (centersofindiaObject != null) {
					JSONArray centerArray = centersofindiaObject.optJSONArray("center");
					if (centerArray != null) {
						for (int i = 0; i < centerArray.length(); i++) {
							JSONObject centerArrayObj = centerArray.getJSONObject(i);
							RegionCenter aRegionCenter = new RegionCenter();
							aRegionCenter.region = centerArrayObj.optString("region");
							Object jObj = centerArrayObj.opt("centers");
							ArrayList<Centers> centersList  = new ArrayList<Centers>();
						     if (jObj instanceof JSONObject) {                  
						    	 JSONObject eachObj = (JSONObject)jObj; 
						    	 Centers aCenters = getEachCenters(eachObj);
						    	 centersList.add(aCenters);
						     } else {
						    	 JSONArray centersArray = centerArrayObj.optJSONArray("centers");
						    	 if (centersArray != null) {
						    		 for (int j = 0; j < centersArray.length(); j++) { 
						    			 JSONObject eachObj = centersArray.getJSONObject(j);
						    			 Centers aCenters = getEachCenters(eachObj);
								    	 centersList.add(aCenters);
						    		 }
						    	 }
						     }
						     aRegionCenter.centerList = centersList;
						     regionCenterList.add(aRegionCenter);
						}
					}
				}
			}
		} catch (Exception e) {
			
		}       
		return regionCenterList;
	}
	
	public ArrayList<Teacher> getTeacher(String UrlPath) {
		ArrayList<Teacher> teacherList = new ArrayList<Teacher>();
		String result = getUrlData(UrlPath);
		try {
			if (result != null) { 
				JSONObject jObject = new JSONObject(result);
				JSONObject vriteacherObject = jObject.optJSONObject("vriteacher");
				if (vriteacherObject != null) {
					// get throws when "teacher" is missing, which gives an empty list. An object
					// gives one Teacher, and an array gives one per element.
					Object jObj = vriteacherObject.get("teacher");
				     if (jObj instanceof JSONObject) {                  
				    	 JSONObject eachObj = (JSONObject)jObj; 
				    	 Teacher atTeacher = getEachTeacher(eachObj);
				    	 teacherList.add(atTeacher);
				     } else {
				    	 JSONArray teacherArray = vriteacherObject.optJSONArray("teacher");
						 if (teacherArray != null) {
							 for (int i = 0; i < teacherArray.length(); i++) {
								 JSONObject eachObj = teacherArray.getJSONObject(i);
								 Teacher atTeacher = getEachTeacher(eachObj);
						    	 teacherList.add(atTeacher);
							 }
						 }
				     }
				}
			}
		} catch (Exception e) {
			
		}
		return teacherList;
	}

	private Teacher getEachTeacher(JSONObject eachObj) throws JSONException {
		Teacher aTeacher = new Teacher();
		aTeacher.content = eachObj.optString("content");
		aTeacher.imageurl = eachObj.optString("imageurl");
		aTeacher.name = eachObj.optString("name");
		return aTeacher;
	}
	
	public ArrayList<AboutUs> getAboutUs(String UrlPath) {
		ArrayList<AboutUs> aboutUsList = new ArrayList<AboutUs>();
		String result = getUrlData(UrlPath);
		try {
			if (result != null) { 
				JSONObject jObject = new JSONObject(result);
				JSONObject vriObject = jObject.optJSONObject("vri");
				if (vriObject != null) {
					// The key is "Aboutus" with a lowercase "us", inside the "vri" wrapper. A
					// missing key makes get throw and gives an empty list.
					Object jObj = vriObject.get("Aboutus");
				     if (jObj instanceof JSONObject) {                  
				    	 JSONObject abtObj = (JSONObject)jObj; 
				    	 AboutUs aAboutUs = getEachAboutUs(abtObj);
				    	 aboutUsList.add(aAboutUs);
				     } else {
				    	 JSONArray aboutusArray = vriObject.optJSONArray("Aboutus");
						 if (aboutusArray != null) {
							 for (int i = 0; i < aboutusArray.length(); i++) {
								 JSONObject abtObj = aboutusArray.getJSONObject(i);
								 AboutUs aAboutUs = getEachAboutUs(abtObj);
								 aboutUsList.add(aAboutUs);
							 }
						 }
				     }
				}
			}
		} catch (Exception e) {
			
		}
		return aboutUsList;
	}

	private AboutUs getEachAboutUs(JSONObject abtObj) throws JSONException {
		AboutUs aAboutUs = new AboutUs();
		// Each entry keeps only its section name and content text, and either one is "" when
		// missing.
		aAboutUs.content = abtObj.optString("content");
		aAboutUs.section = abtObj.optString("section");

		return aAboutUs;
	}
}
