/*
 * Runs the game screen and supplies the native UI around it: two overlay text fields, alert
 * dialogs, browser launches, keep-screen flags and in-app billing. Text is passed in and out as
 * Shift-JIS bytes, or UTF-8 for alerts. The converters here swap two-byte codes from the
 * EXTRA_SJIS table for characters at the same index in the extra_text string resource. Billing
 * state is shared through isRequest, errorNo, purchaseID and priceID, and isRequest also decides
 * whether onPause during loading ends the process. onCreate must run first, because it builds the
 * fields and the billing helper that later calls use.
 */
package jp.obdelor.a12019636;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabException;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.AnalyticsManager;
import jp.appAdForce.android.LtvManager;
import jp.co.koeitecmo.ktgl.android.MediaPlayer;

public class Activity extends MusouBlastActivity{
	private static final String TAG="jp.obdelor.a12019636";
	/**
	 * Size of edittext and edittext_params; every id-taking method compares its id against this
	 * count.
	 */
	private static final int TEXT_FIELD_NUM = 2;
	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	private EditText[] edittext;
	private RelativeLayout.LayoutParams[] edittext_params;
	/**
	 * Set true when a field is shown or opened, and false when the IME reports Done or Enter, or
	 * when the keyboard is hidden from a focused field. Read by IsEditing.
	 */
	private Boolean isTextFieldEditing;

	/**
	 * Product SKUs indexed by add-on id. The same index is used for priceID, the purchase check in
	 * requestAddPayment and the add-on bit set by restoreCompletedTransactions.
	 */
	private static final String productID[] = {
		  "jp.obdelor.a12019636.000",
		  "jp.obdelor.a12019636.001",
		  "jp.obdelor.a12019636.002",
		  "jp.obdelor.a12019636.003",
		  "jp.obdelor.a12019636.004",
		  "jp.obdelor.a12019636.005",
		  "jp.obdelor.a12019636.006",
		  "jp.obdelor.a12019636.007",
		  "jp.obdelor.a12019636.008",
		  "jp.obdelor.a12019636.009",
	};
	
	/**
	 * True while a purchase or product query is in progress. onPause reads it to decide whether a
	 * pause during loading ends the process.
	 */
	public static boolean isRequest=false;
	/**
	 * Static, so it is shared by every instance. It is set after an alert is shown and cleared by
	 * the alert's OK button.
	 */
	private static boolean isAlertVisible=false;

    private ConnectivityManager connectivityManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		connectivityManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
        final ApplicationInfo applicationInfo = getApplicationInfo();

        // Masks out every flag except FLAG_DEBUGGABLE, so the comparison holds only for debuggable
        // builds.
        final int flags = applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE;
        if (flags ==ApplicationInfo.FLAG_DEBUGGABLE) {
        	Log.d("BLAST", "DEBUG = TRUE");
		}
        
		edittext = new EditText[TEXT_FIELD_NUM];
		edittext_params = new RelativeLayout.LayoutParams[TEXT_FIELD_NUM];
		
		// Each field starts hidden (GONE) with no size. DisplayStart later gives it a position and
		// size and makes it visible.
		for (int i = 0; i < TEXT_FIELD_NUM; i++) {
			edittext[i] = new EditText(this);
			edittext[i].setBackgroundColor(Color.WHITE);
			// Done closes the field through the listener below. NO_EXTRACT_UI keeps the keyboard
			// from opening a full-screen edit box in landscape.
			edittext[i].setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			edittext[i].setInputType(EditorInfo.TYPE_CLASS_TEXT);
			edittext[i].setMaxLines(1);
			edittext[i].setPadding(10, 0, 10, 0);
			edittext[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			edittext_params[i]  = new RelativeLayout.LayoutParams(WC, WC);
			
			layout().addView(edittext[i]);

			edittext[i].setVisibility(EditText.GONE);

			edittext[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the EditText handle the touch normally.
					return false;
				}
			});
			
			edittext[i].setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean ret;

					// The soft keyboard's Done key arrives with a null event. A hardware Enter key
					// arrives with a key event instead.
					if ((event == null) && (actionId == EditorInfo.IME_ACTION_DONE)) {
						isTextFieldEditing = false;
						ret = true;
					} else if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						// The Enter key is consumed on both down and up, but editing ends only on
						// release.
						if (event.getAction() == KeyEvent.ACTION_UP) {
							isTextFieldEditing = false;
						}
						ret = true;
					} else {
						ret = false;
					}

					return ret;
				}
			});

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Returning false from onCreateActionMode stops the text-selection action bar from
				// appearing on API 11+.
				edittext[i].setCustomSelectionActionModeCallback(new ActionMode.Callback() {
					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						return false;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						return false;
					}

					@Override
					public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
					}
				});
			}
		}

		this.isTextFieldEditing = false;

		// Reports a conversion with a fixed URL scheme through the ad SDK, once per onCreate.
		AdManager ad = new AdManager(this);
		ad.sendConversion("shinsangokumusoublast://");

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		MediaPlayer.setLayout(layout());
		view().setActivity(this);
		// Builds the billing helper from the key that getPublicKey decodes. Purchase, query and
		// restore methods all depend on it.
		setKey(getPublicKey());
	}
	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		KTLog.d(TAG, "onPause was called");
		// Outside loading, the first focused field has its keyboard hidden and is removed from the
		// layout. Media pauses and any pending request flag is cleared.
		if(!view().isNowLoading()){
			for (int i = 0; i < TEXT_FIELD_NUM; i++) {
				if (edittext[i].isFocused()) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittext[i].getWindowToken(), 0);
					edittext[i].setVisibility(EditText.GONE);
					this.isTextFieldEditing = false;
					break;
				}
			}
	
			if (mediaPlayer_ != null) {
				mediaPlayer_.pause();
			}
			isRequest = false;
			return;
		}
		// During loading, the process is ended unless a billing request is in progress. The
		// purchase screen pauses this activity, and that pause must not end the game.
		if(!isRequest){
			//ローディング中ならkillProcess
			KTLog.d(TAG, "KillProcess:Loading");
			if(mBillingHelper!=null){
				mBillingHelper.dispose();
				mBillingHelper = null;
			}
		    // Disposes billing before ending the process so the helper is unbound first.
		    android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	
	
	@Override
	protected void onStop() {
		KTLog.d(TAG, "onStop was called");
		super.onStop();
		if (mediaPlayer_ != null) {
			mediaPlayer_.stop();
		}
	}
	
	
	
	@Override
	protected void onDestroy() 
	{
		KTLog.d(TAG, "onDestroy was called");
		super.onDestroy();
		KTLog.d(TAG, "onDestroy super.onDestroy was called");
		if (mediaPlayer_ != null) {
			mediaPlayer_.clear();
			mediaPlayer_ = null;
		}
		KTLog.d(TAG, "onDestroy this.mediaPlayer_ was called");
		if(mBillingHelper!=null){
			mBillingHelper.dispose();
			mBillingHelper = null;
		}
		KTLog.d(TAG, "onDestroy mBillingHelper was called");
		KTLog.d(TAG, "KillProcess:Default");
	    // Every destroy ends the process after media and billing have been released.
	    android.os.Process.killProcess(android.os.Process.myPid());
	    
	}
	

	@SuppressLint("NewApi")
	boolean isSupportedExtraSjis()
	{
		// The extra-character substitution in both converters runs only on API 11 and above. Older
		// systems use the plain charset conversion.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}


	/**
	 * Decodes the bytes as Shift-JIS. Then, for each index j, every occurrence of the decoded
	 * EXTRA_SJIS[j] sequence is replaced with character j of extra_text. This requires extra_text
	 * to be no longer than EXTRA_SJIS. Returns an empty string if the charset is unavailable.
	 */
	String convertSjisToUtf(byte[] sjis_text)
	{
		String s;

		try {
			String extra_text = getString(R.string.extra_text);
			s = new String(sjis_text, "Shift-JIS");

			if (isSupportedExtraSjis()) {
				for (int j = 0; j < extra_text.length(); j++) {
					String utf_string = String.valueOf(extra_text.charAt(j));
					String sjis_string = new String(EXTRA_SJIS[j], "Shift-JIS");
					s = s.replaceAll(sjis_string, utf_string);
				}
			}
		} catch (UnsupportedEncodingException e) {
			s = "";
		}

		return s;
	}


	/**
	 * Encodes character by character. If a character appears in extra_text, its two EXTRA_SJIS
	 * bytes are written; otherwise the character is encoded alone as Shift_JIS. Returns null if
	 * the charset is unavailable.
	 */
	byte[] convertUtfToSjis(String text)
	{
		byte[] bs = null;

		try {
			if (isSupportedExtraSjis()) {
				String extra_text = getString(R.string.extra_text);
				// The buffer is sized by the default-charset byte count, and the whole backing
				// array is returned. Bytes that are never written stay zero. For example, with
				// UTF-8 as the default, "あ" gives a 3-byte buffer but only 2 Shift-JIS bytes,
				// leaving one trailing zero.
				int length = text.getBytes().length;
				ByteBuffer sjis_bytebuf = ByteBuffer.allocate(length);

				for (int i = 0; i < text.length(); i++) {
					char utf_char = text.charAt(i);
					boolean bExtraText = false;

					for (int j = 0; j < extra_text.length(); j++) {
						if (utf_char == extra_text.charAt(j)) {
							sjis_bytebuf.put(EXTRA_SJIS[j]);
							bExtraText = true;
							break;
						}
					}

					if (!bExtraText) {
						byte[] sjis_chars = String.valueOf(utf_char).getBytes("Shift_JIS");
						sjis_bytebuf.put(sjis_chars);
					}
				}

				bs = sjis_bytebuf.array();
			} else {
				bs = text.getBytes("Shift_JIS");
			}
		} catch (UnsupportedEncodingException e) {
		}

		return bs;
	}

    /**
     * Returns UTF-8 bytes of the Shift-JIS text after extra-character substitution, or null if the
     * UTF-8 charset is unavailable.
     */
    byte[] convertSjisToUtfReturnByte(byte[] sjis_text)
    {
        byte[] bs = null;
        try {
            bs = convertSjisToUtf(sjis_text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return bs;
    }
    /**
     * Decodes UTF-8 bytes and passes the result to the String overload, so the same
     * extra-character mapping and sizing apply.
     */
    byte[] convertUtfToSjis(byte[] text)
    {
        byte[] bs = null;
        try {
            String utf_text = new String(text, "UTF-8");
            bs = convertUtfToSjis(utf_text);
        } catch (UnsupportedEncodingException e) {
        }
        return bs;
    }
	/**
	 * Decodes UTF-8 bytes. Returns null if the charset is unavailable.
	 */
	String convertByteToString(byte[] byte_text)
	{
		String s = null;
		
		try {
			s = new String(byte_text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		return s;
	}

	/**
	 * Positions a field with pixel coordinates. x and y become the left and top margins, and every
	 * float is truncated, so x=12.7 places the field at 12. Hint and text arrive as Shift-JIS
	 * bytes.
	 */
	void DisplayStart(final int id, final float x, final float y, final float w, final float h, final float size, final byte[] sjis_hint, final byte[] sjis_text)
	{
		if (id < TEXT_FIELD_NUM) {
			// Layout changes are posted to the view's thread because this may be called from
			// another thread.
			layout().post(new Runnable() {
				public void run() {
					edittext_params[id].width = (int) w;
					edittext_params[id].height = (int) h;
	
					edittext_params[id].setMargins((int) x, (int) y, 0, 0);
	
					edittext[id].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					edittext[id].setHint(convertSjisToUtf(sjis_hint));
					edittext[id].setText(convertSjisToUtf(sjis_text));
	
					edittext[id].setVisibility(EditText.VISIBLE);
					edittext[id].setLayoutParams(edittext_params[id]);
				}
			});
			// Set on the calling thread right away, before the posted layout change runs.
			this.isTextFieldEditing = true;
		}
	}

	/**
	 * Only hides the field. It does not change isTextFieldEditing or close the keyboard.
	 */
	void DisplayEnd(final int id)
	{
		if (id < TEXT_FIELD_NUM) {
			layout().post(new Runnable() {
				public void run() {
					edittext[id].setVisibility(EditText.GONE);
				}
			});
		}
	}

	boolean IsDisplay(int id)
	{
		// Reads the visibility directly on the calling thread. A change that DisplayStart or
		// DisplayEnd has posted may not be applied yet.
		return (id < TEXT_FIELD_NUM) && (edittext[id].getVisibility() == EditText.VISIBLE);
	}

	boolean IsEditing()
	{
		return this.isTextFieldEditing;
	}
	/**
	 * Focuses the field and forces the soft keyboard open. bValueType true switches to numeric
	 * input, and false restores plain text.
	 */
	void OpenEditing(final int id, final boolean bValueType)
	{
		layout().post(new Runnable() {
			public void run() {
				edittext[id].setVisibility(EditText.INVISIBLE);
				edittext[id].setVisibility(EditText.VISIBLE);
				edittext[id].setFocusable(true);
				edittext[id].requestFocus();

				if (bValueType) {
					edittext[id].setInputType(EditorInfo.TYPE_CLASS_NUMBER);
				} else {
					edittext[id].setInputType(EditorInfo.TYPE_CLASS_TEXT);
				}

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edittext[id], InputMethodManager.SHOW_FORCED);
	
				// Set inside the posted runnable, so editing counts as started only once focus and
				// keyboard have been applied.
				isTextFieldEditing = true;
			}
		});
	}

	/**
	 * Hides the keyboard for the first focused field only. The field stays visible, and the flag
	 * is unchanged if no field has focus.
	 */
	void CloseEditing()
	{
		layout().post(new Runnable() {
			public void run() {
				for (int i = 0; i < TEXT_FIELD_NUM; i++) {
					if (edittext[i].isFocused()) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edittext[i].getWindowToken(), 0);
						isTextFieldEditing = false;
						break;
					}
				}
			}
		});
	}

	void SetText(final int id, final byte[] sjis_text)
	{
		if (id < TEXT_FIELD_NUM) {
			layout().post(new Runnable() {
				public void run() {
					edittext[id].setText(convertSjisToUtf(sjis_text));
				}
			});
		}
	}
	/**
	 * Reads the field's text on the calling thread and returns it as Shift-JIS through
	 * convertUtfToSjis. Returns null for an id at or above TEXT_FIELD_NUM.
	 */
	byte[] GetText(int id)
	{
		byte[] text;

		if (id < TEXT_FIELD_NUM) {
			String str = edittext[id].getText().toString();
			text = convertUtfToSjis(str);
		} else {
			text = null;
		}

		return text;
	}

	/**
	 * Sets both focus modes together, so a disabled field can be focused neither by key nor by
	 * touch.
	 */
	void SetEnable(final int id, final boolean bEnable)
	{
		if (id < TEXT_FIELD_NUM) {
			layout().post(new Runnable() {
				public void run() {
					edittext[id].setFocusable(bEnable);
					edittext[id].setFocusableInTouchMode(bEnable);
				}
			});
		}
	}

	boolean IsEnable(int id)
	{
		return (id < TEXT_FIELD_NUM) && edittext[id].isFocusable();
	}

	/**
	 * Same steps as CloseEditing: only the focused field's keyboard is hidden and the flag
	 * cleared.
	 */
	void CloseKeyboard()
	{
		layout().post(new Runnable() {
			public void run() {
				for (int i = 0; i < TEXT_FIELD_NUM; i++) {
					if (edittext[i].isFocused()) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edittext[i].getWindowToken(), 0);
						isTextFieldEditing = false;
						break;
					}
				}
			}
		});
	}
	//現在時刻取得（秒）
	public static long getNowTime(){
		// Milliseconds divided by 1000 with integer division, so 1500 ms gives 1.
		Date date = new Date();
		return date.getTime()/1000L;
	}

  /**
   * Setup finishes asynchronously. isSetUpBilling records whether it succeeded once the listener
   * is called.
   */
  private void setupBilling(String key) {
		mBillingHelper = new IabHelper(this, key);
		mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				isSetUpBilling = result.isSuccess();
			}
		});
	}


    
	public long getNowMemory(){
	    ActivityManager activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	    activityManager.getMemoryInfo(memoryInfo);
	    // Available system memory in bytes, as reported by ActivityManager.
	    return memoryInfo.availMem;
	}
	
    /**
     * 支払い要求関数
     */
    public void requestAddPayment(int id) {
    	// Stores the id so the purchase listener can check the returned SKU against
    	// productID[purchaseID].
    	purchaseID = id;
    	isRequest = true;
    	errorNo = ADDON_ERROR_NONE;

        // With no active or connected network, the request ends at once with ADDON_ERROR_OTHER and
        // isRequest cleared, and the purchase flow is never launched.
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if (ni == null) {
        	errorNo = ADDON_ERROR_OTHER;
        	isRequest = false;
        }else if(!ni.isConnected()){
        	errorNo = ADDON_ERROR_OTHER;
        	isRequest = false;
        }else{
    		// Overwrites the field's initial value, so onActivityResult passes this code to the
    		// helper.
    		REQUEST_CODE_PURCHASE_PREMIUM = 2;
    		mBillingHelper.launchPurchaseFlow(this, productID[id], REQUEST_CODE_PURCHASE_PREMIUM,
    				new IabHelper.OnIabPurchaseFinishedListener() {
    			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    				isRequest = false;
    				errorNo = ADDON_ERROR_NONE;
    				if (result.isFailure()) {
    					errorNo = ADDON_ERROR_OTHER;
    				} else {
    					errorNo = ADDON_ERROR_NONE;
    					//ペイロードとSKUが一致した場合のみ購入済みにする
    					boolean payload = purchase.getDeveloperPayload().equals(TAG);
    					if (purchase.getSku().equals(productID[purchaseID]) && payload) {
    						view().setAddOnBitSystemData(purchaseID, true);
    						purchaseID = -1;
    					}
    				}
    			}
    		}, TAG);
        }
    }
    public boolean isBilling(){
    	return isRequest;
    }
    /**
     * Runs the inventory query synchronously on the calling thread and fills priceID from each
     * product's formatted price. isRequest stays true for the duration.
     */
    public void requestProductData() {
    	isRequest = true;
        errorNo = ADDON_ERROR_NONE;
    	NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if (ni == null) {
        	errorNo = ADDON_ERROR_OTHER;
        	isRequest = false;
        }else if(!ni.isConnected()){
        	errorNo = ADDON_ERROR_OTHER;
        	isRequest = false;
        }else{
	        ArrayList<String> skuList = new ArrayList<String> ();
			for (String sid : productID) {
				skuList.add( sid);
			}
			try {
			    Inventory inventory = mBillingHelper.queryInventory(true, skuList);
				int i=0;
			    // A null inventory clears isRequest and returns early, leaving errorNo at
			    // ADDON_ERROR_NONE and priceID unchanged.
			    if(inventory == null){
            		isRequest = false;
			    	return;
			    }
	            for (String id_: productID) {
	            	SkuDetails detail=inventory.getSkuDetails(id_);
	            	String price=null;
	            	if(detail!=null){
	            		price = detail.getPrice();
	            	}
	            	if(price!=null){
	            		// Removes commas and then the first character, then parses the rest. For
	            		// example, "¥1,200" becomes "¥1200", then "1200", then 1200.
	            		price = price.replace(",", "");
	            		price = price.substring(1);
		            	this.priceID[i++]=Integer.parseInt(price);
	            	}else{
	            		// The index still advances for a product with no price, keeping priceID
	            		// aligned with productID. That entry keeps its previous value, -1 unless
	            		// set by an earlier query.
	            		i++;
	            	}
	    			}
			} catch (IabException e) {
				e.printStackTrace();
			}
			isRequest = false;
        }
    }
    
    /**
     * Sets every add-on bit from the inventory, in productID order. A bit is true only when a
     * purchase exists with state 0. Unlike the other billing calls, it does not touch isRequest.
     */
    public void restoreCompletedTransactions(){
    	errorNo = ADDON_ERROR_NONE;
    	NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if (ni == null) {
        	errorNo = ADDON_ERROR_OTHER;
        }else if(!ni.isConnected()){
        	errorNo = ADDON_ERROR_OTHER;
        }else{
        	//resore処理を呼び出す
	        ArrayList<String> skuList = new ArrayList<String> ();
			for (String sid : productID) {
				skuList.add( sid);
			}
			try {
	            Inventory inventory = mBillingHelper.queryInventory(true, skuList);
	        	int i=0;
	            for (String id_: productID) {
	            	boolean b;
	            	Purchase purchase=inventory.getPurchase(id_);
	            	if(purchase!=null){
	            		int purchaseState=purchase.getPurchaseState();
	    				b=(purchaseState==0)?true:false;
	    				this.view().setAddOnBitSystemData(i++, b);	
	            	}else{
	    				b=false;
	    				this.view().setAddOnBitSystemData(i++, b);	
	            	}
	    			}
			} catch (IabException e) {
				e.printStackTrace();
				// Only a query exception sets ADDON_ERROR_OTHER here. The network checks above set
				// it too.
				errorNo = ADDON_ERROR_OTHER;
			}
        }
    }
        
    
    
    public int getErrorNo(){
    	return this.errorNo;
    }
    public int getPrice(int purchaseID){
    	// Returns -1 until requestProductData has filled that entry.
    	return priceID[purchaseID];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The helper consumes results that belong to its purchase flow. Any other result goes to
    	// the default handler.
    	if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back opens a confirmation dialog. Yes finishes the activity and ends the
				// process, and No only closes the dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(Activity.this)
				.setTitle(R.string.finish_dialog_title)
				.setMessage(R.string.finish_dialog_msg)
				.setPositiveButton(R.string.finish_dialog_button_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						})
				.setNegativeButton(R.string.finish_dialog_button_no, null);
				dialog.show();
				break;
			default:
				break;
			}
		}
		// Every key, Back included, is still passed on to the default handler.
		return super.onKeyDown(keyCode, event);
	}

    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

    
    public void setKey(String playkey){
    	setupBilling(playkey);
    }

    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
    
    public void setKeepScreen() {
		layout().post(new Runnable() {
			public void run() {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
    
    public void resetKeepScreen() {
		layout().post(new Runnable() {
			public void run() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		
	}
    /**
     * Rebuilds the billing key from the embedded string. A few fixed byte positions are first
     * decremented and swapped, then every byte is XORed with 10, and the result is decoded as
     * UTF-8. The position edits apply to the stored bytes, so they must stay before the XOR loop.
     */
    public String getPublicKey(){
    	String okey="GCCHCmKDHma{baD[3}:HK[OLKKEIK[2KGkCHImAIK[OKyce>sO@\u007fl8^d`X[DNaNGy?F>NRczM~S3_oSoAB2G3@gHi3;%oXDHX:^M\\SdleE[GI~xzs@=CiNdP\u007fy`SEf@Ks@ok}XLff@=zRM<|LcFCM{PIg3mgmgs;CD\\2gBOr\\~:bC{ccI;\u007fOs|3|CEb[o@38!F92H~R3D]Hb!%cMso>gC:ZNX@aIhf3InLSsL@RrloeCBsKG}O\\hsfcDiH29i|rSPK:h}fxBx:8O|!x9<rB>2s<g=hyp<2Y!EPMy3_;:C\\![ha_zhixy%B?<^^ZaxZHSHkRB@k2PkdLS%9_::fNO!Sl2>SP?X{oDn>aY3[kM[EaDz:e!%HL?\\KgoPlFZaG;]_}CNK[KH";
    	byte[] keybyte=okey.getBytes();
    	//難読化されたキーを復元する
    	keybyte[15]--;
    	keybyte[256]-=3;
    	byte tmp=keybyte[15];
    	keybyte[15]=keybyte[256];    	
    	keybyte[256]=tmp;
    	tmp=keybyte[56];
    	keybyte[56]=keybyte[5];
    	keybyte[5]=tmp;
    	keybyte[14]--;
    	tmp=keybyte[45];
    	keybyte[45]=keybyte[14];
    	keybyte[14]=tmp;
    	keybyte[66]-=3;

    	tmp=keybyte[33];
    	keybyte[33]=keybyte[66];    	
    	keybyte[66]=tmp;
    	for(int i=0;i<okey.length();i++){
    		keybyte[i]^=10;
    	}

    	String key="";
    	try {
			key = new String(keybyte,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

    	return key;
        } 

	void DisplayInquiryWebBrowser(final int player_id, final byte[] sjis_player_name)
	{
		layout().post(new Runnable() {
			public void run() {
				// Builds the inquiry form URL with the device model and OS release added as
				// encoded query parameters.
				String strURL = "https://inquiry.example/inquiry/android/olg/ja/Form?class=4";

				strURL = String.format("%s&d_model=%s&d_os=%s", strURL, Uri.encode(Build.MODEL), Uri.encode(Build.VERSION.RELEASE));

				// A player id of -1 omits the user-id parameter, and a null name omits the name
				// parameter.
				if (player_id != -1) {
					strURL = String.format("%s&d_userid=%d", strURL, player_id);
				}

				if (sjis_player_name != null) {
					// The name arrives as Shift-JIS and is converted before it is URI-encoded.
					String utf_player_name = convertSjisToUtf(sjis_player_name);
					strURL = String.format("%s&d_username=%s", strURL, Uri.encode(utf_player_name));
				}

				strURL = strURL + "&d_=and1";
				Uri uri = Uri.parse(strURL);

				Intent i = new Intent(Intent.ACTION_VIEW, uri);

				startActivity(i);
			}
		});
	}
	
	void DisplayWebBlowserToGetNewVersionApp(){
		layout().post(new Runnable() {
			public void run() {
				// Opens the store page of the listed package through an ACTION_VIEW intent.
				String strURL = "https://play.google.com/store/apps/details?id=jp.obdelor.a12019636.lite";
				KTLog.d("BLAST", strURL);
				Uri uri = Uri.parse(strURL);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});		
	}

	/**
	 * The URL arrives as Shift-JIS bytes. A null URL opens nothing.
	 */
	void DisplayWebBrowserGeneral(final byte[] url)
	{
		layout().post(new Runnable() {
			public void run() {
				if (url != null) {
					String strURL = convertSjisToUtf(url);

					Uri uri = Uri.parse(strURL);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(i);
				}
			}
		});
	}
	/**
	 * Both device getters return Shift-JIS bytes through convertUtfToSjis.
	 */
	byte[] GetDeviceModel(){
		return convertUtfToSjis(Build.MODEL);
	}
	byte[] GetDeviceSystemVersion(){
		return convertUtfToSjis(Build.VERSION.RELEASE);
	}
    /**
     * Title and message are UTF-8 bytes. The dialog cannot be cancelled by touch or Back, so only
     * OK closes it and clears isAlertVisible.
     */
    public void ShowAlertWithTitle(final byte[] utf_byte_title, final byte[] utf_byte_message)
    {
    	runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {
    			String utf_str_title = convertByteToString(utf_byte_title);
    			String utf_str_message = convertByteToString(utf_byte_message);
    			AlertDialog.Builder bld = new AlertDialog.Builder(Activity.this);
    			bld.setTitle(utf_str_title);
    			bld.setMessage(utf_str_message);
    			bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
    			    @Override
    			    public void onClick(DialogInterface dialog, int which) {
    			    	isAlertVisible=false;
    			    }
    		        });
    			KTLog.d("BLAST", utf_str_title);
    			KTLog.d("BLAST", utf_str_message);
				AlertDialog dialog = bld.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
    			dialog.show();
    			// Set after show on the UI thread, so IsAlertVisible can still read false briefly
    			// after this method returns.
    			isAlertVisible=true;
    	    }
    	});
    }
    public void ShowAlert(final byte[] utf_byte_message)
    {
    	runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {
    			// Same as ShowAlertWithTitle, except the title is always the app name resource.
    			String utf_str_message = convertByteToString(utf_byte_message);
    			AlertDialog.Builder bld = new AlertDialog.Builder(Activity.this);
    			bld.setTitle(getApplicationContext().getString(R.string.app_name));
    			bld.setMessage(utf_str_message);
    			bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
    			    @Override
    			    public void onClick(DialogInterface dialog, int which) {
    			    	isAlertVisible=false;
    			    }
    		        });
    			KTLog.d("BLAST", utf_str_message);
				AlertDialog dialog = bld.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
    			dialog.show();
    			isAlertVisible=true;
    	    }
    	});
    }
    public boolean IsAlertVisible()
    {
    	return isAlertVisible;
    }
    public void SetFramesPerSecond(final long framesPerSecond)
    {
    	view().setFramesPerSecond(framesPerSecond);
    }
    /**
     * Sends a fixed LTV conversion id through the ad SDK. A new AdManager is created for each
     * call.
     */
    public void FOXSetLtvTutorial(){
    	AdManager ad = new AdManager(this);
    	LtvManager ltv = new LtvManager(ad);
    	ltv.sendLtvConversion(2396);
    }
    public void FOXSetLtvBuy(int Price){
    	AdManager ad = new AdManager(this);
    	LtvManager ltv = new LtvManager(ad);
    	// Attaches the price, sends a different fixed conversion id, and also logs an analytics
    	// event with the same price.
    	ltv.addParam("_price", Price);
    	ltv.sendLtvConversion(2397);
    	
    	AnalyticsManager.sendEvent(this, "BLAST", null, null, null, Price, 1);
    }
    public boolean IsInternetAvailable(){
    	NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    	// True only when an active network exists and reports itself connected. The billing
    	// methods use the same test.
    	return info != null && info.isConnected();
    }

    
	//アニメーションを追加用
	public class AlwaysDrawWebView extends WebView {
		/**
		 * Calls invalidate in every onDraw, so the view is redrawn continuously while attached.
		 */
		public AlwaysDrawWebView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {
			invalidate();
			super.onDraw(canvas);
		}
	}

	/**
	 * Fade animation that is also its own listener. When the fade ends, it removes the web view
	 * from the layout.
	 */
	public class WebViewAlphaAnimation extends AlphaAnimation implements Animation.AnimationListener {
		private AlwaysDrawWebView webview;
		private RelativeLayout layout;

		WebViewAlphaAnimation(AlwaysDrawWebView _webview, RelativeLayout _layout, float start, float end) {
			super(start, end);
			this.webview = _webview;
			this.layout = _layout;
		}

		public void onAnimationEnd(Animation _animation) {
			// The removal is posted rather than done directly, so the view leaves the layout after
			// the animation callback has returned.
			layout.post(new Runnable() {
				public void run() {
					layout.removeView(webview);
				}
			});
		}

		public void onAnimationRepeat(Animation _animation) {
		}

		public void onAnimationStart(Animation _animation) {
		}
	}
	/**
	 * Two-byte codes indexed in parallel with the characters of the extra_text resource. Both
	 * converters use index j to map between them.
	 */
	private static final byte[][] EXTRA_SJIS = {
		{(byte)0xf0,(byte)0x40}, {(byte)0xf0,(byte)0x41}, {(byte)0xf0,(byte)0x42}, {(byte)0xf0,(byte)0x43}, {(byte)0xf0,(byte)0x44},
		{(byte)0xf0,(byte)0x45}, {(byte)0xf0,(byte)0x46}, {(byte)0xf0,(byte)0x47}, {(byte)0xf0,(byte)0x48}, {(byte)0xf0,(byte)0x49},
		{(byte)0xf0,(byte)0x4a}, {(byte)0xf0,(byte)0x4b}, {(byte)0xf0,(byte)0x4c}, {(byte)0xf0,(byte)0x4d}, {(byte)0xf0,(byte)0x4e},
		{(byte)0xf0,(byte)0x4f}, {(byte)0xf0,(byte)0x50}, {(byte)0xf0,(byte)0x51}, {(byte)0xf0,(byte)0x52}, {(byte)0xf0,(byte)0x53},
		{(byte)0xf0,(byte)0x54}, {(byte)0xf0,(byte)0x55}, {(byte)0xf0,(byte)0x56}, {(byte)0xf0,(byte)0x57}, {(byte)0xf0,(byte)0x58},
		{(byte)0xf0,(byte)0x59}, {(byte)0xf0,(byte)0x5a}, {(byte)0xf0,(byte)0x5b}, {(byte)0xf0,(byte)0x5c}, {(byte)0xf0,(byte)0x5d},
		{(byte)0xf0,(byte)0x5f}, {(byte)0xf0,(byte)0x60}, {(byte)0xf0,(byte)0x61}, {(byte)0xf0,(byte)0x62}, {(byte)0xf0,(byte)0x63},
		{(byte)0xf0,(byte)0x64}, {(byte)0xf0,(byte)0x65}, {(byte)0xf0,(byte)0x66}, {(byte)0xf0,(byte)0x67}, {(byte)0xf0,(byte)0x68},
		{(byte)0xf0,(byte)0x69}, {(byte)0xf0,(byte)0x6a}, {(byte)0xf0,(byte)0x6b}, {(byte)0xf0,(byte)0x6c}, {(byte)0xf0,(byte)0x6d},
		{(byte)0xf0,(byte)0x6e}, {(byte)0xf0,(byte)0x6f}, {(byte)0xf0,(byte)0x70}, {(byte)0xf0,(byte)0x71}, {(byte)0xf0,(byte)0x72},
		{(byte)0xf0,(byte)0x73}, {(byte)0xf0,(byte)0x74}, {(byte)0xf0,(byte)0x75},
		{(byte)0xf0,(byte)0x85}, {(byte)0xf0,(byte)0x86}, {(byte)0xf0,(byte)0x87}, {(byte)0xf0,(byte)0x88}, {(byte)0xf0,(byte)0x89},
		{(byte)0xf0,(byte)0x8a}, {(byte)0xf0,(byte)0x8b}, {(byte)0xf0,(byte)0x8c}, {(byte)0xf0,(byte)0x8d}, {(byte)0xf0,(byte)0x8e},
		{(byte)0xf0,(byte)0x8f}, {(byte)0xf0,(byte)0x90}, {(byte)0xf0,(byte)0x91}, {(byte)0xf0,(byte)0x92}, {(byte)0xf0,(byte)0x93},
		{(byte)0xf0,(byte)0x94}, {(byte)0xf0,(byte)0x95}, {(byte)0xf0,(byte)0x96}, {(byte)0xf0,(byte)0x97}, {(byte)0xf0,(byte)0x98},
		{(byte)0xf0,(byte)0x99}, {(byte)0xf0,(byte)0x9a}, {(byte)0xf0,(byte)0x9b}, {(byte)0xf0,(byte)0x9c}, {(byte)0xf0,(byte)0x9d},
		{(byte)0xf0,(byte)0x9e}, {(byte)0xf0,(byte)0x9f}, {(byte)0xf0,(byte)0xa0}, {(byte)0xf0,(byte)0xa1}
	};

	private IabHelper mBillingHelper;
	/**
	 * Set asynchronously by the setup listener in setupBilling.
	 */
	private boolean isSetUpBilling = false;
	//iab
	boolean isHaveAccount = false;
	private MediaPlayer mediaPlayer_ = null;
	/**
	 * One entry per productID, with -1 meaning no price loaded yet.
	 */
	private int priceID[] = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,};
	private int purchaseID = -1;
	/**
	 * Holds ADDON_ERROR_NONE or ADDON_ERROR_OTHER after each billing call. getErrorNo returns it.
	 */
	private int errorNo = 0;
	private final int ADDON_ERROR_NONE = 0;
	private final int ADDON_ERROR_OTHER = 4;
	/**
	 * requestAddPayment sets this to 2 before launching a purchase.
	 */
	private int REQUEST_CODE_PURCHASE_PREMIUM = 1234;
	}
