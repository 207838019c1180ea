/*
 * Shows a previously chosen photo behind a selectable flower frame and lets the user drag,
 * pinch-scale and twist the photo, add draggable styled text, apply one of eight pixel effects,
 * and save or share the composed result as a JPEG. onCreate wires the buttons, and the frame and
 * effect panels are ScrollViews tracked by two open flags that most actions clear first. Effects
 * run in an AsyncTask whose background step fills a static result bitmap chosen by effectIndex and
 * whose UI step puts that bitmap in the photo view. Saving snapshots the frame layout through its
 * drawing cache, and sharing reuses the path the save leaves in savedPath. A Facebook interstitial
 * is requested at start and shown as soon as it loads, with one AdMob fallback on error.
 */
package com.misavio.flowerphotoframes;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The activity is also the Facebook interstitial's listener, so the ad callbacks at the end of the
 * class receive events from the ad built in loadInterstitial.
 */
@SuppressLint("InflateParams")
public class MainActivity extends Activity implements  InterstitialAdListener{
	/**
	 * AdMob fallback interstitial, which stays null until onError creates it; showInterstitial
	 * dereferences it and is called only from this ad's own load listener.
	 */
	private InterstitialAd adMobInterstitial; 
	private com.facebook.ads.InterstitialAd fbInterstitial; 
	/**
	 * Preferences file named onexmobile; onResume reads its "pos" key to choose the text typeface.
	 */
	SharedPreferences prefs;
	FrameLayout photoLayout;
	Bitmap capturedBitmap;
	ImageView photoView;
	/**
	 * Transform pushed to photoView after every touch event; drag and scale rebuild it from
	 * savedMatrix on each move, so their deltas are measured from the gesture start.
	 */
	Matrix matrix;
	/**
	 * Copy of matrix taken when a finger goes down, the base that each move in the same gesture
	 * starts from.
	 */
	Matrix savedMatrix;
	/**
	 * Position of the first finger at ACTION_DOWN, the origin of the drag offsets.
	 */
	PointF startPoint;
	/**
	 * Midpoint between the two fingers at ACTION_POINTER_DOWN, used as the pivot for scaling.
	 */
	PointF midPoint;
	/**
	 * Finger spacing at the second finger's down and the divisor of the pinch scale; mode 2 is
	 * entered only when it exceeds 10, which keeps the divisor away from zero.
	 */
	float oldDistance = 1f;
	/**
	 * Gesture state: 0 idle, 1 one-finger drag, 2 two-finger scale and rotate.
	 */
	int touchMode = 0;
	float scaleX = 1.0f;
	float scaleY = 1.0f;
	int lastAction = 0;
	int lastPointers = 0;
	/**
	 * Each popup field is looked up before its flag is first set true, so code that hides a popup
	 * only when its flag is set never reaches an unassigned field.
	 */
	boolean framesPanelOpen = false;
	boolean effectsPanelOpen = false;
	ImageView frameView,shareButton,effectsButton,framesButton,textButton;
	ImageView frameThumb1, frameThumb2, frameThumb3, frameThumb4, frameThumb5,frameThumb6, frameThumb7, frameThumb8;
	/**
	 * The unedited photo, copied from SelectphotoActivity.selectedBitmap in onCreate; every effect
	 * reads from it, so effects replace one another rather than stacking.
	 */
	public static Bitmap sourceBitmap;
	/**
	 * One output bitmap per effect; they are static, so a result outlives the activity instance
	 * that made it.
	 */
	private static Bitmap invertedBitmap,grayscaleBitmap,redBoostBitmap,blueBoostBitmap,brightenBitmap,contrastBitmap,gammaBitmap,hueBitmap;
	Bundle extras;
	int position;
	ProgressDialog progressDialog;
	ScrollView effectsPopup;
	ScrollView framesPopup;
	ImageView effectThumb1,effectThumb2,effectThumb3,effectThumb4,effectThumb5,effectThumb6,effectThumb7,effectThumb8;
	AlertDialog textDialog;
	EditText nameInput;
	TextView textView;
	/**
	 * Name typed in the name dialog; it is static, so it prefills that dialog again in a later
	 * instance of the activity.
	 */
	static String userName;
	ImageView nameButton,textSizeButton,textStyleButton,textColorButton;
	Button closeButton;
	String trimmedName;
	SeekBar fontSeekBar;
	Context appContext;
	/**
	 * Last seek bar value in this instance; it starts at 0 and seeds the size dialog's bar.
	 */
	int fontSize;
	private SharedPreferences fontPrefs;
	private static int pendingCount = 0;
	/**
	 * Set once the AdMob fallback has been started, so later Facebook errors do nothing; it is
	 * static and cleared only in onBackPressed.
	 */
	static boolean adFailed=false;
	ImageView saveButton;
	SharedPreferences ratingPrefs;
	/**
	 * Full path of the last written JPEG, or null after a failed save; the share handler reads it
	 * right after calling saveBitmap.
	 */
	String savedPath;
	/**
	 * Effect number 0 to 7, set by the thumbnail taps and read both by the background step and by
	 * showResult, so both must see the same value for one task.
	 */
	int effectIndex;
	

			/**
			 * Creates and loads the Facebook interstitial with this activity as listener;
			 * onAdLoaded shows it once it arrives and onError starts the AdMob fallback.
			 */
			private void loadInterstitial() {
				fbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
				fbInterstitial.setAdListener(this);
				fbInterstitial.loadAd();
			}
			
			
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to run before setContentView, because the platform rejects
			// feature requests once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			try
			{
			setContentView(R.layout.lovelkt);
			}
			catch (Exception e)
			{
				
			}
			
			try{
				loadInterstitial();
			}catch(Exception e)
			{
				
			}
			
			appContext = getApplicationContext();
			// The same file that onResume reads "pos" from.
			prefs = appContext.getSharedPreferences("onexmobile", Context.MODE_PRIVATE);
			photoLayout = (FrameLayout)findViewById(R.id.rl);
			shareButton = (ImageView)findViewById(R.id.sharebtn);
			saveButton = (ImageView)findViewById(R.id.savebtn);
			framesButton = (ImageView)findViewById(R.id.effectbtn);
			effectsButton = (ImageView) findViewById(R.id.loadeffects);
			textButton = (ImageView)findViewById(R.id.loadtext);
			textView = (TextView)findViewById(R.id.editt);
			prefs.getInt("pos", 0);
			// Activity-private preferences where the size seek bar stores "fontsize".
			fontPrefs = getPreferences(Context.MODE_PRIVATE);
			
			// Share closes any open popup, saves the composed layout, and then offers the saved
			// file to an app chooser.
			shareButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
					if (effectsPanelOpen)
					{
						effectsPopup.setVisibility(View.GONE);
				        effectsPanelOpen = false;  
					}
					if (framesPanelOpen)
					{
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false;
					}
					}
					catch (Exception e)
					{
						// If hiding a panel throws, the share ends before any capture or save.
						return;
					}
					try
					{
					// The save must finish before the share intent is built, because the intent is
					// given savedPath as its stream. A failed save leaves savedPath null and ends
					// the share.
					capturedBitmap = captureView(photoLayout);
					saveBitmap(capturedBitmap);
					}
					catch (Exception e1)
					{
						
					}
					if (savedPath == null)
						return;
					
					try
					{
					
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_SUBJECT,
							"FlowerPhotoFrames");
					share.putExtra(
							Intent.EXTRA_TEXT,
							"Find your FlowerPhotos using FlowerPhotoFrames App.\n Download from Play Store : https://play.google.com/store/apps/details?id=com.misavio.flowerphotoframes");
					share.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(savedPath)));
					// createChooser makes the user pick the receiving app each time; if starting
					// it fails, the toast below reports it.
					startActivity(Intent.createChooser(share, "Share Image via"));
                    }
					catch (Exception e)
					{
						try
						{
							Toast.makeText(getApplicationContext(), "Exception occured", Toast.LENGTH_SHORT).show();
						}
						catch (Exception e2 )
						{
							
						}
					}
					}
			});
			// Looks up the effects panel, toggles it and closes the frames panel, then rebinds the
			// eight effect thumbnails on every tap; setOnClickListener replaces the earlier
			// listener, so repeated taps do not stack handlers.
			effectsButton.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					try
					{
					effectsPopup = (ScrollView) findViewById(R.id.scrl);
					// The panel is made visible before the toggle, and the branch below sets its
					// final state, hiding it again when it was already open.
					effectsPopup.setVisibility(View.VISIBLE);
					if (effectsPanelOpen) {
						
						effectsPopup.setVisibility(View.GONE);
						effectsPanelOpen = false;
					} else {
						effectsPopup.setVisibility(View.VISIBLE);
						effectsPanelOpen = true;
					}
					if (framesPanelOpen)
					{
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false;
					}
					effectThumb1 = (ImageView) findViewById(R.id.id1);
					effectThumb2 = (ImageView) findViewById(R.id.id2);
					effectThumb3 = (ImageView) findViewById(R.id.id3);
					effectThumb4 = (ImageView) findViewById(R.id.id4);
					effectThumb5 = (ImageView) findViewById(R.id.id5);
					effectThumb6 = (ImageView) findViewById(R.id.id6);
					effectThumb7 = (ImageView) findViewById(R.id.id7);
					effectThumb8 = (ImageView) findViewById(R.id.id8);
					
					
				
					// Thumbnails 1 to 8 set effectIndex 0 to 7 and start a new EffectTask each
					// time, since an AsyncTask instance can be executed only once.
					effectThumb1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							effectIndex = 0;
							new EffectTask().execute();
							}
							catch (Exception e)
							{
								
							}
						}
					});
					effectThumb2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							effectIndex = 1;
							new EffectTask().execute();
							}
							catch (Exception e)
							{
								
							}

						}
					});
					effectThumb3.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							effectIndex = 2;
							new EffectTask().execute();
							}
							catch (Exception e)
							{
								
							}

						}
					});
					effectThumb4.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
						    effectIndex = 3;
							new EffectTask().execute();
							}
							catch (Exception e)
							{
								
							}

						}
					});
					effectThumb5.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							effectIndex = 4;
							new EffectTask().execute();
							}
							catch (Exception e)
							{
								
							}

						}
					});
					
					effectThumb6.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							effectIndex = 5;
							new EffectTask().execute();
							}
							catch (Exception e)
							{
								
							}

						}
					});
					effectThumb7.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							effectIndex = 6;
							new EffectTask().execute();
							}
							catch (Exception e)
							{
								
							}

						}
					});
					effectThumb8.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							effectIndex = 7;
							new EffectTask().execute();
							}
							catch (Exception e)
							{
								
							}

						}
					});
					
				   }
			
					catch(Exception e)
				   {
						// Reached when one of the lookups above returns null and a call on it
						// throws.
						Toast.makeText(getApplicationContext(), "Sorry,no effects found", Toast.LENGTH_SHORT).show();
					
				   }
					
				}
			});
	
			
             // Closes any open popup and opens a dialog with four tools (name, size, style and
             // color) plus a close button; the tool views are stored in fields and rebound each
             // time the dialog opens.
             textButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (effectsPanelOpen)
					{   
						effectsPopup.setVisibility(View.GONE);
				        effectsPanelOpen = false;  
					}
					if (framesPanelOpen)
					{
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false;
					}
				
					
					LayoutInflater layoutInflaterAndroid = LayoutInflater.from(MainActivity.this);
					// Inflated with a null parent because the dialog supplies its own; the
					// class-level InflateParams suppression covers this call.
					View mView = layoutInflaterAndroid.inflate(R.layout.text, null);
					AlertDialog.Builder textAlertDialog = new AlertDialog.Builder(MainActivity.this);
					textAlertDialog.setView(mView);
					nameButton = (ImageView)mView.findViewById(R.id.img1);
					textSizeButton = (ImageView)mView.findViewById(R.id.img2);
					textStyleButton = (ImageView)mView.findViewById(R.id.img3);
					textColorButton = (ImageView)mView.findViewById(R.id.img4);
					closeButton = (Button)mView.findViewById(R.id.close);
				
					textDialog = textAlertDialog.create();
					textDialog.show();

					
					// The name tool asks for text, shows it in textView and makes that label
					// draggable.
					nameButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

							alert.setTitle("Name");
							alert.setMessage("Enter your name here.");

							// Set an EditText view to get user input 
							nameInput = new EditText(MainActivity.this);
							nameInput.setHint("examplesoft");
							// Prefills with the static userName, so the last entry is offered
							// again.
							nameInput.setText(userName);				  
							alert.setView(nameInput);

							alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {    
								public void onClick(DialogInterface dialog, int whichButton) {

								     trimmedName = nameInput.getText().toString().trim();
								     // The text as typed, spaces included, is what gets shown and
								     // remembered.
								     userName = nameInput.getText().toString();
								     textView.setText(userName);
								     
								     // Attached on each Ok, replacing any earlier touch listener
								     // on the label.
								     textView.setOnTouchListener(new OnTouchListener() {
						                    
						                    
										@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
										@Override
						                    public boolean onTouch(View view, MotionEvent event) {

						                      switch (event.getAction()) {
						                      case MotionEvent.ACTION_MOVE:			
						            	             
						            	         	   // Half the view's size is subtracted so the label's
						            	         	   // center follows the finger; for example, a 200x60
						            	         	   // label dragged to raw point (500, 800) is placed at
						            	         	   // (400, 770).
						            	         	   view.setX(event.getRawX() - view.getWidth() / 2.0f);
						            	         	   view.setY(event.getRawY() - view.getHeight() / 2.0f);
						            	      
						                        break;
						                      }
						                      // Returning true for every action, DOWN included,
						                      // keeps the label receiving the MOVE events that
						                      // follow.
						                      return true;
						                    }
						                  });
								}
							});

							alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							});

							alert.show();

						}
					});
		
					// The size tool is a dialog holding one seek bar whose changes resize the text
					// live and store the value.
					textSizeButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							try
							{
							AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

							alert.setTitle("TextSize");
							alert.setMessage("Increse your fontsize here.");
									  
                            LinearLayout linear = new LinearLayout(MainActivity.this);
                            linear.setOrientation(LinearLayout.VERTICAL);
                            // Re-applies userName, so the label shows the last name entered before
                            // it is resized.
                            textView.setText(userName);
						    fontSeekBar = new SeekBar(MainActivity.this);
						    // A SeekBar's default range is 0 to 100, so the size set through
						    // setTextSize runs 0 to 100 sp; the bar starts at this instance's
						    // fontSize.
						    fontSeekBar.setProgress(fontSize);
						    linear.addView(fontSeekBar);
						      
						    
						    fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
								
								@Override
								public void onStopTrackingTouch(SeekBar seekBar) {
								
									
								}
								
								@Override
								public void onStartTrackingTouch(SeekBar seekBar) {
									
									
								}
								
								@Override
								public void onProgressChanged(SeekBar seekBar, int progress,
										boolean fromUser) {
									// Runs for each progress change, so one slide of the bar can
									// commit the preference many times.
									textView.setTextSize(progress);
									fontSize = progress;
									fontPrefs = getPreferences(Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = fontPrefs.edit();
									editor.putInt("fontsize", progress);
									editor.commit();
									
								}
							});
							
							alert.setView(linear);
 
							// Ok and Cancel only close the dialog; the size was already applied
							// and stored while sliding, so Cancel does not undo it.
							alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {    
								
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
		        
		        
								}
							});

							alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									  
								}
							});

							alert.show();

							}
							catch(Exception e)
							{
								
							}
							
                         
						}
					});
					closeButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							textDialog.dismiss();
						}
					});
					
		    
					// The style tool opens Activity2; when this activity is back in front,
					// onResume reapplies the typeface from the stored "pos".
					textStyleButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							  Intent i = new Intent(getApplicationContext(), Activity2.class);
							  startActivity(i);
							} catch (Exception e)
							{
								
							}
						
							
						}
					});
            		
					
			     textColorButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							// The picker opens at white, and the chosen color is applied to
							// textView.
							showColorPicker();
							}catch(Exception e)
							{
								
							}
							
						}
						
						private void showColorPicker() {
							try
							{
							ColorPickerDialog colorPicker = new ColorPickerDialog(
									MainActivity.this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
										@Override
										public void onColorSelected(int color) {
											
											/*
											 * update the text color 
											 * accordingly
											 */
											updateTextColor(color);
										}
										private void updateTextColor(int color) {
											
											// Rebuilding the color with Color.rgb sets alpha to
											// 255, so any transparency in the picked color is
											// dropped.
											int r = Color.red(color);
											int b = Color.blue(color);
											int g = Color.green(color);
											textView.setTextColor(Color.rgb(r,g,b));
										}
									});
							
							colorPicker.show();
							
									} catch (Exception e)
									{
										
									}
								
						}
					});
				   
					}
			});
         
            // Save closes any popup, captures and writes the layout, and may then ask for a
            // rating.
            saveButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
					if (effectsPanelOpen)
					{
						effectsPopup.setVisibility(View.GONE);
				        effectsPanelOpen = false;  
					}
					if (framesPanelOpen)
					{
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false;
					}
					capturedBitmap = captureView(photoLayout);
					saveBitmap(capturedBitmap);
				    ratingPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		            // Rating state lives under "posi" in the default preferences: it reads 0 when
		            // unset and YES sets it to 50, so values 0 to 40 show the prompt after every
		            // save until the user taps YES.
		            int ratingState = ratingPrefs.getInt("posi", 0);
		            
		            if (ratingState >=0 && ratingState <=40) {
		                showRatingDialog();
		            }
					}
					catch (Exception e)
					{
					}
					
					
				}

				private void showRatingDialog() {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		            builder.setMessage("Love this App..?\nPlease rate it 5 stars.");
		            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                     SharedPreferences.Editor editor = ratingPrefs.edit();
		                     editor.putInt("posi", 50);
		                     editor.commit();
                               try
                               {
		                     // The market URI opens this package's store listing; if no app
		                     // handles it, startActivity throws and the exception is swallowed.
		                     Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", getPackageName())));
		                     startActivity(i);
                               }catch(Exception e)
                               {
                            	   
                               }
		                }
		            });

		            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialogInterface, int j) {
		                    // NO only cancels and leaves "posi" unchanged, so the prompt comes
		                    // back on the next save.
		                    dialogInterface.cancel();
		                }
		            });

		            builder.show();
				}
			});
			
	        // Toggles the frames panel, closes the effects panel and binds the eight frame
	        // thumbnails; each thumbnail sets a frame drawable and closes the panel.
	        framesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try
				{
				framesPopup = (ScrollView) findViewById(R.id.popup);
				if (framesPanelOpen) {
					
					framesPopup.setVisibility(View.GONE);
					framesPanelOpen = false;
				} else {
					
					framesPopup.setVisibility(View.VISIBLE);
					framesPanelOpen = true;
				}
				if (effectsPanelOpen)
				{
					effectsPopup.setVisibility(View.GONE);
			        effectsPanelOpen = false;
				}
				frameThumb1 = (ImageView) findViewById(R.id.image1);
				frameThumb2 = (ImageView) findViewById(R.id.image2);
				frameThumb3 = (ImageView) findViewById(R.id.image3);
				frameThumb4 = (ImageView) findViewById(R.id.image4);
				frameThumb5= (ImageView) findViewById(R.id.image5);
				frameThumb6= (ImageView) findViewById(R.id.image6);
				frameThumb7= (ImageView) findViewById(R.id.image7);
				frameThumb8 = (ImageView) findViewById(R.id.image8);
				
				
				// Thumbnails 1 to 8 give drawables a to h, the same mapping setFrame uses for pos
				// 0 to 7.
				frameThumb1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFrame1();
						
					}

					private void setFrame1() {
						
						frameView.setImageResource(R.drawable.a);
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false; 
					}
				});
				
				
				frameThumb2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFrame2();
						
					}

					private void setFrame2() {
						
						frameView.setImageResource(R.drawable.b);
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false; 
					}				
				});
				
				
				frameThumb3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFrame3();
						
					}

					private void setFrame3() {
						
						frameView.setImageResource(R.drawable.c);
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false;
					}				
				});
				
				
				frameThumb4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFrame4();
						
					}

					private void setFrame4() {
						
						frameView.setImageResource(R.drawable.d);
					    framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false;
					}				
				});
				
				
				frameThumb5.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFrame5();
						
					}

					private void setFrame5() {
						
						frameView.setImageResource(R.drawable.e);
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false; 
					}				
				});
				
				
				frameThumb6.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFrame6();
						
					}

					private void setFrame6() {
						
						frameView.setImageResource(R.drawable.f);
					    framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false;
					}				
				});
				
				
				frameThumb7.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFrame7();
						
					}

					private void setFrame7() {
						
						frameView.setImageResource(R.drawable.g);
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false;  
					}				
				});
				
				
				frameThumb8.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFrame8();
						
					}

					private void setFrame8() {
						
						frameView.setImageResource(R.drawable.h);
						framesPopup.setVisibility(View.GONE);
				        framesPanelOpen = false;   
					}				
				});
				
				
			   }
				catch (Exception e)
				{
					
				}
			  }
			});
        // frameView has to be assigned before setFrame runs below and before any frame thumbnail
        // is tapped.
        frameView = (ImageView) findViewById(R.id.fg);
		extras = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras returns null otherwise; its
		// "pos" picks the first frame.
		position = extras.getInt("pos");
		
		try
		{
		// Static handoff from the photo picker; the same bitmap is also shown in photoView below.
		sourceBitmap = SelectphotoActivity.selectedBitmap;
	    }
		catch(Exception e)
			{
				
			}
		setFrame(position);
		photoView = (ImageView) findViewById(R.id.one1);
		photoView.setImageBitmap(SelectphotoActivity.selectedBitmap);
		// New matrices each time the activity is created, so the first touch starts from the
		// identity transform.
		matrix = new Matrix();
		savedMatrix = new Matrix();
		startPoint = new PointF();
		midPoint = new PointF();
		// One finger drags; two fingers scale about their midpoint and rotate about the view
		// center. Every event ends by setting matrix on the view.
		photoView.setOnTouchListener(new OnTouchListener() {

			
			// Finger angle at the second finger's down, the zero point for rotation during that
			// gesture.
			private float oldAngle;
			// Both finger positions at the second down; only its non-null state is checked, as the
			// sign that a two-finger gesture has started.
			private float[] oldCoords;
			private float newAngle;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				System.out.println("matrix=" + savedMatrix.toString());
				// Masking strips the pointer-index bits, so a second finger's down or up matches
				// ACTION_POINTER_DOWN or ACTION_POINTER_UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				
				
				case MotionEvent.ACTION_DOWN: 
					// Snapshot taken so each MOVE can rebuild from this state plus the total
					// offset since the finger went down.
					savedMatrix.set(matrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					break;
				
				
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDistance = spacingOf(event);
					// At 10 px or less the spacing is too small for a stable ratio, so mode 2 is
					// not entered and the one-finger drag continues.
					if (oldDistance > 10f) {
						savedMatrix.set(matrix);
						midpointOf(midPoint, event);
						touchMode = 2;
					}
					oldCoords = new float[4];
					oldCoords[0] = event.getX(0);
					oldCoords[1] = event.getX(1);
					oldCoords[2] = event.getY(0);
					oldCoords[3] = event.getY(1);
					oldAngle=angleOf(event);
					break;
			
				
				case MotionEvent.ACTION_UP:
				// Lifting any finger ends the gesture; a finger still down moves nothing until all
				// fingers lift and a new ACTION_DOWN starts a drag.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					break;
			
				
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix.set(savedMatrix);
						// Total offset since the finger went down; for example, down at (100, 200)
						// and now at (130, 180) translates savedMatrix by (30, -20).
						float dx = event.getX() - startPoint.x;

						float dy = event.getY() - startPoint.y;
						matrix.postTranslate(dx, dy);
						
					} else if (touchMode == 2) {
						float newDistance = spacingOf(event);

						if (newDistance > 10f) {
							matrix.set(savedMatrix);
							// Ratio to the starting spacing; for example, 100 px apart at the
							// second down and 150 px now gives 1.5, applied around midPoint.
							float scale = newDistance / oldDistance;

							matrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						
						if (oldCoords!=null)
						{
						newAngle=angleOf(event);
						// Turn in degrees since the second finger went down; for example, going
						// from 10 to 40 rotates by 30 about the view's measured center.
						float angle=newAngle-oldAngle;
						matrix.postRotate(angle,view.getMeasuredWidth()/ 2, 
								view.getMeasuredHeight() / 2);
						}
					}
					
					break;
			
				}

				view.setImageMatrix(matrix);
				return true;
			}

			// Euclidean distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50.
			private float spacingOf(MotionEvent event) {

				float x = event.getX(0) - event.getX(1);

				float y = event.getY(0) - event.getY(1);

				
				return (float) Math.sqrt(x * x + y * y);

			}
			
			
			// Writes the midpoint into the given PointF instead of allocating one; for example,
			// (0,0) and (30,40) give (15,20).
			private void midpointOf(PointF point, MotionEvent event) {

				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);

				
				point.set(x / 2, y / 2);

			}
			
			
			@SuppressLint("FloatMath")
			private float angleOf(MotionEvent event) {

				double delta_x = event.getX(0) - event.getX(1);
				double delta_y = event.getY(0) - event.getY(1);

				
				double radians = Math.atan2(delta_y, delta_x);

				
				return (float) Math.toDegrees(radians);

			}
		});

	}


     /**
      * Shows frame drawable a to g for pos 0 to 6; any other value, including negatives and 7 or
      * more, falls through to h.
      */
     public void setFrame(int pos)
   {
   if (pos == 0) {
	   
	   frameView.setImageResource(R.drawable.a);

   } else if (pos == 1) {
	   
	   frameView.setImageResource(R.drawable.b);

   }else if (pos == 2) {
	   
	   frameView.setImageResource(R.drawable.c);

   }
   else if (pos == 3) {
	   
	   frameView.setImageResource(R.drawable.d);

   }else if (pos == 4) {
	   
	   frameView.setImageResource(R.drawable.e);

   }
   else if (pos == 5) {
	   
	   frameView.setImageResource(R.drawable.f);

   }else if (pos == 6) {
	   
	   frameView.setImageResource(R.drawable.g);

   }
   else {
	   
	   frameView.setImageResource(R.drawable.h);

   }
   
   }
     
   /**
    * Fills invertedBitmap with 255 minus each color channel and keeps alpha; for example, (A 255,
    * 200, 30, 0) becomes (255, 55, 225, 255).
    */
   public void applyInvert()
   {
	   
	   try
	   {
	  
	   try {
		  
		   // Allocated at the source's size and config; on OutOfMemoryError it requests garbage
		   // collection and tries once more, and a second failure is only printed. Most effects
		   // below use the same pattern.
		   invertedBitmap  = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
       }
		   catch (OutOfMemoryError e) 
           { 
               e.printStackTrace();
               System.gc();
               try {
                   invertedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
               }
            
           catch (OutOfMemoryError err) 
           { 
               err.printStackTrace(); 
           }
           
       }
	   // The outer variable y walks the width and is passed as getPixel's x argument, so (y, x)
	   // here means (column, row); the other getPixel-based effects use the same order.
	   for(int y=0;y<sourceBitmap.getWidth();y++)
	   { 
	      for(int x=0;x<sourceBitmap.getHeight();x++)
	      { 
	  
	         int pixelColor=sourceBitmap.getPixel(y, x);
	  
	         int A=Color.alpha(pixelColor);
	  
	         int R=255-Color.red(pixelColor);
	  
	         int G=255-Color.green(pixelColor);
	  
	         int B=255-Color.blue(pixelColor);
	  
	         int newColor=Color.argb(A,R,G,B);
	  
	         invertedBitmap.setPixel(y,x,newColor);
	   }
	   }
	   }
	   catch (Exception e)
	   {
		   
	   }
   }
   /**
    * Replaces each pixel with its weighted luma, adds a fixed tint per channel derived from level
    * 55, and clamps at 255; a mid gray of 100 ends near (116, 132, 106).
    */
   public void applyGrayscale()
   {
	   try
	   {
	  
	   try {
			  
		   grayscaleBitmap  = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
     }
		   catch (OutOfMemoryError e) 
         { 
             e.printStackTrace();
             System.gc();
             try {
                 grayscaleBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
             }
          
         catch (OutOfMemoryError err) 
         { 
             err.printStackTrace(); 
         }
         
     }
   
       int level=55;
       int R,G,B;
	   for (int y = 0; y < sourceBitmap.getWidth(); y++) {
           for (int x = 0; x < sourceBitmap.getHeight(); x++) {
               int color = sourceBitmap.getPixel(y, x);

               R = Color.red(color);
               G = Color.green(color);
               B = Color.blue(color);
               int A=Color.alpha(color);
               
                 // The weights 0.30, 0.59 and 0.11 add up to 1, so the luma stays within 0 to 255
                 // and only the tint additions below need clamping.
                 R =  (int) (R*0.30+G*0.59+B*0.11);
                 G  = R;
                 B  = R;
                
                   
           
               R = (int) (R + (level * 0.3));
            	   if(R>255)
                   {
                       R = 255;
                   }
               G = (int) (G+ (level * 0.59));
            	   if(G>255)
                   {
                	   G = 255;
                   }
               B = (int) (B + (level * 0.11));
            	   if(B>255)
                   {
                       B = 255;
                   }

            
               int newPixel = Color.argb(A,R,G,B);
               grayscaleBitmap.setPixel(y,x, newPixel);

           }
      }
	   }
	   catch (Exception e)
	   {
		   
	   }
   }
   
   /**
    * Builds one 256-entry lookup table per channel with exponent 1/weight, then maps each channel
    * through its table and keeps alpha.
    */
   public void applyGamma()
   {
	   try
	   {
	  
	   try {
				 
		   gammaBitmap  = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
           }
		   catch (OutOfMemoryError e) 
           { 
               e.printStackTrace();
               System.gc();
               try {
                   gammaBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
               }
            
           catch (OutOfMemoryError err) 
           { 
               err.printStackTrace(); 
           }
           
       }
   
   final double GS_RED = 0.3;
   final double GS_GREEN = 0.59;
   final double GS_BLUE = 0.11;
   int A , R, G, B;
  
   int[] gammaRedTable = new int[256];
   int[] gammaGreenTable = new int[256];
   int[] gammaBlueTable = new int[256];
   // Each entry is 255 times (k/255) raised to 1/weight, rounded by adding 0.5, while 0 and 255
   // map to themselves; for k = 128 that gives about 26 for red, 79 for green and 0 for blue, so
   // blue darkens most.
   for (int k = 0; k < 256; k++)
       
   {
	   
       gammaRedTable[k] = Math.min(255, (int)((255.0 *
                 Math.pow(k / 255.0, 1.0 / GS_RED)) + 0.5));
       gammaGreenTable[k] = Math.min(255, (int)((255.0 *
                 Math.pow(k / 255.0, 1.0 / GS_GREEN)) + 0.5));
       gammaBlueTable[k] = Math.min(255, (int)((255.0 *
                 Math.pow(k / 255.0, 1.0 / GS_BLUE)) + 0.5));
  

   }
for(int y=0;y<sourceBitmap.getWidth();y++)
   { 
      for(int x=0;x<sourceBitmap.getHeight();x++)
      { 

         int pixelColor=sourceBitmap.getPixel(y, x);
  
         A=Color.alpha(pixelColor);
         R=gammaRedTable[Color.red(pixelColor)];
         G=gammaGreenTable[Color.green(pixelColor)];
         B=gammaBlueTable[Color.blue(pixelColor)];      
         int newColor=Color.argb(A,R,G,B);
         gammaBitmap.setPixel(y,x,newColor);
         
   }
   }
   }
   catch (Exception e)
   {
	   
   }
   }
   /**
    * Multiplies blue by 48 (itself plus 47 times itself) and clamps, so a blue of 5 becomes 240
    * and any blue of 6 or more becomes 255; red, green and alpha are kept. It has no try block, so
    * its exceptions reach applyEffect's handler.
    */
   public void applyBlueBoost()
   {
	   blueBoostBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
   double level=47;
   int R,G,B;
   for (int y = 0; y < sourceBitmap.getWidth(); y++) {
       for (int x = 0; x < sourceBitmap.getHeight(); x++) {
           int color = sourceBitmap.getPixel(y, x);
           int A=Color.alpha(color);
           R = Color.red(color);
           G = Color.green(color);
           B = Color.blue(color);
           
           
           B = (int) (B + (B * level));
        	   if(B>255)
               {
                   B = 255;
               }
            
           int newPixel = Color.argb(A,R,G,B);
           blueBoostBitmap.setPixel(y, x, newPixel);

       }
   }
   }

   /**
    * Rotates each pixel's color differences by 20 degrees around the gray axis using integer math,
    * keeping luma, and writes the result fully opaque.
    */
   public void applyHueShift()
   {
	   int i = 0;
       int Y = 0, Cr = 0, Cg = 0, Cb = 0;

       double level = 20;
       int cosA = 0;
       int sinA = 0;
       double angle = 0;

       int[] canvasPixels = null;

       int h = sourceBitmap.getHeight();
       int w = sourceBitmap.getWidth();

       canvasPixels = new int[w * h];
       // Reads all pixels in one call in row-major order, indexed y*w+x, unlike the getPixel loops
       // above.
       sourceBitmap.getPixels(canvasPixels, 0, w, 0, 0, w, h);
    // 20 degrees is about 0.349 rad, giving sinA 87 and cosA 240 after the scaling by 256; the
    // products are divided by 256 again in the loop.
    angle = (level * 3.14159d) / 180.0d;
    // sine and cosine scaled up by 256
    sinA = (int) (256 * Math.sin(angle));
    cosA = (int) (256 * Math.cos(angle));
    int red = 0, green = 0, blue = 0;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            i = y * w + x;

            red = (canvasPixels[i] >> 16) & 0xFF;
            green = (canvasPixels[i] >> 8) & 0xFF;
            blue = canvasPixels[i] & 0xFF;

            // color differences to the luminance, scaled up by 100 times...
            Cr = (red * 70 - green * 59 - blue * 11) / 100;
            Cg = (red * -30 + green * 41 - blue * 11) / 100;
            Cb = (red * -30 - green * 59 + blue * 89) / 100;
            // luminance is kept as it was
            Y = (red * 30 + green * 59 + blue * 11) / 100;
            // rotate the color differences by the angle
            int tempCr = (sinA * Cb + cosA * Cr) / 256;
            int tempCb = (cosA * Cb - sinA * Cr) / 256;

            int c			 = 0;
            // Green is rebuilt from the rotated red and blue differences, and each channel is
            // clamped to 0..255 before being shifted into place; a gray pixel such as
            // (100,100,100) has all differences 0 and comes out unchanged.
            red		 = (Y + tempCr);
            c = red < 0 ? 0 : (red > 255 ? 255 : red);
            red = ( c << 16);
            green =	(Y + (-51 * tempCr - 19 * tempCb) / 100);
            c = green < 0 ? 0 : (green > 255 ? 255 : green);
            green= ( c << 8);
            blue = (Y + tempCb);
            c = blue < 0 ? 0 : (blue > 255 ? 255 : blue);
            // Alpha is forced to 0xff, so transparent source pixels become opaque.
            canvasPixels[i] = 0xff000000 | red | green | c;
        }
    
    
    // The output is allocated only after the loop and filled in one setPixels call.
    hueBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
	   hueBitmap.setPixels(canvasPixels, 0, w, 0, 0, w, h);

}
   /**
    * Maps each channel v to ((v/255 - 0.5) * contrast + 0.5) * 255 and clamps it; contrast is 1.0
    * squared, so each channel comes out at about its own value.
    */
   public void applyContrast()
   {
	   try
	   {
	  
	   try {
			  
		   contrastBitmap  = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        }
		   catch (OutOfMemoryError e) 
           { 
               e.printStackTrace();
               System.gc();
               try {
                   contrastBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
               }
            
           catch (OutOfMemoryError err) 
           { 
               err.printStackTrace(); 
           }
           
       }
	   
    double contrast = Math.pow(1.0, 2.0);
    
    int A, R, G, B;
            
    for(int y=0;y<sourceBitmap.getWidth();y++)
    { 
       for(int x=0;x<sourceBitmap.getHeight();x++)
       { 

          int pixelColor=sourceBitmap.getPixel(y, x);
   
          // each channel is taken from its own value
          A=Color.alpha(pixelColor);
          R=(int)((((Color.red(pixelColor) / 255.0) - .5) * contrast + .5) * 255.0);
		  if(R<0)
                R = 0;
              else if(R>255)
                R = 255;
          G=(int)((((Color.green(pixelColor) / 255.0) - .5) * contrast + .5) * 255.0);
		  if(G<0)
                G = 0;
              else if(G>255)
                G = 255;
          B=(int)((((Color.blue(pixelColor) / 255.0) - .5) * contrast + .5) * 255.0);
		  if(B<0)
                B = 0;
              else if(B>255)
                B = 255;
             
                    
          int newColor=Color.argb(A,R,G,B);
          contrastBitmap.setPixel(y,x,newColor);

    }

   }
   
	   }
	   catch (Exception e)
	   {
		   
	   }
           
   }
   /**
    * Multiplies red by 141 and clamps, so a red of 0 stays 0, 1 becomes 141, and 2 or more becomes
    * 255; other channels and alpha are kept.
    */
   public void applyRedBoost()
   {
	   try
	   {
	  
	   try {
			 
		   redBoostBitmap  = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
       }
		   catch (OutOfMemoryError e) 
       { 
           e.printStackTrace();
           System.gc();
           try {
               redBoostBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
           }
        
       catch (OutOfMemoryError err) 
       { 
           err.printStackTrace(); 
       }
       
   }
   
   double level=140;
   int R,G,B;
   for (int y = 0; y < sourceBitmap.getWidth(); y++) {
       for (int x = 0; x < sourceBitmap.getHeight(); x++) {
           int color = sourceBitmap.getPixel(y, x);
           int A=Color.alpha(color);
           R = Color.red(color);
           G = Color.green(color);
           B = Color.blue(color);
           
           
           R = (int) (R + (R * level));
           if(R>255)
           {
               R = 255;
           }
        
           int newPixel = Color.argb(A,R,G,B);
           redBoostBitmap.setPixel(y, x, newPixel);

       }
   }
   }
   catch (Exception e)
   {
	   
   }
   }
   
   /**
    * Adds 110 to each color channel and clamps; for example, 100 becomes 210 and 200 becomes 255.
    */
   public void applyBrightness()
   {
	   try
	   {
	   try {
			 
		   brightenBitmap  = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
       }
		   catch (OutOfMemoryError e) 
       { 
           e.printStackTrace();
           System.gc();
           try {
               brightenBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
           }
        
       catch (OutOfMemoryError err) 
       { 
           err.printStackTrace(); 
       }
       
   }
   double level = 110;
   int R,G,B;
   for (int y = 0; y < sourceBitmap.getWidth(); y++) {
	   for (int x = 0; x < sourceBitmap.getHeight(); x++) {
		   int color = sourceBitmap.getPixel(y, x);
		   int A=Color.alpha(color);
		   R = Color.red(color);
		   G = Color.green(color);
		   B = Color.blue(color);


		   R  = R + (int) level;
		   if(R>255)
		   {
			   R = 255;
		   }
		   else if(R<0)
		   {
			   R = 0;
		   }

		   G  = G + (int) level;
		   if(G>255)
		   {
			   G = 255;
		   }
		   else if(G<0)
		   {
			   G = 0;
		   }

		   B = B + (int) level;
		   if(B>255)
		   {
			   B = 255;
		   }
		   else if(B<0)
		   {
			   B = 0;
		   }


		   int newPixel = Color.argb(A,R,G,B);
		   brightenBitmap.setPixel(y, x, newPixel);

	   }

   }
	   }
	   catch (Exception e)
	   {
		   
	   }
   }

	/**
	 * Snapshots a view through its drawing cache and returns a copy, or null when the cache cannot
	 * be set up or both copy attempts run out of memory.
	 */
	public Bitmap captureView(View view) {

		Bitmap viewBitmap = null;
		try {
			view.setDrawingCacheEnabled(true);
			view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		 } catch (Exception e) {
			 return viewBitmap;
		 }
		try {

		
			 view.buildDrawingCache();
			 
			  try {
	                // A copy is needed because the finally block disables the drawing cache, which
	                // releases the cached bitmap.
	                viewBitmap = Bitmap.createBitmap(view.getDrawingCache());
	            }
		   	    catch (OutOfMemoryError e) 
	            { 
	                e.printStackTrace();
	                System.gc();
	                try {
	                    viewBitmap = Bitmap.createBitmap(view.getDrawingCache());
	                }
	             
	            catch (OutOfMemoryError err) 
	            { 
	                err.printStackTrace(); viewBitmap =null;
	            }
	            
	        }

		} catch (Exception e) {
			return viewBitmap;
		} finally {
			try {

				// Runs on every path, so the view's drawing cache does not stay enabled after the
				// snapshot.
				view.setDrawingCacheEnabled(false);
			} catch (Exception e) {
			}
		}
		return viewBitmap;
	}
	
	
	/**
	 * Writes a JPEG at quality 40 and leaves its full path in savedPath, which the share action
	 * reads. On any failure it says so and leaves savedPath null, so nothing is shared.
	 */
	public void saveBitmap(Bitmap bitmap) {
		try
		{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Compression happens before any file system access; a null bitmap throws here, and the
		// catch below leaves savedPath null.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
		// Folder FlowerPhotoFrames at the root of external storage; a failed mkdirs is ignored
		// here and shows up when the file is created.
		savedPath = Environment.getExternalStorageDirectory()
				+ "/FlowerPhotoFrames/";
	    File dir = new File(savedPath);
	    try
		{
		if (!dir.exists())
			dir.mkdirs();
		}catch(Exception e)
		{
			
		}
		// A millisecond timestamp names each file so saves normally get distinct names; a file
		// already at that path is deleted and replaced.
		savedPath += String.valueOf(System.currentTimeMillis())
				+ ".jpeg";
		File file = new File(savedPath);
		if (file.exists())
			file.delete();
		file.createNewFile();
		FileOutputStream fOut = new FileOutputStream(file);
		try {
		fOut.write(stream.toByteArray());
		} finally {
		// Closed in finally so the stream is released even when the write fails.
		fOut.close();
		}
		Toast.makeText(getApplicationContext(), "Image Saved Successfully",
				Toast.LENGTH_LONG).show();
		}
		catch (Exception  e)
		{
			savedPath = null;
			Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
		}
	

	
	}
 
	/**
	 * Runs one effect off the UI thread: onPreExecute shows a blocking progress dialog, the
	 * background step runs the method chosen by effectIndex, and onPostExecute hides the dialog
	 * and shows the result.
	 */
	class EffectTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			// params is empty because execute() is called without arguments, and applyEffect
			// returns null on every path.
			return applyEffect(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try
			{
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setTitle("Applying Effect");
			progressDialog.setMessage("Please wait...");
			// Not cancelable, so the user cannot dismiss it while the effect runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
			}catch (Exception e)
			{
				
			}
		}
		
		
		/**
		 * Sends 0 to 6 to seven of the effects, and any other value, 7 included, to applyRedBoost;
		 * the chosen method writes a static bitmap that showResult then reads on the UI thread.
		 */
		protected String applyEffect(String... params) {
			try
			{
			if (effectIndex == 0)
			{
			applyInvert();
			}
			else if (effectIndex == 1)
			{
			applyGrayscale();
			}
			else if (effectIndex == 2)
			{
				applyGamma();
			}
			else if (effectIndex == 3)
			{
				applyContrast();
			}
			else if (effectIndex == 4)
			{
				applyBlueBoost();
			}
			else if (effectIndex == 5)
				
			{
				applyHueShift();
			}
			else if (effectIndex == 6)
			{
				applyBrightness();
			}
			else 
			{
			applyRedBoost();
			}
			}catch (Exception e)
			{
				// This runs on the worker thread, and a toast needs the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Image size is high", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			
				return null;
		}
		 
		/**
		 * Runs on the UI thread after the background step and picks the output bitmap with the
		 * same index mapping as applyEffect, so the two chains must stay in step. If an effect
		 * failed, the field shown holds whatever it held before, null if that effect never
		 * completed.
		 */
		protected void showResult(String result) {
			try
			{
			progressDialog.dismiss();
			// The flag and the visibility are cleared together, so the next tap on the effects
			// button opens the panel instead of closing it.
			effectsPanelOpen = false;
			effectsPopup.setVisibility(View.GONE);
		    if(effectIndex == 0)
		{
			
			photoView.setImageBitmap(invertedBitmap);
		}
		else if (effectIndex == 1)
		{
			
			photoView.setImageBitmap(grayscaleBitmap);
		}
		
		else if (effectIndex == 2)
		{
			
			photoView.setImageBitmap(gammaBitmap);
		}
		else if (effectIndex == 3)
		{
			photoView.setImageBitmap(contrastBitmap);
		}
		
		else if (effectIndex == 4)
		{
			
			photoView.setImageBitmap(blueBoostBitmap);
		}
		else if (effectIndex == 5)
		{
			
			photoView.setImageBitmap(hueBitmap);
		}
		else if (effectIndex == 6)
		{
			
			photoView.setImageBitmap(brightenBitmap);
		}
		
		else
		{
			
			photoView.setImageBitmap(redBoostBitmap);
		}
		}catch (Exception e)
		{
			
		}
		
		}
	}

	
	/**
	 * Reapplies the text typeface whenever the activity comes to the front, using "pos" from the
	 * onexmobile preferences: 0 to 15 select a font asset and any other value selects the last
	 * one.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		// Defaults to 0, the first font, when the key is unset.
		int pos = prefs.getInt("pos", 0);
		Typeface tf;
		 
	    if (pos == 0)
	    {
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Bold.ttf");
	    }
	    else if (pos == 1)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/OpenSans-Light.ttf");
	    }
	    else if (pos == 2)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/AlexBrush-Regular.ttf");
	    }
	    else if (pos == 3)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/Arizonia-Regular.ttf");
	    }
	    else if (pos == 4)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/Vtks Revolt.ttf");
	    }
	    else if (pos == 5)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/Daniel-Black.otf");
	    }
	    else if (pos == 6)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/Trek Disruptor Blast.ttf");
	    }
	    else if (pos == 7)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/GreatVibes-Regular.otf");
	    }
	    else if (pos == 8)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/Pacifico.ttf");
	    }
	    else if (pos == 9)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/Sail-Regular.otf");
	    }
	    else if (pos == 10)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/princess_tt.ttf");
	    }
	    else if (pos == 11)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/ostrich-rounded.ttf");
	    }
	    else if (pos == 12)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/ostrich-dashed.ttf");
	    }
	    else if (pos == 13)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/Admiration Pains.ttf");
	    }
	    else if (pos == 14)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/BroadcastTitling.ttf");
	    }
	    else if (pos == 15)
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/Drift___.ttf");
	    }
	    else
	    {
	    tf = Typeface.createFromAsset(getAssets(),
		   "fonts/GANG BANG CRIME.ttf");
	    }
		    
		
		textView.setTypeface(tf);
		
	}
	
	/**
	 * Shows the AdMob fallback only once its load has finished; it is called from that ad's
	 * onAdLoaded.
	 */
	public void showInterstitial() 
	{
		if (adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();
	    }
		
	}
	

	
	@Override
	public void onAdClicked(Ad ad) {
		
	}
	@Override
 public void onAdLoaded(Ad ad) {
		// Shows the Facebook ad as soon as it finishes loading, over whatever the user is doing.
		fbInterstitial.show();
	}
	@Override
	public void onError(Ad ad, AdError error) {
		
		// adFailed lets the fallback start once until onBackPressed clears it; the flag is set
		// even when creating or loading the AdMob ad throws.
		if (!adFailed) {
			try
			{
			adMobInterstitial = new InterstitialAd(this);
		    adMobInterstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

			AdRequest adRequest = new AdRequest.Builder().build();
			adMobInterstitial.loadAd(adRequest);
			}catch (Exception e)
			{
				
			}
			// The listener is attached after loadAd, and its only action is to call
			// showInterstitial.
			adMobInterstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					showInterstitial();
				}
			});
			adFailed=true;
		}
			
		}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}
	@Override
	public void onInterstitialDismissed(Ad ad) {
		
	}
	@Override
   public void onBackPressed() {
		super.onBackPressed();
		   // Clears the static guard so a later instance of this activity can fall back to AdMob
		   // again.
		   adFailed=false;
	}
	
}
