/*
 * Builds a settings screen for nine on/off preferences that are stored and read through
 * ConfigManager, one pair of views per preference. For each preference, onCreate looks up an
 * ImageView indicator and a LinearLayout row, gives both the same toggle logic, and sets the
 * indicator's image from the stored value. Every toggle reads the current value, asks
 * ConfigManager to store its negation, and changes the image only when that call returns true. A
 * master checkbox pushes its checked state into all nine preferences at once, and a back button
 * closes the screen.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsato.scanning.config.ConfigManager;

/**
 * Holds no preference values of its own; ConfigManager is asked on every click, so the stored
 * value, not a field or the current image, decides which way a toggle flips.
 */
public class SettingActivity extends Activity {
	/**
	 * Master switch; its checked state is not loaded from ConfigManager here, so it shows only
	 * what the user last tapped on this screen instance, not the stored values.
	 */
	private CheckBox all_on;
	private Button back;
	/**
	 * Whole setting rows; a click anywhere in a row toggles the same preference as that row's
	 * indicator image.
	 */
	public LinearLayout barcode, webrequest , qrcode , dmcode , play_codealert , vibration_codealert,on_codehistory,on_createcodehistory ,repeat_codehistory;
	/**
	 * Indicators showing R.drawable.on or R.drawable.off; each one is also clickable and toggles
	 * its preference exactly as its row does.
	 */
	public ImageView barcode_on, on_webrequest,qrcode_on,dmcode_on,play_codealert_on,vibration_codealert_on,on_codehistory_on,on_createcodehistory_on,repeat_codehistory_on;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before every findViewById call, because all the views below are looked up in
		// this layout.
		setContentView(R.layout.setting);
		
		// チェックボックスを取得
		all_on = (CheckBox) findViewById(R.id.all_on);
		
		// The listener is registered before the indicator fields are assigned further down in
		// onCreate, and the handler writes to those fields, so it relies on firing only after
		// onCreate has finished assigning them.
		all_on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// The setter's boolean result gates the image change: true means the value was
				// stored, so the indicator is set to match isChecked; false leaves the indicator
				// showing its previous image.
				if (ConfigManager.setBarcode(SettingActivity.this,isChecked)) {
					// バーコード正常設定
					if (isChecked) {
						barcode_on.setImageResource(R.drawable.on);
					} else {
						barcode_on.setImageResource(R.drawable.off);
					}
				}
				
				// The preferences are written one after another with no rollback, so if one setter
				// returns false the others still take the new value, and the indicators can end up
				// showing a mix of on and off.
				if (ConfigManager.setWebrequest(SettingActivity.this,isChecked)) {
					// Webrequest正常設定
					if (isChecked) {
						on_webrequest.setImageResource(R.drawable.on);
					} else {
						on_webrequest.setImageResource(R.drawable.off);
					}
				}
				
				if (ConfigManager.setBarcode(SettingActivity.this,isChecked)) {
					if (isChecked) {
						barcode_on.setImageResource(R.drawable.on);
					} else {
						barcode_on.setImageResource(R.drawable.off);
					}
				}
				
		        // The QR and DM code types follow the same write-then-update pattern as the
		        // barcode and web request settings above.
		        if(ConfigManager.setQrcode(SettingActivity.this,isChecked)){
					// QRcode正常設定
		        	if(isChecked){
			        	qrcode_on.setImageResource(R.drawable.on);
			        }else{
				        qrcode_on.setImageResource(R.drawable.off);
			       }
		            				        
				}
		        if(ConfigManager.setDmcode(SettingActivity.this,isChecked)){
					// DMcode正常設定
		        	if(isChecked){
			        	dmcode_on.setImageResource(R.drawable.on);
			        }else{
				        dmcode_on.setImageResource(R.drawable.off);
			       }
		            				        
				}
		        
		        // The sound and vibration alerts after a code is read are switched the same way,
		        // each with its own setter result.
		        if (ConfigManager.setPlay_codealert(SettingActivity.this,isChecked)) {
					//音正常設定
		        	if(isChecked){
		        		play_codealert_on.setImageResource(R.drawable.on);
			        }else{
			        	play_codealert_on.setImageResource(R.drawable.off);
			       }
		            				        
				}
		        
		        if(ConfigManager.setVibration_codealert(SettingActivity.this,isChecked)){
					// バイブ正常設定
		        	if(isChecked){
		        		vibration_codealert_on.setImageResource(R.drawable.on);
			        }else{
			        	vibration_codealert_on.setImageResource(R.drawable.off);
					}
		            
				}
		        // The three history preferences come last; once this block ends, all nine
		        // indicators show whatever each setter accepted.
		        if (ConfigManager.setOn_codehistory(SettingActivity.this, isChecked)) {
					// 履歴記録 正常設定

					if (isChecked) {
						// HISTORY
						on_codehistory_on.setImageResource(R.drawable.on);
					} else {
						on_codehistory_on.setImageResource(R.drawable.off);
					}

				}
		        if (ConfigManager.setOn_createcodehistory(SettingActivity.this, isChecked)) {
					//　バーコード履歴 記録 正常設定
					if (isChecked) {
						// create codehistory
						on_createcodehistory_on.setImageResource(R.drawable.on);
					} else {
						on_createcodehistory_on.setImageResource(R.drawable.off);
					}
					

				}
		        if (ConfigManager.setRepeat_codehistory(SettingActivity.this, isChecked)) {
					// 履歴重複 正常設定
					if (isChecked) {
						// repeat codehistory
						repeat_codehistory_on.setImageResource(R.drawable.on);
					} else {
						// repeat codehistory
						repeat_codehistory_on.setImageResource(R.drawable.off);
					}
					
				}
			}
		});

		back = (Button) findViewById(R.id.back);

		// finish() just closes this activity; nothing needs saving here because every toggle and
		// the master checkbox already wrote through ConfigManager at click time.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		barcode_on = (ImageView) findViewById(R.id.barcode_on);

		// Indicator click handler for the barcode preference; the row handler registered below
		// repeats the same steps, so either view flips the same stored value.
		barcode_on.setOnClickListener(
				new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						
                     // Reads the stored value at click time rather than looking at the image, so
                     // the toggle stays correct even if the master checkbox or the row changed the
                     // value in between.
                     boolean isOn = ConfigManager.getBarcode(SettingActivity.this);
						
						// Stores the opposite of isOn. Example: the stored value is true, so
						// setBarcode is called with false; if it returns true the image becomes
						// off, and if it returns false the image stays on and still matches
						// storage.
						if(ConfigManager.setBarcode(SettingActivity.this, ! isOn)){
							// The image is chosen from the old value: isOn true means the new
							// stored value is false, hence the off image.
							if(isOn){
								barcode_on.setImageResource(R.drawable.off);
							}else{
								barcode_on.setImageResource(R.drawable.on);
							}
							
						}
				
					}
				}
	          );
		
		// バーコードの 設定状態画像
		if(ConfigManager.getBarcode(SettingActivity.this)){
			//ON画像	
			barcode_on.setImageResource(R.drawable.on);
       }else{
   	    //OFF画像
   	    barcode_on.setImageResource(R.drawable.off);
   	    
      }
		
		// Row click runs exactly the indicator's toggle, including the same success check, so the
		// image always follows the last accepted write.
		barcode = (LinearLayout)findViewById(R.id.barcode);
		barcode.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						boolean isOn = ConfigManager.getBarcode(SettingActivity.this);
						
						if(ConfigManager.setBarcode(SettingActivity.this, ! isOn)){
							if(isOn){
								barcode_on.setImageResource(R.drawable.off);
							}else{
								barcode_on.setImageResource(R.drawable.on);
							}
							
						}
					
						}
					}
		    );
		
		// The web request pair is wired like the barcode pair: indicator handler, then the
		// starting image, then the row handler.
		on_webrequest = (ImageView)findViewById(R.id.on_webrequest);
		
		on_webrequest.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						boolean isOn = ConfigManager.getWebrequest(SettingActivity.this);
						
						// On a successful write the image shows !isOn; a failed write changes
						// nothing on screen and leaves the stored value as it was.
						if(ConfigManager.setWebrequest(SettingActivity.this, ! isOn)){
							if(isOn){
								// web接続を許可しない
								on_webrequest.setImageResource(R.drawable.off);
							}else{
								// web接続を許可する
								on_webrequest.setImageResource(R.drawable.on);
							}
							
						}
					
						}
					}
		    );
		
		// Webrequestの 設定状態画像
		if(ConfigManager.getWebrequest(SettingActivity.this)){
			//ON画像	
			on_webrequest.setImageResource(R.drawable.on);
       }else{
   	    //OFF画像
   	    on_webrequest.setImageResource(R.drawable.off);
   	    
      }
		
		
		// Both web request handlers read the value again on each click, so mixing row and
		// indicator clicks still flips the value exactly once per click.
		webrequest = (LinearLayout)findViewById(R.id.webrequest);
		webrequest.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean isOn = ConfigManager.getWebrequest(SettingActivity.this);
							
							if(ConfigManager.setWebrequest(SettingActivity.this, ! isOn)){
								if(isOn){
									// web接続を許可しない
									on_webrequest.setImageResource(R.drawable.off);
								}else{
									// web接続を許可する
									on_webrequest.setImageResource(R.drawable.on);
								}
							
							}
						}
					}
		    );
		
		
		
		/*-------------			Qrcode			----------------*/
		
		qrcode_on = (ImageView)findViewById(R.id.qrcode_on);
		
		// QR code indicator toggle, using the same read, negate, write, then update image
		// sequence.
		qrcode_on.setOnClickListener(
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									boolean isOn = ConfigManager.getQrcode(SettingActivity.this);
									
									if(ConfigManager.setQrcode(SettingActivity.this, ! isOn)){
										if(isOn){
											// QRコードを許可しない
											qrcode_on.setImageResource(R.drawable.off);
										}else{
											// QRコードを許可する
											qrcode_on.setImageResource(R.drawable.on);
										}
									
									}
								
								}
							}
		    );
		
		 // The starting image comes from the stored value and is set during onCreate, before any
		 // click can be handled, so the first click starts from an image that matches storage.
		 if(ConfigManager.getQrcode(SettingActivity.this)){
				//ON画像
				qrcode_on.setImageResource(R.drawable.on);
			}else{
			    //OFF画像
			    qrcode_on.setImageResource(R.drawable.off);
			    
			}
		  
		  // QR code row; shares no state with the indicator handler apart from the value in
		  // ConfigManager and the qrcode_on image.
		  qrcode = (LinearLayout)findViewById(R.id.qrcode);
		  qrcode.setOnClickListener(
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								boolean isOn = ConfigManager.getQrcode(SettingActivity.this);
								
								if(ConfigManager.setQrcode(SettingActivity.this, ! isOn)){
									if(isOn){
										// QRコードを許可しない
										qrcode_on.setImageResource(R.drawable.off);
									}else{
										// QRコードを許可する
										qrcode_on.setImageResource(R.drawable.on);
									}
									
								}
								}
							}
			    );
		  
		  /*-------------			Dmcode			----------------*/
		  
		  dmcode_on = (ImageView)findViewById(R.id.dmcode_on);
		  
		  // DM code indicator toggle, built the same way as the QR code one.
		  dmcode_on.setOnClickListener(
								new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										boolean isOn = ConfigManager.getDmcode(SettingActivity.this);
										
										if(ConfigManager.setDmcode(SettingActivity.this, ! isOn)){
											if(isOn){
												// dmコードを許可しない
												dmcode_on.setImageResource(R.drawable.off);
											}else{
												// dmコードを許可する
												dmcode_on.setImageResource(R.drawable.on);
											}
										
										}
									
									}
								}
			    );
		  
         // If getDmcode returns false the indicator starts at off, and the first click on either
         // view tries to store true.
         if(ConfigManager.getDmcode(SettingActivity.this)){
			//ON画像
        	 dmcode_on.setImageResource(R.drawable.on);
		}else{
		    //OFF画像
		    dmcode_on.setImageResource(R.drawable.off);
		    
		}
         
    // DM code row; its handler repeats the indicator's logic line for line.
    dmcode = (LinearLayout)findViewById(R.id.dmcode);
	dmcode.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							boolean isOn = ConfigManager.getDmcode(SettingActivity.this);
							
							if(ConfigManager.setDmcode(SettingActivity.this, ! isOn)){
								if(isOn){
									// dmコードを許可しない
									dmcode_on.setImageResource(R.drawable.off);
								}else{
									// dmコードを許可する
									dmcode_on.setImageResource(R.drawable.on);
								}
								
							}
						
						}
					}
		     );
		
		
		/*-------------			Sound_after_input_code			----------------*/
		
		play_codealert_on = (ImageView)findViewById(R.id.play_codealert_on);
		  
		// Alert sound indicator; toggles the preference read by getPlay_codealert.
		play_codealert_on.setOnClickListener(
										new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												boolean isOn = ConfigManager.getPlay_codealert(SettingActivity.this);
												
												if(ConfigManager.setPlay_codealert(SettingActivity.this, ! isOn)){
													if(isOn){
														// コード入力後音を許可しない
														play_codealert_on.setImageResource(R.drawable.off);
													}else{
														// コード入力後音を許可する
														play_codealert_on.setImageResource(R.drawable.on);
													}
												
												}
											
											}
										}
					    );
	     // Starting image for the alert sound; true shows on, false shows off.
	     if(ConfigManager.getPlay_codealert(SettingActivity.this)){
	    	//ON画像
	    	 play_codealert_on.setImageResource(R.drawable.on);
		}else{
		    //OFF画像
		    play_codealert_on.setImageResource(R.drawable.off);
		    
		}
	   
     // Alert sound row, wired after the starting image like the other rows.
     play_codealert = (LinearLayout)findViewById(R.id.play_codealert);
     play_codealert.setOnClickListener(
								new View.OnClickListener() {
																		
									@Override
									public void onClick(View v) {
										boolean isOn = ConfigManager.getPlay_codealert(SettingActivity.this);
										// The negation is written as !isOn, and the image is
										// updated only inside this success branch.
										if(ConfigManager.setPlay_codealert(SettingActivity.this,!isOn)){
											if(isOn){
												//　音を許可しない
												play_codealert_on.setImageResource(R.drawable.off);
											}else{
												//　音を許可する
												play_codealert_on.setImageResource(R.drawable.on);
											}
											
										}
									
									}
								}
					     );
		
		
		
		
    	
    	/*-------------			vibration_code			----------------*/
    	
    	vibration_codealert_on = (ImageView)findViewById(R.id.vibration_codealert_on);
    	
    	// Vibration alert indicator; same toggle pattern with the vibration getter and setter.
    	vibration_codealert_on.setOnClickListener(
									new View.OnClickListener() {									
										@Override
										public void onClick(View v) {
											boolean isOn = ConfigManager.getVibration_codealert(SettingActivity.this);
											
											if(ConfigManager.setVibration_codealert(SettingActivity.this, ! isOn)){
												if(isOn){
													// コード入力後バイブをしない
													vibration_codealert_on.setImageResource(R.drawable.off);
												}else{
													// コード入力後バイブをする
													vibration_codealert_on.setImageResource(R.drawable.on);
												 }
												
											}
											
										}
									}
					  );

       // Starting image for vibration, taken from the stored value.
       if(ConfigManager.getVibration_codealert(SettingActivity.this)){
    	   // ON画像
    	   vibration_codealert_on.setImageResource(R.drawable.on);
       }else{
    	   // OFF画像
    	   vibration_codealert_on.setImageResource(R.drawable.off);
       }
       
       // Vibration row; clicking it flips the same stored value as the indicator.
       vibration_codealert = (LinearLayout)findViewById(R.id.vibration_codealert);
       vibration_codealert.setOnClickListener(
							new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									boolean isOn = ConfigManager.getVibration_codealert(SettingActivity.this);
									
									if(ConfigManager.setVibration_codealert(SettingActivity.this, ! isOn)){
										if(isOn){
											// コード入力後バイブをしない
											vibration_codealert_on.setImageResource(R.drawable.off);
										}else{
											// コード入力後バイブをする
											vibration_codealert_on.setImageResource(R.drawable.on);
										}
										
									}
								}
							}
        );

       /*-------------			on_codehistory			----------------*/
       
       on_codehistory_on = (ImageView)findViewById(R.id.on_codehistory_on);
       
       // Indicator for recording read codes in history.
       on_codehistory_on.setOnClickListener(
								new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										boolean isOn = ConfigManager.getOn_codehistory(SettingActivity.this);
										
										if(ConfigManager.setOn_codehistory(SettingActivity.this, ! isOn)){
											if(isOn){
												// 履歴は記録しない
												on_codehistory_on.setImageResource(R.drawable.off);
											}else{
												// 履歴は記録する
												on_codehistory_on.setImageResource(R.drawable.on);
											}
											
										}
									}
								}
			);


   // Starting image for history recording; it is set only here and in the click handlers, so it
   // changes only when a write succeeds.
   if(ConfigManager.getOn_codehistory(SettingActivity.this)){
	 // ON画像
	   on_codehistory_on.setImageResource(R.drawable.on);
    }else{
 	   // OFF画像
	   on_codehistory_on.setImageResource(R.drawable.off);
    }
    
    // History recording row, same toggle as its indicator.
    on_codehistory = (LinearLayout)findViewById(R.id.on_codehistory);
    on_codehistory.setOnClickListener(
						new View.OnClickListener() {									
							@Override
							public void onClick(View v) {
								boolean isOn = ConfigManager.getOn_codehistory(SettingActivity.this);
								
								if(ConfigManager.setOn_codehistory(SettingActivity.this, ! isOn)){
									if(isOn){
										// 履歴は記録しない
										on_codehistory_on.setImageResource(R.drawable.off);
									}else{
										// 履歴は記録する
										on_codehistory_on.setImageResource(R.drawable.on);
									}
									
								}
							}
						}
     );
	
    
    /*-------------			on_createcodehistory			----------------*/
    
    on_createcodehistory_on = (ImageView)findViewById(R.id.on_createcodehistory_on);
    
    // Indicator for recording created codes in history.
    on_createcodehistory_on.setOnClickListener(
								new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {

										// Reads the value first so the setter receives its
										// opposite; if the setter refuses, the indicator stays as
										// it was.
										boolean isOn = ConfigManager.getOn_createcodehistory(SettingActivity.this);
										if(ConfigManager.setOn_createcodehistory(SettingActivity.this, !isOn)){
											if(isOn){
												//　バーコード生成の履歴を記録しない
												on_createcodehistory_on.setImageResource(R.drawable.off);	
											}else{
												//　バーコード生成の履歴を記録する
												on_createcodehistory_on.setImageResource(R.drawable.on);
											}
											
										}
										
									}
								}
			);
    
    // Starting image for created-code history.
    if(ConfigManager.getOn_createcodehistory(SettingActivity.this)){
       //ON画像 
    	on_createcodehistory_on.setImageResource(R.drawable.on);
        }else{
 	     //OFF画像
          on_createcodehistory_on.setImageResource(R.drawable.off);
          }
    
    // Created-code history row; uses the same getter and setter pair as its indicator.
    on_createcodehistory = (LinearLayout)findViewById(R.id.on_createcodehistory);
    on_createcodehistory.setOnClickListener(
						new View.OnClickListener() {									
							@Override
							public void onClick(View v) {
								boolean isOn = ConfigManager.getOn_createcodehistory(SettingActivity.this);
								
								if(ConfigManager.setOn_createcodehistory(SettingActivity.this, ! isOn)){
									if(isOn){
										//　バーコード生成の履歴を記録しない
										on_createcodehistory_on.setImageResource(R.drawable.off);
									}else{
										//　バーコード生成の履歴を記録する
										on_createcodehistory_on.setImageResource(R.drawable.on);
									}
									
								}
							}
						}
     );
    
/*-------------			repeat_codehistory			----------------*/
    
    repeat_codehistory_on = (ImageView)findViewById(R.id.repeat_codehistory_on);
	
    // Indicator for the repeat history setting, the last of the nine pairs.
    repeat_codehistory_on.setOnClickListener(
								new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										 boolean isOn = ConfigManager.getRepeat_codehistory(SettingActivity.this);
											
											if(ConfigManager.setRepeat_codehistory(SettingActivity.this, ! isOn)){
												if(isOn){
													// 履歴は重複しない
													repeat_codehistory_on.setImageResource(R.drawable.off);
												}else{
													// 履歴は重複する
													repeat_codehistory_on.setImageResource(R.drawable.on);
												}
												
											}
									}
								}
			);
	
    // Only the stored value decides the starting image; with no click yet, a true value shows on.
    if(ConfigManager.getRepeat_codehistory(SettingActivity.this)){
        //ON画像   
	     // 履歴は重複する
    	repeat_codehistory_on.setImageResource(R.drawable.on);
         }else{
 	     //OFF画像
	     // 履歴は重複しない
	     repeat_codehistory_on.setImageResource(R.drawable.off);
          }
	
    // Last row handler registered in onCreate; after it, all nine preferences have a starting
    // image and two click paths.
    repeat_codehistory = (LinearLayout)findViewById(R.id.repeat_codehistory);
    repeat_codehistory.setOnClickListener(
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								boolean isOn = ConfigManager.getRepeat_codehistory(SettingActivity.this);
								
								// Same success-gated flip as every other toggle: the old value
								// picks the image, so isOn true leads to the off image.
								if(ConfigManager.setRepeat_codehistory(SettingActivity.this, ! isOn)){
									if(isOn){
										// 履歴は重複しない
										repeat_codehistory_on.setImageResource(R.drawable.off);
									}else{
										// 履歴は重複する
										repeat_codehistory_on.setImageResource(R.drawable.on);
									}
									
								}
							}
						}
     );
    
    }
}
