/*
 * Collects the text and date/time for a party invitation, saves the text inputs to a private
 * shared-preferences file and passes all of them to the image editor activity as intent extras.
 * onCreate sets up, in order, ads for non-pro users, the billing helper, the toolbar, a date/time
 * picker dialog and three autocomplete fields, then restores saved inputs into those fields. The
 * shared calendar holds the confirmed date/time and seeds the pickers each time the dialog opens.
 * The static MainActivity.isPro flag is read and written here and stored under IS_PRO. Opening the
 * creations screen first checks read-storage permission and, when it is missing, goes through
 * showPermissionDialog and onRequestPermissionsResult.
 */
package com.rallarel.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.vcsapps1.birthday_invitation.R;
import com.rallarel.core.ads.AdHolder;
import com.rallarel.billing.IabHelper;
import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.Help.SlideShowActivity;
import com.rallarel.imageLib.Main.RallarelAutoCompleteTextView;
import com.rallarel.imageLib.creations.MyCreationsActivity;
import com.rallarel.utils.AppLinks;
import com.rallarel.utils.ScreenUtils;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Invitation_Input extends BillingActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

	/**
	 * Bound in onCreate. restoreInputs, saveInputs and goToMainActivity read these fields, so
	 * calling them before binding throws inside their try blocks and the failure is swallowed.
	 */
	private RallarelAutoCompleteTextView messageText;
	private RallarelAutoCompleteTextView placeText;
	private RallarelAutoCompleteTextView rsvpText; 

	 DatePicker datePicker;
	 TimePicker timePicker;

	 /**
	  * Starts at the current instant and changes only when the Set button is pressed. It seeds the
	  * pickers when the dialog opens and when Reset is pressed.
	  */
	 final Calendar calendar = Calendar.getInstance();
	 /**
	  * hh is the 12-hour clock, so the Set handler appends " AM" or " PM". The initial text
	  * written in onCreate has no suffix.
	  */
	 SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm");
	 TextView dateTimeText;
	 Button dateTimePickerButton;
	 Button setDateTimeButton;
	 Button resetDateTimeButton;
	 Button cancelDateTimeButton;  
	 Dialog dateTimeDialog;
	 private ViewSwitcher dateTimeSwitcher;
	 Button switchToDateButton;
	 Button switchToTimeButton;
	 boolean dateTimeSet;
	 
	 private RelativeLayout mainButtonsLayout;
	 Animation zoomInAnimation;
	 private ImageView removeAdImage;

	 /**
	  * Opened lazily from "INVITATION_SHARED_PREF" by saveInputs, loadSavedInputs or onResume,
	  * whichever runs first. The editor below is also created once and reused for later writes.
	  */
	 private SharedPreferences preferences;
	 private SharedPreferences.Editor preferencesEditor;

	 Dialog helpDialog = null;
	 private LayoutParams helpLayoutParams = null;

	 /**
	  * Taken from BillingActivity after setupBilling. onActivityResult returns early while it is
	  * null, and onDestroy disposes it and sets it back to null.
	  */
	 IabHelper iabHelper = null;
	 private Context activityContext = this;
	 /**
	  * Set to true just before the creations paths show the permission dialog. Nothing in the
	  * shown code clears it, so every later dialog also shows the settings button.
	  */
	 private boolean needsStoragePermissionSettings;

	 private Toolbar toolbarView;
	 /**
	  * Looks the message field up by id instead of using messageText, because onCreate calls this
	  * before that field is assigned. Any exception, such as a missing view, is ignored.
	  */
	 private void hideKeyboard()
	 {
	  try
	  {
		  AutoCompleteTextView messageText = (AutoCompleteTextView) findViewById(R.id.id_message_text);
	   InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	   keyboard.hideSoftInputFromWindow(messageText.getWindowToken(),0);
	  }
	  catch (Exception e) {}
	 } 

	 // Restore inputs to text fields 
	 private void restoreInputs(SharedPreferences preferences)
	 {
	  // A missing key gives an empty string, so on first run the fields are cleared. The static
	  // pro flag is also restored, defaulting to false. If one step throws, the remaining steps
	  // are skipped.
	  try
	  {
	   messageText.setText(preferences.getString("PARTY_MESSAGE", ""));
	   rsvpText.setText(preferences.getString("PARTY_RSVP", ""));
	   placeText.setText(preferences.getString("PARTY_ADDRESS", ""));
	   MainActivity.isPro = preferences.getBoolean("IS_PRO",false);
	  }
	  catch (Exception e){ }
	 }

	 private void setupToolbar()
	 {
	  // Runs only when the layout contains a toolbar. Enabling home-as-up shows the back arrow,
	  // which onSupportNavigateUp turns into a back press.
	  toolbarView = (Toolbar)findViewById(R.id.toolbar);
	  if (toolbarView != null)
	  {
	   toolbarView.setTitle("Inputs");
	   toolbarView.setTitleTextColor(getResources().getColor(R.color.white));

	   setSupportActionBar(toolbarView);
	   try {
	     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	     getSupportActionBar().setDisplayShowHomeEnabled(true);
	     } catch (Exception e) { }

	  }
	 }
	 
	 
	 /**
	  * Writes the three text fields and the pro flag. Both branches of each check store the
	  * current text, so an empty field is saved as an empty string and replaces any older value.
	  */
	 private void saveInputs() {
		 try {

		   if(preferences == null)
		   {
		    preferences = getApplicationContext().getSharedPreferences("INVITATION_SHARED_PREF", MainActivity.MODE_PRIVATE);
		   }

		   if(preferencesEditor == null)
		   {
		    preferencesEditor = preferences.edit();
		   }

		   if(messageText != null && messageText.length() != 0)
		   {
		    preferencesEditor.putString("PARTY_MESSAGE", messageText.getText().toString());
		   }
		   else
		   {
		    preferencesEditor.putString("PARTY_MESSAGE", messageText.getText().toString());
		   }

		   if(placeText != null && placeText.length() != 0)
		   {
		    preferencesEditor.putString("PARTY_ADDRESS", placeText.getText().toString());
		   }
		   else
		   {
		    preferencesEditor.putString("PARTY_ADDRESS", placeText.getText().toString());
		   }
		   
		   if(rsvpText != null && rsvpText.length() != 0)
		   {
		    preferencesEditor.putString("PARTY_RSVP", rsvpText.getText().toString());
		   }
		   else
		   {
		    preferencesEditor.putString("PARTY_RSVP", rsvpText.getText().toString());
		   }
		   
		   preferencesEditor.putBoolean("IS_PRO", MainActivity.isPro); 

		   // commit writes synchronously, so the values are on disk before goToMainActivity starts
		   // the editor.
		   preferencesEditor.commit();
		  }
		  catch (Exception e) { }
	  }
	 private void loadSavedInputs() {
		 try
		  { 
		   // Opens the preferences here if saveInputs or onResume has not already done so. This
		   // must run after the fields are bound, because restoreInputs writes into them.
		   if(preferences == null)
		   {
		    preferences = getApplicationContext().getSharedPreferences("INVITATION_SHARED_PREF", MainActivity.MODE_PRIVATE);
		   }
		   restoreInputs(preferences);
		  }
		  catch (Exception e){ }
		 }

	 @Override
	 public ActionBar getSupportActionBar()
	 {
	  // Passes the call to the AppCompat delegate, which owns the toolbar set in setupToolbar.
	  return getDelegate().getSupportActionBar();
	 }

	 @Override
	 public boolean onSupportNavigateUp()
	 {
		 // The toolbar's up arrow leaves this screen the same way the system back key does.
		 onBackPressed();  
		 return false;
	 }

	 @Override
	 public void setSupportActionBar(Toolbar toolbar)
	 {
	  getDelegate().setSupportActionBar(toolbar);
	 }
	 
	 // Launch myCreations activity
	 public void buttonCreationsClickListener(View view) 
	 {
	  try
	  {
	   // Before API 23 (M), permissions are granted at install time, so the check only decides the
	   // path on M and later. The result is read before the version test, but it is used only in
	   // the M branch.
	   int permissionStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

	   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
	   {
	    if(permissionStorage != PackageManager.PERMISSION_GRANTED)
	    {
	     // Set so the dialog also offers a shortcut to the app's settings page, where a permission
	     // denied earlier can be granted by hand.
	     needsStoragePermissionSettings = true;
	     showPermissionDialog(PERMISSION_REQUEST_STORAGE_FOR_MYCREATIONS);
	    }
	    else
	    {
	     openMyCreations();
	    }
	   }
	   else
	   {
	    openMyCreations();
	   }
	  }
	  catch (Exception e) {} 
	 }
	 
	 public void buttonDoneClickListener(View view) 
	 {
	  // Layout click handler that follows the same path as the Next menu item.
	  goToMainActivity();
	 }
	 
	 public void openMyCreations()
	 {
	  try
	  {
	   // Starts the creations screen explicitly by class, with a fade-in/zoom-out transition. Any
	   // failure to start it is ignored.
	   Intent myCreationsIntent = new Intent(Intent.ACTION_VIEW);
	   myCreationsIntent.setClass(getApplicationContext(), MyCreationsActivity.class);
	   startActivity(myCreationsIntent);
	   overridePendingTransition(R.anim.fadein, R.anim.zoomout_activity);
	  }
	  catch(Exception e) {}
	 }

	 // When next button is pressed move to message editor activity
	 public void goToMainActivity() 
	 {
	  try
	  {
	   // Inputs are saved first, so they are stored even if starting the editor fails. The extras
	   // "Message", "Place", "RSVP" and "Date" carry the current text. "Date" is the displayed
	   // string, not the calendar value.
	   saveInputs();
	   Intent editorIntent = new Intent(Intent.ACTION_VIEW);
	   editorIntent.putExtra("Message", messageText.getText().toString());
	   editorIntent.putExtra("Place", placeText.getEditableText().toString());
	   editorIntent.putExtra("RSVP", rsvpText.getText().toString());
	   editorIntent.putExtra("Date", dateTimeText.getText().toString());
	   editorIntent.setClass(getApplicationContext(), com.rallarel.imageLib.Activities.MainActivity.class);
	   startActivity(editorIntent);
	   overridePendingTransition(R.anim.fadein, R.anim.zoomout_activity);
	  }
	  catch(Exception e) {}
	 }

	 /**
	  * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
	  * Within this class only STORAGE_FOR_MYCREATIONS is passed to showPermissionDialog, but every
	  * code gets its own result message.
	  */
	 private final static int PERMISSION_REQUEST_PERMISSIONS_FOR_CAMERA = 10;
	 private final static int PERMISSION_REQUEST_STORAGE_FOR_MYCREATIONS = 11;
	 private final static int PERMISSION_REQUEST_CAMERA_FOR_PHOTO = 12;
	 private final static int PERMISSION_REQUEST_STORAGE_FOR_SAVE = 13;
	 private final static int PERMISSION_REQUEST_STORAGE_FOR_SHARE = 14;
	 private final static int PERMISSION_REQUEST_STORAGE_FOR_PREVIEW = 15;

	 /**
	  * Shows an explanation dialog that cannot be cancelled. OK requests the permissions tied to
	  * requestCode, on API 23 or later, and then dismisses. A code not in the list, or an older
	  * API level, only dismisses the dialog.
	  */
	 public void showPermissionDialog(final int requestCode)
	 {
	   final Dialog dialog = new Dialog(this, R.style.dialog_theme_no_actionbar);
	   dialog.setContentView(R.layout.permissions_dialog_storage);

	   Resources res = getResources();
	   // Inserts the app name into the permission_sys text through String.format.
	   String text = String.format(res.getString(R.string.permission_sys), res.getString(R.string.app_name));

	   dialog.setTitle(getResources().getString(R.string.permission).toString());
	   dialog.setCancelable(false);

	   Button okButton = (Button) dialog.findViewById(R.id.ok);
	  TextView permissionDescription = (TextView) dialog.findViewById(R.id.permission_des1);
	  permissionDescription.setText(text);
	  okButton.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
	     if (Build.VERSION.SDK_INT >= 23) {
	      try {
	       if (requestCode == PERMISSION_REQUEST_PERMISSIONS_FOR_CAMERA) {
	        requestPermissions(new String[] { android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_PERMISSIONS_FOR_CAMERA);
	       }
	       else if (requestCode == PERMISSION_REQUEST_STORAGE_FOR_MYCREATIONS) {
	        requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }, PERMISSION_REQUEST_STORAGE_FOR_MYCREATIONS);

	       }
	       else if (requestCode == PERMISSION_REQUEST_STORAGE_FOR_SAVE) {
	        requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_STORAGE_FOR_SAVE);
	       }
	       else if (requestCode == PERMISSION_REQUEST_STORAGE_FOR_SHARE) {
	        requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_STORAGE_FOR_SHARE);
	       }
	       else if (requestCode == PERMISSION_REQUEST_STORAGE_FOR_PREVIEW) {
	        requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_STORAGE_FOR_PREVIEW);
	       }
	      }
	      catch (Exception e) { }
	     }

	     dialog.dismiss();
	    }
	  });

	  // The settings button is shown only when the flag is set. It opens this package's
	  // app-details settings page as a new task, and the result comes back through
	  // onActivityResult, where the billing helper sees it first.
	  if (needsStoragePermissionSettings) {
	   Button settingsButton = (Button) dialog.findViewById(R.id.settings);
	   settingsButton.setVisibility(View.VISIBLE);
	   settingsButton.setOnClickListener(new Button.OnClickListener() {

	     @Override
	     public void onClick(View v) {

	      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	      Uri uri = Uri.fromParts("package", getPackageName(), null);
	      intent.setData(uri);
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


	      startActivityForResult(intent, 80);

	      dialog.dismiss();
	     }
	   });

	  }

	  dialog.show();
	 }

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // The billing helper gets the result first. Only results it does not handle are passed to
	  // super. While the helper is null the method returns without calling super at all.
	  Log.d("Invitation IAB", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	  if (iabHelper == null) return;
	  try
	  {
	   // Pass on the activity result to the helper for handling
	   if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
	     // not handled by the billing helper, so pass it on
	     super.onActivityResult(requestCode, resultCode, data);
	   }
	   else {
	     Log.d("Invitation IAB", "onActivityResult handled by IABUtil.");
	   }
	  }
	  catch (Exception e)
	  {
	   // If handling throws, billing is set up again and the helper is fetched fresh, so the next
	   // result has a working helper.
	   setupBilling(true, true);
	    iabHelper = getBillingHelper();
	  }
	 }

	 @Override
	 public void onBackPressed()
	 {
	  try
	  {
	   // Any exception thrown by the default back handling is swallowed.
	   super.onBackPressed();
	  }
	  catch (Exception e) {}
	 }

	 @Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
	  try
	  {
	    // Crash reporting is started before the layout is inflated.
	    super.onCreate(savedInstanceState);
	    Fabric.with(this, new Crashlytics());
	    this.setContentView(R.layout.invitation_input);

	   try
	   {
	    // The ad holder is static and shared with MainActivity. It is created and loaded only for
	    // non-pro users, and only when no other screen has created it yet.
	    if(!MainActivity.isPro)
	    {
	     if(MainActivity.adHolder == null)
	     {
	      MainActivity.adHolder = new AdHolder(this);
	      MainActivity.adHolder.load(true);
	     }
	    }
	   }
	   catch (Exception e) { }

	   try
	   {
	    // setupBilling must run before getBillingHelper, or the helper would not exist yet.
	    setupBilling(true, true);
	    iabHelper = getBillingHelper();

	    setupToolbar();

	    mainButtonsLayout = (RelativeLayout)findViewById(R.id.main_btns_rl);
	    removeAdImage = (ImageView)findViewById(R.id.id_button_remove_ad);

	    zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
	    // The listener does nothing. The zoom-in animation is simply attached to the remove-ad
	    // image.
	    zoomInAnimation.setAnimationListener(new Animation.AnimationListener()
	    {
	     public void onAnimationEnd(Animation arg0)
	     {
	     }

	     @Override
	     public void onAnimationRepeat(Animation arg0) {} 
	     @Override
	     public void onAnimationStart(Animation arg0) {} 
	    });
	    removeAdImage.setAnimation(zoomInAnimation);

	    dateTimePickerButton = (Button)findViewById(R.id.buttonDateTimePicker) ;
	    dateTimeText = (TextView)findViewById(R.id.date_Time) ;
	    // Shows the current time before any selection is made, without the AM/PM suffix.
	    dateTimeText.setText(dateFormat.format(calendar.getTime()));
	    dateTimeDialog = new Dialog(this);
	    dateTimeDialog.setContentView(R.layout.datetimepicker);
	    dateTimeSwitcher = (ViewSwitcher)dateTimeDialog.findViewById(R.id.DateTimePickerVS);
	    datePicker = (DatePicker)dateTimeDialog.findViewById(R.id.DatePicker);
	    timePicker = (TimePicker)dateTimeDialog.findViewById(R.id.TimePicker);
	    switchToDateButton = (Button)dateTimeDialog.findViewById(R.id.SwitchToDate);
	    // The switcher shows the date page first. These two buttons move between the pages and
	    // enable only the button for the page not being shown.
	    switchToDateButton.setOnClickListener(new Button.OnClickListener() 
	    {
	     public void onClick(View arg0)
	     {
	      dateTimeSwitcher.showPrevious();
	      switchToDateButton.setEnabled(false);
	      switchToTimeButton.setEnabled(true);
	     }
	    });
	    switchToTimeButton = (Button)dateTimeDialog.findViewById(R.id.SwitchToTime);
	    switchToTimeButton.setOnClickListener(new  Button.OnClickListener() 
	    {
	     public void onClick(View arg0)
	     {
	      dateTimeSwitcher.showNext();
	      switchToDateButton.setEnabled(true);
	      switchToTimeButton.setEnabled(false);
	     }
	    });    
	    setDateTimeButton = (Button)dateTimeDialog.findViewById(R.id.SetDateTime);
	    setDateTimeButton.setOnClickListener(new OnClickListener()
	    {
	     public void onClick(View v)
	     {
	      // getCurrentHour returns 0–23, so the calendar works out AM_PM by itself. For example,
	      // hour 14 and minute 30 format as "02:30", and " PM" is appended.
	      calendar.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	      String ampm = (calendar.get(Calendar.AM_PM) == Calendar.AM) ? " AM" : (calendar.get(Calendar.AM_PM) == Calendar.PM) ? " PM" : ""; 
	      dateTimeText.setText(dateFormat.format(calendar.getTime()) + ampm);  
	      dateTimeSet = true;
	      dateTimeDialog.cancel();
	     }
	    });
	    resetDateTimeButton = (Button)dateTimeDialog.findViewById(R.id.ResetDateTime);
	    resetDateTimeButton.setOnClickListener(new OnClickListener()
	    {
	     public void onClick(View v)
	     {
	      // Reset puts the pickers back to the last confirmed calendar value and drops any
	      // unconfirmed changes. The calendar itself is not changed.
	      datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
	        calendar.get(Calendar.DAY_OF_MONTH));
	      timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
	      timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	     }
	    });
	    cancelDateTimeButton = (Button)dateTimeDialog.findViewById(R.id.CancelDialog);
	    cancelDateTimeButton.setOnClickListener(new OnClickListener()
	    {
	     public void onClick(View v)
	     {
	      // Closes the dialog without touching the calendar or the displayed text.
	      dateTimeDialog.cancel();
	     }
	    });
	    dateTimePickerButton.setOnClickListener(new Button.OnClickListener()
	    {
	     public void onClick(View arg0)
	     {
	      // Each time the dialog opens, the pickers are seeded from the calendar. showDialog(999)
	      // is resolved by onCreateDialog to the prebuilt dialog.
	      datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	      timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
	      timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	      showDialog(999);
	     } 
	    });
	    dateTimeDialog.setTitle("Select Date Time");
	   }
	   catch (Exception e) { }

	   // The keyboard is hidden before each group of fields is bound, so the screen opens without
	   // the soft keyboard.
	   hideKeyboard();
	   messageText = (RallarelAutoCompleteTextView) findViewById(R.id.id_message_text);
	   // Suggestions come from a string array resource, and each row uses the single_textview
	   // layout.
	   ArrayAdapter<String> messageTextAdapter = new ArrayAdapter<String>(this.getApplicationContext(),R.layout.single_textview,R.id.itemText,
	     this.getResources().getStringArray(R.array.messages_auto_text_suggestions));
	   messageText.setAdapter(messageTextAdapter);

	   // Touching the field opens the full suggestion list without any typing. Returning false
	   // lets normal touch handling continue, so the cursor and keyboard still work.
	   messageText.setOnTouchListener(new OnTouchListener(){

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	     try{
	      messageText.showDropDown();
	     }
	     catch(Exception e){}
	     return false;
	    }

	   });
	   hideKeyboard();
	   placeText = (RallarelAutoCompleteTextView) findViewById(R.id.id_place);
	   ArrayAdapter<String> placeTextAdapter = new ArrayAdapter<String>(this.getApplicationContext(),R.layout.single_textview,R.id.itemText,
	     this.getResources().getStringArray(R.array.place_auto_text_suggestions));
	   placeText.setAdapter(placeTextAdapter);

	   placeText.setOnTouchListener(new OnTouchListener(){

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	     try{ 
	      placeText.showDropDown();
	     }
	     catch(Exception e){}
	     return false;
	    }

	   });
	   rsvpText = (RallarelAutoCompleteTextView) findViewById(R.id.id_rsvp);
	   ArrayAdapter<String> rsvpTextAdapter = new ArrayAdapter<String>(this.getApplicationContext(),R.layout.single_textview,R.id.itemText,
	     this.getResources().getStringArray(R.array.rspv_auto_text_suggestions));
	   rsvpText.setAdapter(rsvpTextAdapter);

	   rsvpText.setOnTouchListener(new OnTouchListener(){

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	     try{
	      rsvpText.showDropDown();
	     }
	     catch(Exception e){}
	     return false;
	    }

	   });
	   hideKeyboard();

	   // Runs after all three fields are bound, because restoring writes into them.
	   loadSavedInputs();

	   // For pro users the relativeLayout1 container is hidden as soon as the screen is created.
	   if(MainActivity.isPro) {
		     ((RelativeLayout)this.findViewById(R.id.relativeLayout1)).setVisibility(View.GONE);
		    }
	  }
	  catch (Exception e) {}
	 }

	 @Override
	 protected Dialog onCreateDialog(int id)
	 {
	  // Only id 999 is mapped, to the date/time dialog built in onCreate. Any other id returns
	  // null.
	  switch (id)
	  {
	  case 999:
	   return dateTimeDialog;
	  }
	  return null;
	 }

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu)
	 {
	  // The menu holds the Next and creations items handled in onOptionsItemSelected.
	  getMenuInflater().inflate(R.menu.inputs_toolbar_options_menu, menu);
	  return true;
	 }


	 /** Called when we are about to exit. */
	 public void onDestroy()
	 {
	  try
	  {
	   // Disposing the helper releases its billing resources. Setting it to null makes
	   // onActivityResult return early after this point.
	   super.onDestroy();
	   Log.d("Invitation IAB", "Destroying helper.");
	   if (iabHelper != null) {
	     iabHelper.dispose();
	     iabHelper = null;
	   }
	  }
	  catch (Exception e)
	  {
	   e.printStackTrace();
	  }
	 }

	 // Launch help activity
	 public void onHelpClickHandler(View view) 
	 {
	  try
	  {
	   // Opens the help slideshow. Any failure to start it is ignored.
	   Intent helpIntent = new Intent(Intent.ACTION_VIEW);
	   helpIntent.setClass(getApplicationContext(), SlideShowActivity.class);
	   startActivity(helpIntent);
	  }
	  catch(Exception e) {}
	 }


	 @Override
	 public boolean onOptionsItemSelected(MenuItem item)
	 {
	  // Next returns true right away. The home and creations items fall through to super. The
	  // creations branch repeats the permission check from buttonCreationsClickListener.
	  int itemId = item.getItemId();
	  if (itemId == R.id.home)
	  {
	   onBackPressed();
	  }
	  else if (itemId == R.id.id_next)
	  {
	   goToMainActivity();
	   return true;
	  }
	  else if (itemId == R.id.id_creations)
	  {
	   try
	   {
	    int permissionStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	    {
	     if(permissionStorage != PackageManager.PERMISSION_GRANTED)
	     {
	      needsStoragePermissionSettings = true;
	      showPermissionDialog(PERMISSION_REQUEST_STORAGE_FOR_MYCREATIONS);
	     }
	     else
	     {
	      openMyCreations();
	     }
	    }
	    else
	    {
	     openMyCreations();
	    }
	   }
	   catch (Exception e) { }
	  }
	  return super.onOptionsItemSelected(item);
	 }


	 public void onPromotionsClickHandler(View view) 
	 {
	  try
	  {
	   // Opens the help-us dialog. Any failure while building it is ignored.
	   showHelpUsDialog(getApplicationContext());
	  }
	  catch(Exception e) {}
	 }

	 public void onRemoveAdButtonClicked(View arg0)
	 {
	  Log.d("Invitation IAB", "Remove Ad button clicked.");
	  try
	  {
	   // A user who is already pro just has the container hidden, and no purchase is started.
	   if (MainActivity.isPro == true)
	   {
	    ((RelativeLayout)this.findViewById(R.id.relativeLayout1)).setVisibility(View.GONE);
	    return;
	   }
	  }
	  catch (Exception e) { } 
	  Log.d("Invitation IAB", "Launching Ad remove.");
	  try
	  {
	   // Starts the BillingActivity purchase flow for the product id "remove_ad".
	   purchase(this, "remove_ad");
	  }
	  catch (Exception e){ }
	 } 

	@Override
	public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
		try {
			// When the first result is granted on API 23 or later, and camera, read and write
			// storage are all held, the method returns before the switch. In that case no
			// follow-up action or message runs, even for the creations request.
			if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (Build.VERSION.SDK_INT < 23) return;
				if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
					return;
			}
		} catch (Exception e) {}

		try {
			switch (requestCode) {
				case PERMISSION_REQUEST_PERMISSIONS_FOR_CAMERA:
					// The camera request's message depends on camera and write storage only. Read
					// storage is not checked here.
					if (Build.VERSION.SDK_INT >= 23 && (grantResults.length <= 0 || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
						Toast.makeText(getApplicationContext(), "App requires Camera and Storage Permission for Taking Photo with Camera...", Toast.LENGTH_LONG).show();
					}
					break;
				case PERMISSION_REQUEST_STORAGE_FOR_MYCREATIONS:
					// The creations screen opens only when the single read-storage request is
					// granted. A denial shows a message.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
						openMyCreations();
					else
						Toast.makeText(getApplicationContext(), "My Creations requires Read Permission...", Toast.LENGTH_LONG).show();
					break;
				case PERMISSION_REQUEST_CAMERA_FOR_PHOTO:
					if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) Toast.makeText(getApplicationContext(), "App requires Camera Permission for Taking Photo with Camera...", Toast.LENGTH_LONG).show();
					break;
				case PERMISSION_REQUEST_STORAGE_FOR_SAVE:
					if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) Toast.makeText(getApplicationContext(), "Save requires Storage Read/Write Permission...", Toast.LENGTH_LONG).show();
					break;
				case PERMISSION_REQUEST_STORAGE_FOR_SHARE:
					if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) Toast.makeText(getApplicationContext(), "Share requires Storage Read/Write Permission...", Toast.LENGTH_LONG).show();
					break;
				case PERMISSION_REQUEST_STORAGE_FOR_PREVIEW:
					if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) Toast.makeText(getApplicationContext(), "Preview requires Storage Read/Write Permission...", Toast.LENGTH_LONG).show();
					break;
			}
		} catch (Exception e) {}
	}

	 @Override
	 public void onResume()
	 {
	  super.onResume();
	  try
	  {
	   // For pro users, saves the flag with apply, which writes in the background, and hides the
	   // container. This also covers a purchase that finished while the screen was paused.
	   if (MainActivity.isPro)
	   {
	    if(preferences == null)
	    {
	     preferences = getApplicationContext().getSharedPreferences("INVITATION_SHARED_PREF", MainActivity.MODE_PRIVATE);
	    }

	    if(preferencesEditor == null)
	    {
	     preferencesEditor = preferences.edit();
	    }

	    preferencesEditor.putBoolean("IS_PRO", MainActivity.isPro);
	    preferencesEditor.apply();

	    ((RelativeLayout)this.findViewById(R.id.relativeLayout1)).setVisibility(View.GONE);
	   }
	  }
	  catch (Exception e) { }
	 }

	 public void showHelpUsDialog (Context context)
	 {
	  // Builds a new dialog each time this is called. The context argument is used only to load
	  // the font. Each of the four rows runs its link action and then cancels the dialog.
	  helpDialog = new Dialog(this);
	  helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  helpDialog.setContentView(R.layout.dialog_help_us);
	  LinearLayout ll_more_apps = (LinearLayout)   helpDialog.findViewById(R.id.ll_more_apps);
	  LinearLayout like_us_facebook = (LinearLayout) helpDialog.findViewById(R.id.like_us_facebook);
	  LinearLayout rateApp = (LinearLayout) helpDialog.findViewById(R.id.rate_us);
	  LinearLayout ll_share_app = (LinearLayout) helpDialog.findViewById(R.id.ll_share_app);

	  TextView tv_help_us = (TextView)helpDialog.findViewById(R.id.tv_help_us_title);
	  TextView tvMore = (TextView)helpDialog.findViewById(R.id.tvMore);
	  TextView tvAppShare = (TextView) helpDialog.findViewById(R.id.tvAppShare);
	  TextView tvLike_App = (TextView)helpDialog.findViewById(R.id.tvLike_App);
	  TextView tvRateApp = (TextView)helpDialog.findViewById(R.id.tvRateApp);


	  // The font is read from the app's assets on every call.
	  Typeface font = Typeface.createFromAsset(context.getAssets(), "default.ttf");

	  tv_help_us.setTypeface(font);
	  tvMore.setTypeface(font);
	  tvAppShare.setTypeface(font);
	  tvLike_App.setTypeface(font);
	  tvRateApp.setTypeface(font);

	  ll_more_apps.setOnClickListener(new OnClickListener(){

	   @Override
	   public void onClick(View arg0) {
	    AppLinks.showMoreApps(Invitation_Input.this, 0);
	    helpDialog.cancel();

	   }
	  });
	  ll_share_app.setOnClickListener(new OnClickListener() {

	   @Override
	   public void onClick(View arg0) {
	    AppLinks.shareApp(Invitation_Input.this,
	        Invitation_Input.this.getPackageName());
	    helpDialog.cancel();
	   }
	  });

	  like_us_facebook.setOnClickListener(new OnClickListener(){

	   @Override
	   public void onClick(View arg0) {
	 	  AppLinks.openFacebookPage(Invitation_Input.this);
	    helpDialog.cancel();
	   }
	  });

	  rateApp.setOnClickListener(new OnClickListener()
	  {
	   @Override
	   public void onClick(View v)
	   {
	 	  AppLinks.rateApp(Invitation_Input.this);
	    helpDialog.cancel();
	   }
	  });

	  // Starts from the window's current attributes. Width is three quarters of the first screen
	  // dimension and height is half of the second. For example, 1080 by 1920 gives 810 by 960.
	  helpLayoutParams = new LayoutParams();
	  helpLayoutParams.copyFrom(helpDialog.getWindow().getAttributes());
	  ScreenUtils screenUtils = new ScreenUtils();
	  int[] screenSize = screenUtils.getScreenSize(this);
	  helpLayoutParams.width = screenSize[0]-(screenSize[0]/4);
	  helpLayoutParams.height = (screenSize[1]/2);

	  // The dialog is shown first. After that, its background is made transparent and the size
	  // attributes are applied to its window.
	  helpDialog.show();
	  helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	  helpDialog.getWindow().setAttributes(helpLayoutParams);

	 }





}
