/*
 * Shows one web page full screen and falls back to an image when the device is offline. onCreate
 * reads build and display values into fields, builds genelURL from them, and stacks an image and a
 * WebView in a vertical layout, both hidden. isNetworkConnected then picks which one is shown:
 * with no active network the image and a toast appear; otherwise the WebView appears and, on the
 * first success only, loads genelURL. Touches that reach the activity rerun this check, so tapping
 * after reconnecting brings the page up. The back key walks the WebView history before leaving.
 */
package com.sw.hamile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

@SuppressLint("JavascriptInterface") public class MainActivity extends ActionBarActivity {

	String deviceid,token,deviceName,model,manufacturer,serial;
	WebView web;
	/**
	 * fcon stays 0 until genelURL has been loaded once; connected holds the last check's result, 1
	 * online and 0 offline, and only isNetworkConnected writes it.
	 */
	int screenWidth,screenHeight,dpi,fcon=0,connected=1;
	
	String genelURL;
	LinearLayout BaseLayout;
	ImageView imgv;
	
	  @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    // The window feature must be requested before super.onCreate and setContentView add
	    // content, or Android throws an AndroidRuntimeException.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);
	    token = android.os.Build.ID;//"Token
	    deviceName = android.os.Build.DEVICE;//Device
	    model = android.os.Build.MODEL;//Model
	    manufacturer = android.os.Build.MANUFACTURER;//Manufacturer
	    serial = android.os.Build.SERIAL; // Device Serial Number
	    

	    // Below API 16 the fullscreen flag hides the status bar; newer versions get no flag here.
	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	        getWindow().setFlags(
	                WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
	    
	    
	    DisplayMetrics metrics = new DisplayMetrics();
	    
	    // The pixel sizes follow the current orientation; on a portrait phone they might be 1080
	    // wide by 1920 high.
	    getWindowManager().getDefaultDisplay().getMetrics(metrics); // screen resolution
	    screenWidth = metrics.widthPixels;  //screenWidth Resolution
	    screenHeight = metrics.heightPixels; // screenHeight Resolution
	    dpi = metrics.densityDpi; //densityPerInch
	  
	    
	    
	    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
	    deviceid = telephonyManager.getDeviceId(); //IMEI Numarasi
	    
	    // Values are joined as they are, so a height of 1920 and width of 1080 end the URL with
	    // "&height=1920&width=1080".
	    genelURL="https://www.app-portal.example/mobil/index.php?device=android&token="+token+"&dn="+deviceName+"&m="+model+"&lm="+manufacturer+"&sv="+serial+"&height="+screenHeight+"&width="+screenWidth; 

	    //Generate Acitivity Layout Parameters
	    
	    BaseLayout=new LinearLayout(this);
	    // The height is the full display height from Display.getHeight, while the width wraps
	    // content.
	    LayoutParams bparams = new LayoutParams(LayoutParams.WRAP_CONTENT, getWindowManager().getDefaultDisplay().getHeight());
	    BaseLayout.setOrientation(LinearLayout.VERTICAL);
	    
	    BaseLayout.setLayoutParams(bparams); 
	    
	    //Generate Image View
	    imgv=new ImageView(this);
	    imgv.setImageResource(R.drawable.nocon);
	    
	    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, getWindowManager().getDefaultDisplay().getHeight());
	    // Weight 1 lets the image take the spare vertical space in the layout.
	    params.weight=1;   
	    
	    params.gravity=Gravity.CENTER_VERTICAL;
	    
	    imgv.setLayoutParams(params);
	    
	    
	    web= new WebView(this);
	    LayoutParams wparams = new LayoutParams(LayoutParams.WRAP_CONTENT, getWindowManager().getDefaultDisplay().getHeight());
	    // The WebView does not take focus, so key events such as back go to the activity's
	    // onKeyDown.
	    web.setFocusableInTouchMode(false);
	    web.setFocusable(false);
	    web.setVisibility(WebView.VISIBLE); 
	    WebSettings webSettings=web.getSettings();
	    webSettings.setUseWideViewPort(true);  
	    webSettings.setLoadWithOverviewMode(true);  
	    webSettings.setDomStorageEnabled(true);
	    
	    web.setLayoutParams(wparams)  ;
	    web.getSettings().setJavaScriptEnabled(true);
	    
	    
	    
	    
	    @SuppressWarnings("deprecation")
		class myWebClient extends WebViewClient
		{ 
	      @Override
	      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        
	    	  
	      }
	  	  	@Override
	  	  	public boolean shouldOverrideUrlLoading(WebView view, String url)
	  	  	{
	  	  		// Every link opens in this same WebView instead of an outside browser; returning
	  	  		// true tells the WebView the app handled the navigation.
	  	  		view.loadUrl(url);
	  	  		return true;
	  	    }
	  	   @Override
	  	  	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	  	      // Refuse pages whose certificate cannot be verified
	  	      handler.cancel();
	  	  	}
	    }
	    
	    
	    
	      web.setWebViewClient(new myWebClient());
	      BaseLayout.addView(imgv);
	      BaseLayout.addView(web);
	      // This replaces the activity_main layout set earlier with the built layout.
	      setContentView(BaseLayout);

	      // Both views stay hidden until the first connection check picks one.
	      imgv.setVisibility(ImageView.GONE);
	      web.setVisibility(WebView.GONE);
	    
	      isNetworkConnected();
	    }      
	  
	  

	  
	  //Connection Check Module
	  public boolean isNetworkConnected() {
	        final ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
	       
	        // getActiveNetworkInfo returns null when there is no default network; only null counts
	        // as offline here, so a network that is still connecting counts as online.
	        final NetworkInfo ni = cm.getActiveNetworkInfo();
	        if (ni == null) {
	            connected=0;
	  	      	web.setVisibility(WebView.GONE);
	  	      	imgv.setVisibility(ImageView.VISIBLE);
	  	      	Toast.makeText(getApplicationContext(), "L\ufffdtfen internet ba\ufffdlant\ufffdn\ufffdz\ufffd kontrol ediniz.", Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
	        	connected=1;
	        	imgv.setVisibility(ImageView.GONE);
	  	      	web.setVisibility(WebView.VISIBLE);
	  	      	// After the first load, later checks only switch visibility and never reload the
	  	      	// page.
	  	      	if (fcon==0)
	  	      	{
	  	      	fcon=1;
	  	      	web.loadUrl(genelURL);

	  	      	}
	            return true;
	        	
	        }
	        // Reached only from the offline branch.
	        return false;
	    }

	  @SuppressLint("DefaultLocale")
		@Override
	    public boolean onTouchEvent(MotionEvent event)
	    {
		  // The check runs before default handling on every touch that reaches the activity.
		  isNetworkConnected();
	        
	        return super.onTouchEvent(event);
	    }

	@Override
	public void onConfigurationChanged(Configuration conf) {
	    super.onConfigurationChanged(conf);
	    
	}
	  
	
	
	  

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // With history, back moves one page back; otherwise the default handling runs, which
	        // closes the activity.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
	            web.goBack();
	            return true;
	        }

	        return super.onKeyDown(keyCode, event);
	    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without any further action.
		if (id == R.id.action_settings) return true;
		return super.onOptionsItemSelected(item);
	}
}
