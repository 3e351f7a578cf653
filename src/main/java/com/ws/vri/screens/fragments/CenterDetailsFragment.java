/*
 * Shows the center stored in ApplicationInfo.selectedCenter and lets the user act on its contact
 * details. onCreateView inflates the layout, turns off swiping of the sliding menu and sets the
 * header. getComponents then copies the center's fields into the views and keeps email, phone and
 * website in fields that onClick reads later. onClick switches between the basic card and the
 * detail text, or opens the map screen, a browser, a call or a mail chooser. getLatLong turns an
 * address into a latitude/longitude pair with a blocking HTTP geocoding request.
 */
package com.ws.vri.screens.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ws.vri.R;
import com.ws.vri.screens.Main_Sliding;
import com.ws.vri.utils.ApplicationInfo;
import com.ws.vri.utils.UtilClass;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CenterDetailsFragment extends Fragment implements View.OnClickListener {
	private TextView topHeading;
	private View view;
	Typeface typefacelbItalic;
	UtilClass util = UtilClass.getInstance();
	private TextView tvMoreAndCard;
	/**
	 * email, phone and website are kept as fields because onClick reads them after getComponents
	 * has filled them; they stay null when no center is selected.
	 */
	String email;
	String phone;
	private LinearLayout llBasicContainer;
	private TextView tvDetails;
	/**
	 * Set to true only when the center has detail text; while false, taps on the More link do
	 * nothing.
	 */
	private boolean isDetailsValid = false;
	/**
	 * false means the basic container is shown, true means tvDetails is shown instead.
	 */
	private boolean isDetailsVisible = false;
	String website;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.center_details, container, false);
		// touch mode of the sliding menu's above view on this screen
		((Main_Sliding) getActivity()).sm
				.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		typefacelbItalic = Typeface.createFromAsset(getActivity().getAssets(),
				"font/LibreBaskerville-Italic.otf");
		topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		topHeading.setText("Center Deatils");
		topHeading.setTypeface(typefacelbItalic);
		ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Main_Sliding) getActivity()).onBackPressed();
			}
		});
		// Must run after view is assigned, because getComponents looks up every child view through
		// that field.
		getComponents();
		return view;
	}

	private void getComponents() {
		tvDetails = (TextView)view.findViewById(R.id.tvDetails);
		tvMoreAndCard = (TextView) view.findViewById(R.id.tvMoreAndCard);
		llBasicContainer = (LinearLayout) view
				.findViewById(R.id.llBasicContainer);
		tvMoreAndCard.setOnClickListener(this);
		view.findViewById(R.id.llMap).setOnClickListener(this);
		view.findViewById(R.id.llWebSite).setOnClickListener(this);
		view.findViewById(R.id.llCall).setOnClickListener(this);
		view.findViewById(R.id.llMail).setOnClickListener(this);
		// With no selected center the whole container is hidden and the contact fields stay null,
		// so the website, call and mail taps do nothing.
		if (ApplicationInfo.selectedCenter == null) {
			view.findViewById(R.id.llContainer).setVisibility(View.GONE);
		} else {
			String name = ApplicationInfo.selectedCenter.name;
			email = ApplicationInfo.selectedCenter.email;
			phone = ApplicationInfo.selectedCenter.phone;
			String address = ApplicationInfo.selectedCenter.fullAddress;
			website = ApplicationInfo.selectedCenter.website;
			String imageUrl = ApplicationInfo.selectedCenter.imageUrl;
			String details = ApplicationInfo.selectedCenter.detailInfo;
			WebView webView = (WebView) view.findViewById(R.id.WebView);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setScrollbarFadingEnabled(false);
			webView.setScrollContainer(false);
			webView.setClickable(false);
			// Fully transparent, so the layout behind shows wherever the image does not cover the
			// WebView.
			webView.setBackgroundColor(Color.parseColor("#00000000"));

			// The literal text "null" is treated like a missing value here and in the checks
			// below. A usable URL is wrapped in an img tag sized to fill the WebView.
			if (imageUrl != null && imageUrl.trim().length() > 0
					&& !imageUrl.trim().equalsIgnoreCase("null")) {
				String path = "";
				String html = "<body style='margin:0;padding:0;' ><img src='"
						+ imageUrl + "' width='100%' height='100%' /></body>";
				webView.loadDataWithBaseURL(path, html, "text/html", "utf-8", "");
			}

			// Each text view is set only for a usable value; otherwise it keeps the text it has in
			// the layout.
			if (name != null && name.length() > 0
					&& !name.equalsIgnoreCase("null")) {
				TextView tvCenterName = (TextView) view
						.findViewById(R.id.tvCenterName);
				tvCenterName.setText(name);
			}
			if (email != null && email.trim().length() > 0
					&& !email.equalsIgnoreCase("null")) {
				TextView tvEmail = (TextView) view.findViewById(R.id.tvEmail);
				tvEmail.setText(email);
			}
			if (phone != null && phone.trim().length() > 0
					&& !phone.equalsIgnoreCase("null")) {
				TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
				tvPhone.setText(phone);
			}
			if (address != null && address.trim().length() > 0
					&& !address.equalsIgnoreCase("null")) {
				TextView tvAddress = (TextView) view
						.findViewById(R.id.tvAddress);
				tvAddress.setText(address);
			}
			if (website != null && website.trim().length() > 0
					&& !website.equalsIgnoreCase("null")) {
				TextView tvWebsite = (TextView) view
						.findViewById(R.id.tvWebsite);
				tvWebsite.setText(website);
			}
			// Reset before the check so the flag reflects only the current center.
			isDetailsValid = false;
			if(details != null && details.length()>0
					&& !details.equalsIgnoreCase("null")){
				isDetailsValid = true;
				tvDetails.setText(details);
			}else{
				// Without detail text the More link is hidden, since there is nothing to switch
				// to.
				tvMoreAndCard.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns {lat, lng} from the first geocoding result. A failed request, an empty result list
	 * or a parse error all give {0.0, 0.0}, which cannot be told apart from a real location at
	 * 0,0. The network call runs on the calling thread.
	 */
	double[] getLatLong(String address) {
		// The address is form-encoded, so "12 Main St & Co" becomes "12+Main+St+%26+Co".
		address = URLEncoder.encode(address);
		String url = "http://maps.googleapis.com/maps/api/geocode/json?address="
				+ address + "&sensor=true";

		InputStream is = null;
		double[] latlongArray = new double[2];
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			try {
				// The body is read as ISO-8859-1 through an 8-character buffer, and a newline is
				// appended after each line.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
			} catch (Exception e) {
				Log.e("Buffer Error", "Error converting result " + e.toString());
			}
			try {
				JSONObject json = new JSONObject(sb.toString());
				JSONArray results = json.getJSONArray("results");
				if (results != null && results.length() > 0) {
					// Only the first match is used: a body like
					// {"results":[{"geometry":{"location":{"lat":12.5,"lng":77.1}}}]} gives {12.5,
					// 77.1}.
					JSONObject r = results.getJSONObject(0);
					JSONObject geometry = r.getJSONObject("geometry");
					JSONObject location = geometry.getJSONObject("location");
					latlongArray[0] = location.getDouble("lat");
					latlongArray[1] = location.getDouble("lng");
				}
			} catch (Exception e) {
				e.printStackTrace();
				latlongArray[0] = 0.0;
				latlongArray[1] = 0.0;
			}
		}
		return latlongArray;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvMoreAndCard:
			if (isDetailsValid) {
				// Each tap flips the state. The first tap shows the details and relabels the link
				// "Card", and the next tap brings the card back.
				isDetailsVisible = !isDetailsVisible;

				if (isDetailsVisible) {
					tvMoreAndCard.setText("Card");
					llBasicContainer.setVisibility(View.GONE);
					tvDetails.setVisibility(View.VISIBLE);
					// The old animation is cleared so that repeated taps restart the grow
					// animation instead of stacking on it.
					tvDetails.clearAnimation();
					tvDetails.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.grow_from_middle));
				} else {
					tvMoreAndCard.setText("More...");
					tvDetails.setVisibility(View.GONE);
					llBasicContainer.setVisibility(View.VISIBLE);
					llBasicContainer.clearAnimation();
					llBasicContainer.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.grow_from_middle));
				}
			}
			break;

		case R.id.llMap:
			// The map screen is opened through the shared util helper.
			util.startFragment(this, new VRIMapFragment());
			break;

		// The website check repeats the one in getComponents, so a tap on a blank website does
		// nothing.
		case R.id.llWebSite:
			if (website != null && website.trim().length() > 0
					&& !website.equalsIgnoreCase("null")) {
				try {
					// A website stored without a scheme is opened as http; any failure is
					// only logged.
					String url = website.trim();
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url.contains("://") ? url : "http://" + url));
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			
		case R.id.llCall:
			if (phone != null &&phone.trim().length()>0
					&& !phone.equalsIgnoreCase("null")) {
				try {
					// ACTION_CALL starts the call directly instead of opening the dialer. A
					// missing permission or handler lands in the catch and is only printed.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + phone.trim()));
					startActivity(callIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.llMail:
			if (email != null &&email.trim().length()>0
					&& !email.equalsIgnoreCase("null")) {
				// The message/rfc822 type narrows the chooser to mail apps, and the trimmed
				// address is passed as the single recipient.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { email.trim() });
				try {
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getActivity(),
							"There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
}
