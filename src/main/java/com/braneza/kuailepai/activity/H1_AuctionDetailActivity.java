/*
 * Shows one auction and keeps it live. A background thread posts the auction id to the auction
 * endpoint and copies the goods fields, auction fields and bid log into fields and the shared
 * list. It then sends a message that is not 1, so the main-thread handler fills the views and adds
 * either the bid or the buy-now button. A second thread runs a local clock, resynced through
 * gettime, polls for new bids and sends what=1 messages that redraw the countdown. Bid and buy
 * taps go through AuctionDetailModel and AddressModel, whose results come back in
 * OnMessageResponse; a bid result starts a full refetch.
 */
package com.braneza.kuailepai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.external.HorizontalVariableListView.widget.HorizontalVariableListView;
import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.ToastView;
import com.braneza.kuailepai.KuaiLePaiApp;
import com.braneza.kuailepai.R;
import com.braneza.kuailepai.adapter.B3_ProductPhotoAdapter;
import com.braneza.kuailepai.model.AddressModel;
import com.braneza.kuailepai.model.AuctionDetailModel;
import com.braneza.kuailepai.model.AuctionLog;
import com.braneza.kuailepai.model.GoodDetailDraft;
import com.braneza.kuailepai.protocol.SPECIFICATION;
import com.braneza.kuailepai.protocol.SPECIFICATION_VALUE;
import com.jytalk.util.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H1_AuctionDetailActivity extends BaseActivity implements BusinessResponse {

	private View headView;
	private ListView listView;
	private AuctionLogAdapter auctionLogAdapter;
	/**
	 * Receives goodId, act_id and auction_id from the intent; its buy and bid requests report back
	 * through OnMessageResponse.
	 */
	private AuctionDetailModel dataModel;
	private AddressModel addressModel;
	private ImageButton btn_auction;
	private ImageButton auction_buyNow;
	private ImageView back;
	private TextView title;
	private String id;
	/**
	 * Written by the loader threads and read by the adapter on the main thread, so it is wrapped
	 * in a synchronized list in onCreate.
	 */
	private List<AuctionLog> list;
	/**
	 * Sent as the auction_id form field on every POST to the auction endpoint.
	 */
	private String act_id;
	private Button tx_detail;
	private TextView tx_au_name;
	private String act_name;
	private TextView tx_formated_amplitude;
	private String formated_amplitude;
	private String formated_start_price;
	private TextView tx_market_price;
	private String market_price;
	private TextView tx_formated_start_price;
    HorizontalVariableListView goodDetailPhotoList;
    private B3_ProductPhotoAdapter photoListAdapter;
	private ImageView good_image;
	private String img_url;
	private TextView tx_hstart_time;
	private String hstart_time;
	private TextView tx_hend_time;
	private String hend_time;
	private String desc;
	private TextView desc_view;
	private LinearLayout layout;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Compared with current_time once the data is loaded, to choose which button is shown;
	 * hend_time holds the same server value and drives the countdown.
	 */
	private String end_time;
	private String good_id;
	private TextView tx_left_time;
	/**
	 * Formatted form of currenttime, which holds whole seconds; both are advanced by the ticker
	 * thread and read by the handler.
	 */
	private String current_time;
	private long currenttime;
	private Handler handler;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by the three request threads; each request runs inside synchronized(httpClient), so
	 * only one executes at a time.
	 */
	private HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Count of log entries already taken from the server; the ticker adds only entries beyond this
	 * count.
	 */
	private int length=0;
	/**
	 * volatile because the handler and onDestroy clear it on the main thread while the ticker
	 * thread reads it in its loop condition.
	 */
	private volatile boolean updatelefttime=true;
	/**
	 * Ticks since the last server time sync; reset to 0 after each sync.
	 */
	private int updateservertime=0;
	/**
	 * Reads act_id and good_id from the intent. It starts one thread for the initial load and
	 * another that ticks the countdown and polls new bids until the auction ends or the screen closes.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("tagh1", "tagh11");
		super.onCreate(savedInstanceState);
		Log.e("tagh1", "tagh1");
		setContentView(R.layout.auction_detail);
		final Resources resource = getBaseContext().getResources();
		// Shared by both threads to turn currenttime seconds into the string that Tool compares
		// with the server times.
		final SimpleDateFormat	formatter= new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dataModel = new AuctionDetailModel(this);
		dataModel.addResponseListener(this);
		addressModel = new AddressModel(this);
		addressModel.addResponseListener(this);
		dataModel.goodId = getIntent().getStringExtra("good_id");
		// act_id and auction_id both take the same act_id extra.
		dataModel.act_id = getIntent().getStringExtra("act_id");
		dataModel.auction_id = getIntent().getStringExtra("act_id");
		System.out.println("H1="+dataModel.act_id+"good_id="+dataModel.goodId);
		// An empty uid in userInfo is treated as signed out by both the buy and the bid click
		// handlers.
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);  
        editor = shared.edit();
        act_id = getIntent().getStringExtra("act_id");	
        System.out.println("acccccccccccccccccccid="+act_id);
        good_image = findViewById(R.id.good_image);
		listView = findViewById(R.id.auction_pricelist);
		list = Collections.synchronizedList(new ArrayList<AuctionLog>());
		layout = findViewById(R.id.dyna_btn);
		// Both action buttons are built in code and only one is added to dyna_btn, after the first
		// load message arrives.
		btn_auction=new ImageButton(this);
		btn_auction.setImageResource(R.drawable.setprice);
	    // Alpha 0 hides the default button background so only the image shows.
	    btn_auction.getBackground().setAlpha(0);  
	    tx_detail = findViewById(R.id.tx_detail);
	    tx_au_name = findViewById(R.id.auc_goodname);
	    tx_formated_amplitude = findViewById(R.id.formated_amplitude);
	    tx_market_price = findViewById(R.id.tx_market_price);
	    tx_formated_start_price = findViewById(R.id.tx_formated_start_price);
	    tx_left_time = findViewById(R.id.tx_left_time);
	    tx_detail.setOnClickListener(new OnClickListener(){

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Passes values cached by the load thread; if the load has not finished or failed,
				// these extras are null.
				Intent intent = new Intent(H1_AuctionDetailActivity.this, H2_ProductDetailActivity.class);
				intent.putExtra("good_id", good_id);
				intent.putExtra("formated_amplitude",formated_amplitude);
				intent.putExtra("formated_start_price",formated_start_price);
				intent.putExtra("hend_time",hend_time);
				
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
	    	
	    });
	    auction_buyNow= new ImageButton(this);
	    auction_buyNow.setImageResource(R.drawable.buy);
	    auction_buyNow.getBackground().setAlpha(0); 
	    auction_buyNow.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {    
				 System.out.println("strive for the beautiful life");
					
					// Signed out: open the sign-in screen and toast; otherwise request the
					// purchase, whose result arrives under /auction/buy.
					if(shared.getString("uid", "").equals("")){
						Intent intent = new Intent(H1_AuctionDetailActivity.this, A0_SigninActivity.class);						
						startActivity(intent);
						overridePendingTransition(R.anim.push_buttom_in,
						R.anim.push_buttom_out);
					
						ToastView toast = new ToastView(H1_AuctionDetailActivity.this, resource.getString(R.string.no_login));
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();	
					}
					else{
				
				dataModel.buyAuction(dataModel.act_id);
					}
			}
	    });
	    auctionLogAdapter = new AuctionLogAdapter(this,list);
	    
		// Created on the main thread in onCreate, so handleMessage runs there and may touch views
		// that the worker threads cannot.
		handler=new Handler()
	    {
	    	public void handleMessage(Message mes)
		   	{
	    		if (mes.what == 1) {
	    			Log.e("lefttime", "lefttime");
	    			// The result is treated as seconds left. Example: left = 3725 gives hh 1, mm
	    			// 2, ss 5 and shows "1:02:05"; hours are never padded, minutes and seconds
	    			// always are.
	    			long left=new Tool().time_left(hend_time, current_time);
	    			if(left<=0)
	    			{		    				
	    				tx_left_time.setText("抢拍结束");
	    				// Clearing the flag ends the ticker loop after its current iteration, so
	    				// polling stops once the auction is over.
	    				updatelefttime=false;
	    			}
	    			else {
		    			long hh = left/3600;
		    			long mm = (left%3600)/60;
		    			long ss = left%60;
		    			String sec = ss < 10 ? "0" + ss : String.valueOf(ss);
		    			if(mm <10)
		    				tx_left_time.setText(hh+":0"+mm+":"+sec);
		    			else {
		    				tx_left_time.setText(hh+":"+mm+":"+sec);
						}
					}
	    			// Redraws the list so bids the ticker inserted since the last tick appear.
	    			auctionLogAdapter.notifyDataSetChanged();
	    		}
	    		else
	    		{
	    		// Reached for every message whose what is not 1; the loaders send 4659 after each
	    		// attempt, even a failed one, so fields may still be null here.
	    		System.out.println("handleMessage");
			    imageLoader.displayImage(img_url, good_image, KuaiLePaiApp.options);
			     tx_au_name.setText(act_name);
			     tx_formated_amplitude.setText(formated_amplitude);
			     tx_market_price.setText(market_price);
			     tx_formated_start_price.setText(formated_start_price);
			     
					// A negative result from compare_date on current_time and end_time adds the
					// bid button; zero or a positive result adds the buy-now button.
					int i = new Tool().compare_date(current_time, end_time); 
				System.out.println();
				System.out.println("i="+i);
					if(i<0)
					{
						System.out.println("execute=============-1");
						layout.addView(btn_auction);
					}
					else {
						System.out.println("execute=============auction_buyNow"+i);
						layout.addView(auction_buyNow);
					}
			     Log.e("lefttime", "handler");
			     auctionLogAdapter.notifyDataSetChanged();
				// Binds the adapter here, after the first load, so the list first appears with the
				// loaded bids.
				listView.setAdapter(auctionLogAdapter);
	    		}
		     
		   	}
		   };
	    
	    // Initial load, run off the main thread because it does blocking HTTP calls, including
	    // gettime.
	    Runnable runable=new Runnable()
	    {

			@Override
			public void run() {
				
		  String tempUrl = "http://www.shop.example/ecmobile/?url=/auction";
				
	          HttpPost post = new HttpPost(tempUrl);
	  			
	          List<NameValuePair> params = new ArrayList<NameValuePair>();
	  			
			  params.add(new BasicNameValuePair("auction_id", act_id));
	
			try {
				
				HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				
				post.setEntity(entity);
			}
			catch (Exception e) {
			}
			
			try {
				
				synchronized (httpClient) {
				HttpResponse httpResponse = httpClient.execute(post);
				
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					
					System.out.println("success request");
					
					String result = EntityUtils.toString(httpResponse.getEntity());
					
					Log.e("cur", "result=" + result);
					
					JSONObject jsonObject = new JSONObject(result);
					
					// data.auction_log holds the bid entries; a missing key throws JSONException
					// and skips all the parsing below.
					JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("auction_log");
					
					System.out.println("result=" + result);
					
					// Recording the count lets the ticker tell which later entries are new.
					length = jsonArray.length();
					
					for (int i = 0; i < jsonArray.length(); i++) {

						AuctionLog log = new AuctionLog();
												
						JSONObject jo = (JSONObject) jsonArray.get(i);
						
						log.bid_price = jo.getString("bid_price");
						
						log.user_name=jo.getString("user_name");
						
						log.bid_time=jo.getString("bid_time");
						
						// Appended in server order, after anything already in the list.
						list.add(log);
						
						System.out.println("price=" + log.bid_price);

					}
					
					length=jsonArray.length();
					
					// The goods object supplies the image, id and market price; the auction object
					// supplies the name, times, description and prices.
					JSONObject o = jsonObject.getJSONObject("data").getJSONObject("goods");
					
					JSONObject obj = o.getJSONObject("img");
					
					img_url=obj.getString("url");
					
					good_id=o.getString("id");

					desc=jsonObject.getJSONObject("data").getJSONObject("auction").getString("act_desc");    
					
					end_time = jsonObject.getJSONObject("data").getJSONObject("auction").getString("end_time");
					
					act_name=jsonObject.getJSONObject("data").getJSONObject("auction").getString("act_name");

					formated_amplitude=jsonObject.getJSONObject("data").getJSONObject("auction").getString("formated_amplitude");
					
					market_price=jsonObject.getJSONObject("data").getJSONObject("goods").getString("market_price");

					formated_start_price=jsonObject.getJSONObject("data").getJSONObject("auction").getString("formated_start_price");
					
					hstart_time = jsonObject.getJSONObject("data").getJSONObject("auction").getString("start_time");
					
					hend_time=jsonObject.getJSONObject("data").getJSONObject("auction").getString("end_time");   
					
					currenttime=gettime();
					
					// currenttime is in seconds while Date expects milliseconds, hence the factor
					// of 1000.
					Date dt = new Date(currenttime * 1000);
					
			    	current_time = formatter.format(dt);
			    	
		    	    Log.e("current", current_time);
				} else {
					
					System.out.println("failure request");
				}
				
              
				}
				System.out.println("msg=11111111111");

			   } 
			catch (Exception e) {
				
				e.printStackTrace();
			}
			
			System.out.println("list initiliaze");
			
			// Sent whether or not the request succeeded, so the handler always gets one message to
			// fill the views and add a button.
			handler.sendEmptyMessage(4659); 
			}
	    	
	    };
	    
	    new Thread(runable).start();
	    
	    // Runs until updatelefttime is cleared by the handler at zero time left or by onDestroy.
	    Runnable runabletime=new Runnable()
	    {

			@Override
			public void run() {    
				while(updatelefttime)
				{
				try {
					// Each tick sleeps 870 ms and then advances the clock by one whole second.
					Thread.sleep(870);
					// resync with the server time every 60 ticks, otherwise (or if gettime fails) count locally
					if(updateservertime++>59)
					{
						// The counter is compared before it is increased, so from 0 the first sync
						// comes on the 61st tick.
						long servertime=gettime();
						// gettime returns exactly 28800 when its request or parse fails, because
						// its result stays 0; in that case the clock just moves on one second.
						currenttime=servertime==28800?currenttime+1:servertime;
						Date dt = new Date(currenttime * 1000);
						current_time = formatter.format(dt);
						updateservertime=0;
					}
					else {
						currenttime=currenttime+1;
						Date dt = new Date(currenttime * 1000);
						current_time = formatter.format(dt);
					}
					// Built before the poll and sent after it, so the countdown is redrawn even
					// when the poll fails.
					Message msg=new Message();
					msg.what=1;
					String tempUrl = "http://www.shop.example/ecmobile/?url=/auction";
					
			          HttpPost post = new HttpPost(tempUrl);
			  			
			          List<NameValuePair> params = new ArrayList<NameValuePair>();
			  			
					  params.add(new BasicNameValuePair("auction_id", act_id));
					try {
						
						HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
						
						post.setEntity(entity);
					}
					catch (Exception e) {
					}
					Log.e("lefttime", "try");
					try {
						
						synchronized (httpClient) {
						HttpResponse httpResponse = httpClient.execute(post);
						
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							
							String result = EntityUtils.toString(httpResponse.getEntity());
							
							JSONObject jsonObject = new JSONObject(result);
							
							JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("auction_log");
							
							Log.e("lefttime", length+"old thread");
							
							Log.e("lefttime", jsonArray.length()+"new thread");
							
							// Takes the first (server count minus length) entries. Example: length
							// 3 and 5 entries from the server insert items 0 and 1 at list
							// positions 0 and 1, keeping server order at the top. If the count
							// does not grow, the loop does not run.
							for (int i = 0; i < jsonArray.length()-length; i++) {

								AuctionLog log = new AuctionLog();
														
								JSONObject jo = (JSONObject) jsonArray.get(i);
								
								log.bid_price = jo.getString("bid_price");
								
								log.user_name=jo.getString("user_name");
								
								log.bid_time=jo.getString("bid_time");
								
								list.add(i,log);
								
								Log.e("lefttime", "IIII"+log);

							}
							
							// Keeps length in step with the server so the same entries are not
							// inserted on the next tick.
							length=jsonArray.length();
							Log.e("lefttime", "LIST"+list.size());
						}
						else{
							Log.e("lefttime", "failure request");
						}
		              
						}
						System.out.println("msg=11111111111");

					   } 
					catch (Exception e) {
						
						e.printStackTrace();
					}
					
					
					// Sends what=1, which the handler uses to redraw the countdown and the list.
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					// An interrupt is only logged; the loop keeps going while updatelefttime is
					// true.
					e.printStackTrace();
				}
			}
			}
	    	
	    };
	    
	    new Thread(runabletime).start();
	    
	    btn_auction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(shared.getString("uid", "").equals("")){
					Intent intent = new Intent(H1_AuctionDetailActivity.this, A0_SigninActivity.class);						
					startActivity(intent);
					overridePendingTransition(R.anim.push_buttom_in,
					R.anim.push_buttom_out);
				
					ToastView toast = new ToastView(H1_AuctionDetailActivity.this, resource.getString(R.string.no_login));
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();	
				}
				else{
				  // The bid button is removed before the request, so it cannot be tapped again
				  // until a refetch adds a button back. parseInt throws if act_id is null or not a
				  // number.
				  layout.removeView(btn_auction);
				  dataModel.fetchAuctionDetail(Integer.parseInt(dataModel.act_id));
		}
			}
		});
		
		
		/*
		 *  自定义标题栏
		 */
		title = findViewById(R.id.top_view_text);
		title.setText(resource.getString(R.string.auction));
		back = findViewById(R.id.top_view_back);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Finishing leads to onDestroy, which clears the flag and stops the ticker.
				finish();
			}
			
		});
	}

	/** Stops the countdown thread and its polling. */
	@Override
	protected void onDestroy() {
		updatelefttime=false;
		super.onDestroy();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Purchase result: succeed 0 shows the server error text, and succeed 1 requests the
		// address list, handled in the next branch.
		if ( url.endsWith("/auction/buy") ) {
			
			if(dataModel.buyAuction.status.succeed == 0)
			{
				ToastView toast = new ToastView(this, dataModel.buyAuction.status.error_desc);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			if(dataModel.buyAuction.status.succeed == 1){
				
				
				addressModel.getAddressList();
			}
			
		}
		if(url.endsWith("/address/list")) {
			

			
		    // With no saved address the user must create one first; otherwise checkout starts with
		    // request code 1.
		    if(addressModel.addressList.size()==0)
		    {	
		    	Intent intent = new Intent(this, F1_NewAddressActivity.class);
		    	startActivity(intent);
			}
			else
			{
			Intent intent = new Intent(this, C1_CheckOutActivity.class);
			startActivityForResult(intent, 1);	
		    
		}
		}
		
		// Bid result: its status text is shown whether the bid succeeded or failed, then the whole
		// auction is refetched off the main thread.
		if (url.endsWith("/auction/bid")) {
			
			System.out.println("Auction_SETPRICE" +dataModel.goodDetail.status);
			
			ToastView toast = new ToastView(this, dataModel.goodDetail.status.error_desc);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
						
			Runnable runable=new Runnable()
		    {
		             @Override
					public void run() {
				
				    String tempUrl = "http://www.shop.example/ecmobile/?url=/auction";
						
				          HttpPost post = new HttpPost(tempUrl);
				  			
				          List<NameValuePair> params = new ArrayList<NameValuePair>();
				  			
						  params.add(new BasicNameValuePair("auction_id", act_id));
		
						try {
							
							HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
							
							post.setEntity(entity);
						}
						catch (Exception e) {
						}
						
						try {
							
							synchronized (httpClient) {
							// The refetch appends the whole auction log and resets length to its full
							// size. The list is emptied first so old entries are not kept twice.
							list.clear();
							HttpResponse httpResponse = httpClient.execute(post);
							
							if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								
								System.out.println("success request");
								
								String result = EntityUtils.toString(httpResponse.getEntity());
								
								JSONObject jsonObject = new JSONObject(result);
								
								JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("auction_log");
								
								// length is reset to the full server count, matching the cleared
								// and refilled list, so the ticker resumes counting from here.
								length=jsonArray.length();
								
								for (int i = 0; i < jsonArray.length(); i++) {

									AuctionLog log = new AuctionLog();
															
									JSONObject jo = (JSONObject) jsonArray.get(i);
									
									log.bid_price = jo.getString("bid_price");
									
									log.user_name=jo.getString("user_name");
									
									log.bid_time=jo.getString("bid_time");
									
									list.add(log);
									
									System.out.println("price=" + log.bid_price);

								}
								
								JSONObject o = jsonObject.getJSONObject("data").getJSONObject("goods");
								
								JSONObject obj = o.getJSONObject("img");
								
								img_url=obj.getString("url");
								
								good_id=o.getString("id");

								desc=jsonObject.getJSONObject("data").getJSONObject("auction").getString("act_desc");    
								
								formated_amplitude=jsonObject.getJSONObject("data").getJSONObject("auction").getString("formated_amplitude");
								
								market_price=jsonObject.getJSONObject("data").getJSONObject("goods").getString("market_price");
								
								formated_start_price=jsonObject.getJSONObject("data").getJSONObject("auction").getString("formated_start_price");
								
								hstart_time = jsonObject.getJSONObject("data").getJSONObject("auction").getString("start_time");
								
								// Only hend_time is refreshed; end_time and current_time keep
								// their earlier values.
								hend_time=jsonObject.getJSONObject("data").getJSONObject("auction").getString("end_time");   
								
								System.out.println("desc=desc");
								
							} else {
								
								System.out.println("failure request");
							}
							
				             
							}
							System.out.println("msg=11111111111");

						   } 
						catch (Exception e) {
							
							e.printStackTrace();
						}
						
						System.out.println("list initiliaze");
						
						// Same message as the initial load, so the handler again adds a button to
						// dyna_btn and rebinds the adapter.
						handler.sendEmptyMessage(4659); 
					}
			    	
			    };
			    
			    new Thread(runable).start();
		}
	}  
	
	/**
	 * With no specification chosen, selects the first value of every single-select specification
	 * and returns without adding to the cart when at least one exists. Otherwise collects the
	 * chosen value ids and passes them, the good id and the quantity to dataModel.cartCreate.
	 */
	void cartCreate() {
		ArrayList<Integer> specIdList = new ArrayList<Integer>();
		boolean isRedrectToSpecification = false;
		if (GoodDetailDraft.getInstance().selectedSpecification.size() == 0) {
			for (int i = 0; i < dataModel.goodDetail.specification.size(); i++) {
				SPECIFICATION specification = dataModel.goodDetail.specification.get(i);
				if (specification.attr_type != null && specification.attr_type.compareTo(SPECIFICATION.SINGLE_SELECT) == 0) {
					
					// attr_type是单项选择
					SPECIFICATION_VALUE specification_value_one = specification.value.get(0);
					GoodDetailDraft.getInstance().addSelectedSpecification(specification_value_one);
					
					isRedrectToSpecification = true;
				}
			}
			
			// The cart request is made only on a later call, once the draft has selections.
			if (isRedrectToSpecification == true) {
				return;
			}
		}
		
		for (int i = 0; i < GoodDetailDraft.getInstance().selectedSpecification.size(); i++) {
			SPECIFICATION_VALUE specification_value = GoodDetailDraft.getInstance().selectedSpecification.get(i);
			specIdList.add(Integer.valueOf(specification_value.id));
			System.out.println("specIdList="+specification_value.getId()+"id="+specification_value.id);
		}
		System.out.println("dataModel.goodId="+dataModel.goodId);
		dataModel.cartCreate(Integer.parseInt(dataModel.goodId), specIdList, GoodDetailDraft.getInstance().goodQuantity);	
	}
	
	/**
	 * Blocking GET of the server time, so it is called only from the worker threads. Reads
	 * data.now_time as seconds and adds 28800. Any IO or JSON error leaves currentT at 0, so the
	 * method returns exactly 28800, the value the ticker checks for.
	 */
	public long gettime(){

		long currentT = 0;
		Log.e("current", "here");
		HttpURLConnection connection = null;
		try {
		URL url = new URL("http://www.shop.example/ecmobile/?url=/time");
		connection = (HttpURLConnection) url
				.openConnection();
		connection.connect();
		InputStream in = connection.getInputStream();
		Reader rd = new InputStreamReader(in, "UTF-8"); 
		BufferedReader br = new BufferedReader(rd);

		StringBuffer stringBuffer = new StringBuffer();
		// Joins every line of the body with line breaks dropped before JSON parsing.
		while (true) {
			String line = br.readLine();
			if (line == null)
				break;
			stringBuffer.append(line);
		}

		rd.close();
		connection.disconnect();

		JSONObject returnJson = new JSONObject(stringBuffer.toString());
	    currentT = returnJson.getJSONObject("data").getLong("now_time");
		
		}
		catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The finally block also disconnects on the error paths, where the disconnect inside
			// the try was never reached.
			if (connection != null)
				connection.disconnect();
		}
		Log.e("current", currentT+ "asd");
	    
		return	currentT+28800;
	}
	
}
