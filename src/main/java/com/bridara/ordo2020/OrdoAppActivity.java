/*
 * Shows a set of dated entries that are parsed from an XML string kept in shared preferences, and
 * sells a one-time in-app product. onCreate binds the views, parses the stored XML into arr_detail
 * and fills a matching list of formatted dates. It then posts to handler_refresh, which picks
 * today's entry (or the first one) and shows it in a ViewPager. Tab and back buttons go through
 * onClick to redraw and redrawTabbar, which hide every panel but one and record the previous
 * panel, button and icon so that setNavBack can go back one step. The billing client connects at
 * startup, and a purchase that is acknowledged turns demo mode off in preferences and in the
 * static flag.
 */
package com.bridara.ordo2020;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own click listener for every view registered in AssignListeners. It is also
 * the CallBackListener whose callback chooses between text and date search, and the listener that
 * receives the result of a purchase acknowledgement.
 */
public class OrdoAppActivity extends Activity implements View.OnClickListener, CallBackListener,
		AcknowledgePurchaseResponseListener {
	
	/**
	 * Index into arr_detail of the entry to show. It is set by a date match, a list click or the
	 * refresh handler, and SelectItem then uses it as the pager's starting page.
	 */
	static int selectedPostIndex;

	// Request code for intent handling.
	static final int RC_REQUEST = 10001;
	/**
	 * Created in onCreate before anything reads it; handler, parseXMLDatas and
	 * onAcknowledgePurchaseResponse all read or write preferences through it.
	 */
	public SharedPreferenceConstant SHF;
	private static final String TAG = "ordo.2025.paulist.press";
	private EditText et;
	LinearLayout tabBAr, linear_regions, linear_ordo, linear_get_more_regions, linear_about,
			linear_symbols, linear_ordo_search;
	/**
	 * Starts true, is overwritten in onCreate from the stored DEMOMODE value, and becomes false
	 * only after a purchase has been acknowledged.
	 */
	static boolean demo_mode = true;
	WebView geninfoWebView, meminfoWebView, view_about;
	WebView view_symbols;
	Button TopMemmorialBtn;
	public ProgressDialog prgDlg;
	Button audio_btn, btn_ordo, btn_symbol_key, btn_regions, btn_about,
			btn_regions_download, btn_get_more, textsearchQueryButton, about_back,
			symbols_back,datesearchresult_back,textsearchresult_back, searchtheordo_back, submitselection, mem_back;
	/**
	 * Previous and current tab button. Each recording call to redrawTabbar moves the current value
	 * into the last one, so setNavBack can restore the tab that was active before.
	 */
	Button last_selected_button, current_selected_button;
	int last_Select_image_id, current_select_image_id;
	
	RelativeLayout linear_main_design;
	ImageView _ordoSearchByDate,_ordoSearchByText;
	LinearLayout ordoTextSearchedResult,ordoDateSearchedResult,ordoSearchedDetails,memDetails;
	ListView list_searched_result_text;
	ListView list_get_more_regions;
	/**
	 * Holds each entry's date as "d-MMM-yy" at the same index as arr_detail, so indexOf on a date
	 * gives the page index to show.
	 */
	List<String> _dateList = new ArrayList<String>();
	/**
	 * Display form of each date, built from the hyphen-separated parts of the raw date: the second
	 * part, then the first part padded to two digits, then ", 20" and the third part.
	 */
	List<String> _dateListCustom = new ArrayList<String>();
	/**
	 * Same pattern as the output of parseDateToddMMyyyy and the key built by date search, so all
	 * three produce matching strings. In an English default locale, 5 January 2025 formats as
	 * "5-Jan-25".
	 */
	SimpleDateFormat ft = new SimpleDateFormat("d-MMM-yy");

	Button  date_search_button;
	boolean isPurchasedFinish = false;
	LinearLayout current_selected_layout, last_selected_layout;
	
	private ViewPager            viewPager;
	private WebviewPagerAdapter  adapterdes; 
	static final String KEY_ITEM = "News";
	static final String KEY_HEADING = "Heading";
	static final String KEY_DATE_LINE = "Date_line";
	static final String KEY_DATE = "Date";
	static final String KEY_GENERAL_INFO = "GENERAL_INFO";
	static final String KEY_EXT_INFO = "EXT_INFO";
	String Current_date;
	/**
	 * Created on the main thread, so onCreate's message is handled there after onCreate returns.
	 * If the stored XML is empty the activity closes; otherwise the XML is parsed again.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	
        	String news = SHF.getSharedPrefString("XML");
			System.out.println("getXMLDATA"+news);
        	if(!TextUtils.isEmpty(news))
    		{
        		
				parseXMLDatas();
				
    		}else
    		{
    			finish();
    		}
        	
            super.handleMessage(msg);
        }
    };
    /**
     * Entries in document order. parseXMLDatas replaces this list with a new one instead of
     * clearing it, so adapters built over an older list keep that older list.
     */
    private ArrayList<OrdoListDetail> arr_detail = new ArrayList<>();
	 /**
	  * Builds a new adapter on every call so it always wraps the current arr_detail. The offscreen
	  * limit keeps three pages on each side of the current page alive.
	  */
	 public void SelectItem(int current) {
	  adapterdes = new WebviewPagerAdapter(this, arr_detail);
	  viewPager.setAdapter(adapterdes);
	  viewPager.setOffscreenPageLimit(3);
	  viewPager.setCurrentItem(current);
	   viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	   @Override
	   public void onPageScrollStateChanged(int state) {
	   }

	   @Override
	   public void onPageScrolled(int position, float positionOffset,
	     int positionOffsetPixels) {
	    // currentPage is updated only here, while the pager is scrolling; the memorial button
	    // reads it to choose which entry's EXT_INFO to load.
	    currentPage = viewPager.getCurrentItem();
	   }

	   @Override
	   public void onPageSelected(int position) {
	   }
	  });
	 
	 }
	 private int currentPage = 0;
	 
	/**
	 * The order matters: views must be bound before listeners are attached, and the progress
	 * dialog must exist before initApp, because drawHomeScreen and redraw call prgDlg.isShowing
	 * without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_design);

		SHF = new SharedPreferenceConstant(this);
		demo_mode = SHF.getSharedPrefBooleanDemo("DEMOMODE");
		
		viewPager=findViewById(R.id.pager);
		Date date = new Date();
		// Today's date in the same format as _dateList. The refresh handler uses it to open
		// today's entry, and it is also the initial value of the date-search key.
		Current_date = ft.format(date);
        selected_date_to_search = Current_date;
		
		AssignIds();
		AssignListeners();
		// Refuses to run at all under a package name that starts with com.example.
		if (getPackageName().startsWith("com.example")) {
			throw new RuntimeException("Please change the sample's package name! See README.");
		}
		showProgressDialog();
		initApp();
		// Queued here but handled only after onCreate returns, so it runs after the parse already
		// done by initApp.
		handler.sendEmptyMessage(0);
		// Connects to billing asynchronously; product details become available only after the
		// connection succeeds.
		connectBillingClient();
	}

	/**
	 * The update check runs on every resume, so the update dialog can appear again after the user
	 * comes back to the app.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkForInAppUpdate();
	}

	/**
	 * Asks Play Core for update information without blocking. Only UPDATE_AVAILABLE leads to the
	 * dialog, and failures are ignored.
	 */
	private void checkForInAppUpdate() {
		// Creates instance of the manager.
		AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

		// Returns a task that resolves to the update info.
		Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

		// Checks whether an update is available.
		appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
			if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
				// Ask the user to update.
				updateAppAlert();
			}
		});

		appUpdateInfoTask.addOnFailureListener(e -> {

		});

	}

	/**
	 * The dialog cannot be cancelled and has only an update button. That button opens the store
	 * app through a market: URI and falls back to the store's web page when no activity can handle
	 * that scheme.
	 */
	private void updateAppAlert() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(OrdoAppActivity.this);
		dialog.setPositiveButton("Update Now", (dialogInterface, i) -> {
			final String appPackageName = getPackageName();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			}
		});
		dialog.setMessage("New version is available on play store").setTitle("Update Available");
		dialog.setCancelable(false);
		dialog.create().show();
	}

	/**
	 * An indeterminate dialog with an empty title. It stays up until drawHomeScreen, redraw or
	 * complain dismisses it.
	 */
	private void showProgressDialog() {
		prgDlg = ProgressDialog.show(OrdoAppActivity.this, "", "Loading...", true);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
	}
	

	/**
	 * drawHomeScreen runs while the button and layout history is still null, so its redrawTabbar
	 * call does not record history. The lines below then set the history, and the non-null checks
	 * in redraw and redrawTabbar pass from then on.
	 */
	public void initApp()
	{
		
		initViewsData();
		drawHomeScreen();
		
		current_selected_layout = linear_ordo_search;
		last_selected_layout = current_selected_layout;
		current_selected_button = btn_ordo;
		last_selected_button = current_selected_button;
		current_selected_image_string = "ordo_active"; 
		last_selected_image_string = "ordo_active";
		last_Select_image_id = R.drawable.ordo_active; 
		current_select_image_id = R.drawable.ordo_active;
		
	}
	/**
	 * Dismisses the loading dialog, parses (or reuses) the entries, highlights the ordo tab and
	 * makes the tab bar visible.
	 */
	void drawHomeScreen()
	{
		if(prgDlg.isShowing())
			prgDlg.dismiss();
		
		SHF.getSharedPrefInt("LIST_ID");
		parseXMLDatas();
		redrawTabbar(btn_ordo, "ordo_active", R.drawable.ordo_active);
		tabBAr.setVisibility(View.VISIBLE);
	}

	EfficientAdapterText adapterText;
	/**
	 * Boxed and null until one of the search image buttons sets it; callback unboxes it, so it
	 * must be set before callback runs.
	 */
	Boolean isSearchingWithText;
	String selected_date_to_search;
	/**
	 * The string argument is ignored; isSearchingWithText alone decides which search view is set
	 * up.
	 */
	@Override
	public void callback(String s) {
		
		if(isSearchingWithText)
		{
			setupTextSearch();
		}
		else
		{
			setupDateSearch();
		}
		
		
	}
	
	public void setupDateSearch()
	{
		redraw(ordoDateSearchedResult);
		
	}
	
	/**
	 * Creates a new filter adapter over the current entries every time the text search is opened.
	 * A non-empty query is applied only by the search button in onClick.
	 */
	public void setupTextSearch()
	{
		adapterText= new EfficientAdapterText(OrdoAppActivity.this,arr_detail);

		redrawTabbar(btn_regions, "region_active", R.drawable.region_active);
		redraw(ordoTextSearchedResult);
		list_searched_result_text.setAdapter(adapterText);
		// Each call to setupTextSearch adds one more watcher to the same EditText.
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				  textlength =  et.getText().length();
				  System.out.println("textlength"+textlength);
				  // Clearing the field resets the filter, so the full list comes back without
				  // pressing search.
				  if(textlength == 0)
						adapterText.filter("");
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	int textlength = 0;
	/**
	 * Compares the raw date string with each entry's KEY_DATE. The loop does not stop at a match,
	 * so with duplicate dates the detail view is rebuilt once for each match and the last match
	 * wins; with no match nothing happens.
	 */
	public void getClickListViewData(String dateString)
	{
		for (int i=0;i<arr_detail.size();i++)
		{
			if(dateString.equals(arr_detail.get(i).KEY_DATE))
			{
				
				selectedPostIndex = i;
					setupSearchedDetailView();
				
			}
		}
		
	}
	/**
	 * Highlights the ordo tab, shows the details panel and rebuilds the pager at
	 * selectedPostIndex.
	 */
	public void setupSearchedDetailView()
	{
		 
		  Log.i("Clicked","Fetching index="+selectedPostIndex);
		 
		 redrawTabbar(btn_ordo,"ordo_active",R.drawable.ordo_active);
		redraw(ordoSearchedDetails);
		
		SelectItem(selectedPostIndex);
		
		System.gc();
	}
	
	
	/**
	 * Hides every content panel, then shows only redrawView; panels are matched by view id.
	 * History moves only when the target differs from the current panel. For example, with current
	 * set to about, redraw(linear_symbols) sets last to about and current to symbols, so
	 * setNavBack then returns to about, while redrawing the same panel twice keeps the back
	 * target.
	 */
	public void redraw(LinearLayout redrawView)
	{
		if(prgDlg.isShowing())
			prgDlg.dismiss();
		linear_ordo.setVisibility(View.GONE);
		linear_ordo_search.setVisibility(View.GONE);
		linear_about.setVisibility(View.GONE);
		
		linear_get_more_regions.setVisibility(View.GONE);
		linear_symbols.setVisibility(View.GONE);
		
		linear_regions.setVisibility(View.GONE);
		
		ordoTextSearchedResult.setVisibility(View.GONE);	
		ordoDateSearchedResult.setVisibility(View.GONE);	
		ordoSearchedDetails.setVisibility(View.GONE);
		memDetails.setVisibility(View.GONE);
		list_searched_result_text.setVisibility(View.GONE);
		redrawView.setVisibility(View.VISIBLE);
		
		// The result list is hidden with the other panels and shown again only when the
		// text-result panel is the one being displayed.
		if(ordoTextSearchedResult.getId()==redrawView.getId())
			list_searched_result_text.setVisibility(View.VISIBLE);
		
		
		
		if(redrawView.getId()==linear_ordo_search.getId()){
			redrawTabbar(btn_regions, "region_active", R.drawable.region_active);
		} else if(linear_about.getId()==redrawView.getId()){
			redrawTabbar(btn_about, "about_active", R.drawable.about_active);
		} else if(linear_symbols.getId()==redrawView.getId()){
			redrawTabbar(btn_symbol_key, "symbols_active", R.drawable.symbol_active);
		}
		else if(ordoSearchedDetails.getId()==redrawView.getId()){
			redrawTabbar(btn_ordo, "ordo_active", R.drawable.ordo_active);
		}
		else if(ordoTextSearchedResult.getId()==redrawView.getId()){
			redrawTabbar(btn_regions, "region_active", R.drawable.region_active);
		}
		else if(ordoDateSearchedResult.getId()==redrawView.getId()){
			redrawTabbar(btn_regions, "region_active", R.drawable.region_active);
		}
		
		// History stays untouched until initApp has set it.
		if(last_selected_layout!=null)
			if(redrawView!=current_selected_layout&&current_selected_layout!=null)
			{
				last_selected_layout = current_selected_layout;  
				current_selected_layout = redrawView;
			}
		
	}
	
	String current_selected_image_string,last_selected_image_string;
	/**
	 * Resets all four tab buttons to their plain icons, then gives the chosen button the
	 * highlighted drawable. The string and id are stored only so that setNavBack can redraw the
	 * previous tab later.
	 */
	public void redrawTabbar(Button redrawTabView,String sting_of_image,int image_id)
	{
			
		btn_ordo.setBackgroundResource(R.drawable.ordo_icon);
		
		btn_symbol_key.setBackgroundResource(R.drawable.symbol_icon);
		
		btn_regions.setBackgroundResource(R.drawable.region_icon);
		
		btn_about.setBackgroundResource(R.drawable.about_icon);
		
		redrawTabView.setBackground(ContextCompat.getDrawable(this,image_id));
		
		// Recording starts only after initApp has set both buttons, so the call made during the
		// first drawHomeScreen records nothing.
		if(current_selected_button!=null&&last_selected_button!=null)
			{
				last_selected_button = current_selected_button;  
				current_selected_button = redrawTabView;
				
				last_selected_image_string = current_selected_image_string;  
				last_Select_image_id = current_select_image_id;
				current_select_image_id = image_id;
				current_selected_image_string = sting_of_image;
				
			}				
	}
	
	/**
	 * Must run before AssignListeners and initApp, since both use these fields without checks. The
	 * two content WebViews get their single text-zoom scaling here.
	 */
	private void AssignIds() {
		
		 btn_ordo = findViewById(R.id.ordo);
		 btn_symbol_key = findViewById(R.id.symbols);
		btn_regions = findViewById(R.id.regions);
		btn_about = findViewById(R.id.about);
		btn_regions_download = findViewById(R.id.btn_regions_download);
		btn_get_more = findViewById(R.id.get_more);
		textsearchQueryButton  =  findViewById(R.id.textsearchQueryBtn);
		linear_main_design = findViewById(R.id.main_design_layout);
		tabBAr = findViewById(R.id.tab_bar);
		
		linear_ordo = findViewById(R.id.ordo_layout);
				
		linear_ordo_search = findViewById(R.id.ordo_search_layout);
				
		linear_about = findViewById(R.id.about_layout);
		linear_symbols = findViewById(R.id.symbols_layout);
		
		linear_regions = findViewById(R.id.regions_layout);
		linear_get_more_regions = findViewById(R.id.get_more_regions_layout);
		
		view_about = findViewById(R.id.view_about);
		view_symbols = findViewById(R.id.view_symbols);
		
		list_get_more_regions = findViewById(R.id.list_get_more_regions);
		
		_ordoSearchByDate = findViewById(R.id.ordo_search_by_date);
		_ordoSearchByText = findViewById(R.id.ordo_search_by_text);
		
		ordoTextSearchedResult = findViewById(R.id.textsearchresult);

		ordoDateSearchedResult = findViewById(R.id.datesearchresult);
		
		list_searched_result_text = findViewById(R.id.list_searched_result);
		
		ordoSearchedDetails = findViewById(R.id.searchdetails);
		memDetails = findViewById(R.id.memdetails);
		
		date_search_button = findViewById(R.id.date_search_button);
		
		
		submitselection = findViewById(R.id.submitselection);
		
		
		geninfoWebView = findViewById(R.id.contentWebview);
		changeFontSize(geninfoWebView);
		
		meminfoWebView = findViewById(R.id.memWebview);
		meminfoWebView.setBackgroundColor(Color.TRANSPARENT);
		changeFontSize(meminfoWebView);
		
		TopMemmorialBtn =  findViewById(R.id.memdetailsBtn);
		
		about_back = findViewById(R.id.about_back); 
		symbols_back = findViewById(R.id.symbols_back); 
		datesearchresult_back = findViewById(R.id.datesearchresult_back); 
		textsearchresult_back = findViewById(R.id.textsearchresult_back); 
		
		mem_back = findViewById(R.id.mem_back);
		searchtheordo_back = findViewById(R.id.searchtheordo_back);
		
		audio_btn = findViewById(R.id.audio);

		et = findViewById(R.id.EditText01);
	}
	
	private void AssignListeners() {
		btn_ordo.setOnClickListener(this);
		btn_symbol_key.setOnClickListener(this);
		btn_regions.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_regions_download.setOnClickListener(this);
		btn_get_more.setOnClickListener(this);
		_ordoSearchByText.setOnClickListener(this);
		_ordoSearchByDate.setOnClickListener(this);
		date_search_button.setOnClickListener(this);
		submitselection.setOnClickListener(this);
		TopMemmorialBtn.setOnClickListener(this);
		
		about_back.setOnClickListener(this);
		symbols_back.setOnClickListener(this);
		datesearchresult_back.setOnClickListener(this);
		textsearchresult_back.setOnClickListener(this);
		mem_back.setOnClickListener(this);
		searchtheordo_back.setOnClickListener(this);
		audio_btn.setOnClickListener(this);
		textsearchQueryButton.setOnClickListener(this);
	}
	
	/**
	 * Chooses between the tablet and phone HTML assets using the isTablet boolean resource, and
	 * gives each static WebView a transparent background.
	 */
	void initViewsData(){
		
		view_about.setBackgroundColor(Color.TRANSPARENT);
		if(getResources().getBoolean(R.bool.isTablet)){
			view_about.loadUrl("file:///android_asset/about-tablet.html");
			changeFontSize(view_about);
			
			view_symbols.setBackgroundColor(Color.TRANSPARENT);
			view_symbols.loadUrl("file:///android_asset/symbols_keys_tablet.html");
			changeFontSize(view_symbols);
		}else {
			view_about.loadUrl("file:///android_asset/about.html");
			changeFontSize(view_about);
			
			view_symbols.setBackgroundColor(Color.TRANSPARENT);
			view_symbols.loadUrl("file:///android_asset/symbols_keys.html");
			changeFontSize(view_symbols);
			
			
		}
	}

	public void changeFontSize(WebView cwebview)
	{
		// Width of the default display in pixels; a width of 500 or less leaves the zoom
		// unchanged.
		int width = getWindowManager().getDefaultDisplay().getWidth();

		// Scale the text zoom by screen width
		WebSettings settings  = cwebview.getSettings();
		// The zoom is multiplied from its current value, so calling this twice on one WebView
		// compounds it. Each WebView here gets one call. With the default zoom of 100, a width of
		// exactly 800 gives 160, a width above 800 gives 180 and one above 500 gives 120.
		if(width==800)
			settings.setTextZoom((int) (settings.getTextZoom()* 1.6));
		else if(width>800)
			settings.setTextZoom((int) (settings.getTextZoom()* 1.8));
		else if(width>500)
			settings.setTextZoom((int) (settings.getTextZoom()* 1.2));
	}
 
	
	
	/**
	 * Parses only while flag_parseneeded is set. Otherwise it just re-highlights the tab and posts
	 * a refresh so the current entries are shown again.
	 */
	public void parseXMLDatas()
	{
		Log.i("parseDataXML ", "is  ");
		try
		{
			
				if(flag_parseneeded)
				{
					String news = SHF.getSharedPrefString("XML");
					if(!TextUtils.isEmpty(news))
					{
						XMLParser parser = new XMLParser();
						// Each News element becomes one entry. Its Date, Date_line, Heading,
						// GENERAL_INFO and EXT_INFO children are read from their first child node.
						NodeList nl = parser.getDomElement(news) // getting DOM element
								.getElementsByTagName("News");


						Log.i("Background xml length ", "is  " + nl.getLength());
						_dateList.clear();
						_dateListCustom.clear();
						Log.i("_dateList a", "is  " + _dateList.size());
						int length=nl.getLength();

						
						arr_detail = new ArrayList<>();
						for (int i = 0; i < length; i++)
						{
							Log.i("I AM", "Element  " + i);
							OrdoListDetail d = new OrdoListDetail();
							Element e = (Element) nl.item(i);
							// A missing or empty tag makes this chain throw, and the outer catch
							// swallows it. Entries added before that point stay in arr_detail, and
							// no refresh is posted from this call.
							String dateS = e.getElementsByTagName("Date").item(0).getFirstChild().getNodeValue().toString();

							d.KEY_DATE_LINE = e.getElementsByTagName("Date_line").item(0).getFirstChild().getNodeValue().toString();
							d.KEY_HEADING = e.getElementsByTagName("Heading").item(0).getFirstChild().getNodeValue().toString();
							d.KEY_GENERAL_INFO = e.getElementsByTagName("GENERAL_INFO").item(0).getFirstChild().getNodeValue().toString();
							d.KEY_EXT_INFO = e.getElementsByTagName("EXT_INFO").item(0).getFirstChild().getNodeValue().toString();

							// parseDateToddMMyyyy returns null for a date it cannot parse, so a
							// null is added and the indexes of _dateList still line up with
							// arr_detail.
							_dateList.add(parseDateToddMMyyyy(dateS));
							String[] mm_yyyy = dateS.split("-");
							String calendarShow = mm_yyyy[1] + " " + String.format("%02d", Integer.parseInt(mm_yyyy[0])) + ", 20" + mm_yyyy[2];
							d.KEY_DATE = dateS;
							arr_detail.add(d);
							_dateListCustom.add(calendarShow);
							// Cleared inside the loop, so once one entry has been parsed, later
							// calls skip parsing, including the call made by handler after
							// onCreate.
							flag_parseneeded = false;
						}

						// The thread only posts to handler_refresh, which was created on the main
						// thread, so selection happens on the UI thread after the current work has
						// finished.
						new Thread(new Runnable() {
							public void run()
							{
								try {
									Thread.sleep(0);
									handler_refresh.sendEmptyMessage(0);
								} catch (Exception e) {

								}
							}
						}).start();
					}
				}

			// Also true right after a parse in this same call, so that call posts a refresh from
			// here as well.
			if(!flag_parseneeded)
				{
					redrawTabbar(btn_ordo,"ordo_active",R.drawable.ordo_prayer);
					new Thread(new Runnable() {
						public void run()
						{
							try {
								Thread.sleep(0);
								handler_refresh.sendEmptyMessage(0);
							} catch (Exception e) {

							}
						}
					}).start();
				}
			
		} catch (Exception e) {
System.out.println("I am exceotp");
		}
		Log.i("I AM", "map  " + _dateList.size());
	}
	boolean flag_parseneeded=true;
	/**
	 * Tells the existing pager adapter that the data changed (any exception is ignored), then
	 * opens an entry.
	 */
	Handler handler_refresh=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			try{
			if (adapterdes!=null){
				adapterdes.notifyDataSetChanged(); 
			}
			}catch(Exception e){
			}
			// The home screen shows today's entry (Current_date) when it exists; otherwise the
			// first entry is shown.
			if(_dateList.contains(Current_date)){
				selectedPostIndex = _dateList.indexOf(Current_date);
                System.out.println("selected_date_to_search"+selected_date_to_search);
                setupSearchedDetailView();
			}else if(_dateList.size()>0){
				selectedPostIndex = 0;
				setupSearchedDetailView();
			}

		};
	};
	
	/**
	 * Every registered view comes here and is dispatched by its id; ids that have no case do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		
		Log.i("Event =","Button Pressed");
		switch (v.getId()) {
		
		//////// Tab bar Buttons /......
		case R.id.ordo:
			drawHomeScreen();
			break;
		case R.id.symbols:
			redrawTabbar(btn_symbol_key,"symbols_active",R.drawable.symbol_active);
			redraw(linear_symbols);
			break;
		case R.id.regions:
			redraw(linear_ordo_search);
			redrawTabbar(btn_regions,"region_active",R.drawable.region_active);
			break;
		case R.id.about:
			redrawTabbar(btn_about,"about_active",R.drawable.about_active);
			redraw(linear_about);
			break;
		case R.id.textsearchQueryBtn:
			Log.i("PRESSED ","textsearchQueryButton");
			// Hides the keyboard before filtering. adapterText is created only by setupTextSearch,
			// so this button works after the text search has been opened.
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

			String string = et.getText().toString();

			if (string.length() > 0) {
				adapterText.filter(string);
			}else{

				alert("Please enter your search");
			}

			break;

		case R.id.get_more:
			// Does nothing until the product details have loaded.
			PurchseOrdo();
			break;

		//////// Select Regions Options
		case R.id.submitselection:
			Log.e(TAG+"  Submit selection--",""+selectedRegionForPurchase);
			break;
		//////// linear_symbols Buttons
		case R.id.symbols_back:
			setNavBack();
			break;
		
		//////// about Buttons
		case R.id.about_back:
			setNavBack();
			break;

		case R.id.datesearchresult_back:
			redrawTabbar(btn_ordo,"ordo_active",R.drawable.ordo_active);
			redraw(linear_ordo_search);
			break;
			
			
		case R.id.textsearchresult_back:
		
				
			redrawTabbar(btn_ordo,"ordo_active",R.drawable.ordo_active);	
			redraw(linear_ordo_search);
			break;
			
			
		//////// searchthe ordo Buttons
		case R.id.searchtheordo_back:
			setNavBack();
			break;
		
		case R.id.date_search_button:
            // Builds a key in the same form as _dateList: day without padding, short month name in
            // the default locale, and year modulo 100. For example, 5 January 2025 gives 5, "Jan"
            // and 25, so the key is "5-Jan-25".
            DatePicker dp = findViewById(R.id.date_search_picker);
            int day = dp.getDayOfMonth();
            int month = dp.getMonth() + 1;
            int year = dp.getYear();
            selected_date_to_search = day+"-"+getMonth(month)+"-"+year%100;
            System.out.println("selected_date_to_search"+selected_date_to_search);
            System.out.println("_dateList"+_dateList);
            if(_dateList.contains(selected_date_to_search))
                {
                selectedPostIndex = _dateList.indexOf(selected_date_to_search);
                setupSearchedDetailView();
            }else{
                System.out.println("else");
                alert("Your search returned no results");
            }

            break;
			
		case R.id.ordo_search_by_date:
			// The flag is set before callback, because callback reads it to choose the date path.
			isSearchingWithText = false;
			callback("date");
			break;
		
		case R.id.ordo_search_by_text:
			// setupTextSearch, reached through callback, calls redraw for this panel again and
			// attaches a new adapter.
			redraw(ordoTextSearchedResult);
			isSearchingWithText = true;
			callback("text");
			break;
		case R.id.memdetailsBtn:
			// Loads the EXT_INFO HTML of the page last seen while scrolling, with no base URL, and
			// then switches to the memorial panel.
			meminfoWebView.loadDataWithBaseURL(null, arr_detail.get(currentPage).KEY_EXT_INFO, "text/html", "utf-8", null);
			redraw(memDetails);
			break;
		case R.id.mem_back:
			redrawTabbar(btn_ordo,"ordo_active",R.drawable.ordo_active);	
			redraw(ordoSearchedDetails);
			break;
			case R.id.audio:
				setNavBack();
				break;
		default:
			break;
		}
	}
	/**
	 * Restores the previous panel and tab as recorded by redraw and redrawTabbar; it does nothing
	 * before initApp has set the history.
	 */
	public void setNavBack()
	{
		if(last_selected_layout!=null)
		{ 
			System.out.println(last_selected_button);
			redrawTabbar(last_selected_button, last_selected_image_string, last_Select_image_id);
			redraw(last_selected_layout);
		}
	}
	/**
	 * Expects a month from 1 to 12 and maps 1 to index 0 of the default locale's short month
	 * names, so 1 gives "Jan" in English.
	 */
	public String getMonth(int month) {
	    return new DateFormatSymbols().getShortMonths()[month-1];
	}

	
	//////// Code to PUrchase:
	void complain(String message) {
		Log.e(TAG, "********  Error: " + message);
		if(prgDlg!=null && prgDlg.isShowing())
			prgDlg.setCancelable(true);
		if(message.equals("No Internet")){
			prgDlg.dismiss();
			android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
			bld.setTitle(message);
			bld.setMessage("Exit!");
			bld.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			bld.show();
		}
	}

	/**
	 * The neutral button has no listener, so tapping OK only dismisses the dialog.
	 */
	void alert(String message) {
	
		android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	

	String selectedRegionForPurchase;

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.d("", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

	}
	
	/**
	 * Turns a date in "yyyy-MM-dd HH:mm:ss" form into "d-MMM-yy"; for example, "2025-01-05
	 * 00:00:00" becomes "5-Jan-25". Input that does not parse makes it return null.
	 */
	public String parseDateToddMMyyyy(String time) {
		
		String inputPattern = "yyyy-MM-dd HH:mm:ss";
		String outputPattern = "d-MMM-yy";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		Date date = null;
		String str = null;
		
		try {
			date = inputFormat.parse(time);
			str = outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Pending purchases and purchases that are already acknowledged are skipped. The
	 * acknowledgement result is delivered to onAcknowledgePurchaseResponse on this activity.
	 */
	void handlePurchase(Purchase purchase) {
		// Acknowledge completed purchases that have not been acknowledged yet.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			if (!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams acknowledgePurchaseParams =
						AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(purchase.getPurchaseToken())
								.build();
				billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
			}
		}
	}

	/**
	 * Receives the result of the purchase flow started by PurchseOrdo. An OK result with a list
	 * handles each purchase, a cancellation is logged and may show an already-owned alert, and
	 * other response codes are ignored.
	 */
	private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchasesList) -> {
		Log.e("","");
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
				&& purchasesList != null) {
			for (Purchase purchase : purchasesList) {
				handlePurchase(purchase);
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			// Handle an error caused by a user cancelling the purchase flow.
			Log.d("Jordan", "SUCCESS FAIL.." + billingResult.getDebugMessage() + "   ==>" + billingResult);
			// The text does not match "No Internet", so complain only logs it here.
			complain("Error purchasing: " + billingResult);
			if (billingResult.getDebugMessage().contains("Item Already Owned")) {
				alert("Item Already Owned");

			}
		}
	};
	/**
	 * Built when the activity object is constructed, so MyApplication.instance must already be set
	 * by then.
	 */
	BillingClient billingClient = BillingClient.newBuilder(MyApplication.instance)
			.setListener(purchasesUpdatedListener)
			.enablePendingPurchases()
			.build();
	/**
	 * Product details are requested only when setup succeeds; a disconnect is only logged.
	 */
	private void connectBillingClient() {
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					getProductDetails(billingClient);
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				Log.e("","");
			}
		});
	}
	String[] ids = {"ordo.2025.paulist.press"};
	ProductDetails productDetails;
	/**
	 * Asks for the single in-app product and keeps the details whose id matches. productDetails
	 * stays null until this callback runs, and PurchseOrdo checks for that.
	 */
	private void getProductDetails(BillingClient client) {
		QueryProductDetailsParams queryProductDetailsParams =
				QueryProductDetailsParams.newBuilder()
						.setProductList(
								Collections.singletonList(
										QueryProductDetailsParams.Product.newBuilder()
												.setProductId("ordo.2025.paulist.press")
												.setProductType(BillingClient.ProductType.INAPP)
												.build()))
						.build();
		client.queryProductDetailsAsync(
				queryProductDetailsParams,
				(billingResult, productDetailsList) -> {
					// Process the result.
					productDetailsList.forEach(productDetails -> {
						if (productDetails.getProductId().equals("ordo.2025.paulist.press"))
							this.productDetails = productDetails;
					});
					Log.e("","");
				}
		);
	}
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	/**
	 * Returns silently while productDetails is null. Otherwise it launches the store's purchase
	 * flow for that one product, whose outcome arrives in purchasesUpdatedListener.
	 */
	public void PurchseOrdo() {
		if (productDetails == null) return;
		BillingFlowParams billingFlowParams =
				BillingFlowParams.newBuilder()
						.setProductDetailsParamsList(
								Collections.singletonList(
								BillingFlowParams.ProductDetailsParams.newBuilder()
										.setProductDetails(productDetails)
										.build()
						)
				).build();
		billingClient.launchBillingFlow(this, billingFlowParams);

		Log.e("","");
	}
	
	/**
	 * A null or non-OK result changes nothing. On OK the purchase is saved and demo mode is turned
	 * off both in preferences and in the static flag, so later launches read it back in onCreate.
	 */
	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		if (billingResult == null
				|| billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			return;
		}
		SHF.SaveSharedPrefBoolean("IS_PURCHASED", true);
		SHF.SaveSharedPrefBoolean("DEMOMODE", false);
		demo_mode = false;
	}
}
