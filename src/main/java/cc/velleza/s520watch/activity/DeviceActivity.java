/*
 * Settings screen for the currently selected watch: it shows or hides rows by the device type ID,
 * pushes key-lock, sleep-time, remote power, phone-number, rename, factory-reset, password and
 * logout requests through the inherited apiConnector, and keeps its switches and text fields in
 * step with the server. Each request is an ApiAction whose request() builds a parameter map and
 * posts it through ApiClient, and whose response() receives a ReturnValue and updates this screen.
 * The device detail is fetched again on every onResume and after the key-lock, sleep-time and
 * phone-number requests, so those controls show the server's state rather than what the user last
 * tapped. VellezaConfig holds the shared current device and user that nearly every step reads.
 */
package cc.velleza.s520watch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.s520watch.R;
import cc.velleza.s520watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.ApiAction;
import cc.velleza.s520watch.config.VellezaApplication;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.util.AccountHistory;
import cc.velleza.s520watch.util.ApiClient;
import cc.velleza.s520watch.util.ApiConnector;
import cc.velleza.s520watch.util.ContextUtil;
import cc.velleza.s520watch.util.DateUtils;
import cc.velleza.s520watch.util.DbConstants;
import cc.velleza.s520watch.util.ToastUtil;
import cc.velleza.s520watch.entity.Device;
import cc.velleza.s520watch.entity.ReturnValue;
import cc.velleza.s520watch.entity.SHX520Device_Config;
import cc.velleza.s520watch.entity.User;
import cc.velleza.s520watch.service.PopMessageService;
import cc.velleza.s520watch.view.SwitchView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivity extends BaseActivity {
	
	/**
	 * Created only after a successful password change, to save the new password for the login name
	 * under DbConstants' database.
	 */
	AccountHistory loginInfoStore; 
	String loginName;         //登录名
	String oldPassword;       //旧密码
	String newPassword;       //新密码
	/**
	 * Warranty end date from the device detail; loadDeviceInfo fills it and formats it into
	 * outDatetimeView.
	 */
	Date outDatetime;         //设备过保日期
	PopupWindow changePwdPopup;
	TextView outDatetimeView;
	
	private RelativeLayout textPushLayout;
	private RelativeLayout timingPowerLayout;
	private RelativeLayout powerLayout;
	private RelativeLayout modeLayout, offlineLayout;
	private Button powerOffButton, powerOnButton;
	private TextView logoutText;
	
	
	/**
	 * True while the phone-number panel (moreLayout) is hidden; ClickButton flips it on each
	 * toggle_btn click.
	 */
	private boolean collapsed = true;
	private LinearLayout moreLayout = null;
	private ImageButton helpButton = null;
	private ImageButton moreButton = null;
	SwitchView powerSwitch;
	SwitchView keyLockSwitch;
	/**
	 * Last SHX520 config returned by loadDeviceDetail; null until the first load returns, or when
	 * the detail has no config, and the switch listeners refuse to send while it is null.
	 */
	SHX520Device_Config deviceConfig;
	private SwitchView messagePushSwitch = null;
	private RelativeLayout toastLayout = null;
	private RelativeLayout factoryResetLayout = null;
	private RelativeLayout feedbackLayout = null;     //意见反馈
	private RelativeLayout aboutLayout = null;        //关于
	private RelativeLayout changePwdLayout = null;    //修改密码
	
	Button deviceNameButton = null;
	PopupWindow renamePopup = null;
	EditText renameEdit = null;
	/**
	 * Starts as the inflated rename dialog and is reassigned to the password dialog each time
	 * toastLayout is clicked; renamePopup keeps the view it was given in onCreate.
	 */
	View renameView = null;
	private Button renameOkButton = null;
	private Button renameCancelButton = null;
	private View popupAnchor = null;
	private ImageButton toggleButton = null;
	
	EditText buttonNo1Edit = null;
	EditText buttonNo2Edit = null;
	EditText sosNoEdit = null;
	EditText listenNoEdit = null;
	private Button saveButton = null;
	
	/**
	 * Set by the rename dialog's OK button just before updateDeviceName reads it into the request
	 * map.
	 */
	String deviceName;//要修改的设备名称
	
	Intent intent = null;
	
	private List<User> userList = new ArrayList<User>();
	
	
	/**
	 * Binds every view, wires the listeners, hides or shows rows by device type, fills the version
	 * label and starts the warranty-date load; the device detail itself is loaded from onResume,
	 * which runs after this.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_setting);
		
		textPushLayout = (RelativeLayout) findViewById(R.id.text_push);//消息推送
		timingPowerLayout = (RelativeLayout) findViewById(R.id.time_power);//定时开关机
		powerLayout =(RelativeLayout) findViewById(R.id.remote_power);
		modeLayout = (RelativeLayout) findViewById(R.id.rlt_device_mode);//切换模式
		offlineLayout = (RelativeLayout) findViewById(R.id.rlt_offline_map);
		logoutText=(TextView) findViewById( R.id.tvLogout);
		powerOffButton=(Button) powerLayout.findViewById(R.id.power_off);
		powerOnButton=(Button) powerLayout.findViewById(R.id.power_on);
		
		powerSwitch=(SwitchView) timingPowerLayout.findViewById(R.id.time_power_swtich);
		
		textPushLayout.setOnClickListener(clickListener);
		keyLockSwitch = (SwitchView) findViewById(R.id.switch_device_lock);
		modeLayout.setOnClickListener(clickListener);
		timingPowerLayout.setOnClickListener(clickListener);
		powerOffButton.setOnClickListener(clickListener);
		powerOnButton.setOnClickListener(clickListener);
 
	 
		// Logout asks for confirmation first; only the positive button sends the request.
		logoutText.setOnClickListener( new OnClickListener() {
			
			public void onClick(View arg0) {
				AlertDialog.Builder builder= new AlertDialog.Builder(DeviceActivity.this);
				builder.setTitle( "注销" ).setMessage( "是否退出当前账号" );
				builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				} ).setPositiveButton( "确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// The logout post goes out with a null parameter map, so only the endpoint
						// that Api.getApi resolves from the id decides what is removed.
						apiConnector.execute( Api.WeiXin_RemoveAllUser,new ApiAction() {
							
							@Override
							public Object request(int id_context) {
								return postLogout(id_context);
							}
							
							
							public String  postLogout(int id_context) {
								return apiClient.post(Api.getApi(id_context), null, String.class, context);
							}
							
							@Override
							public void response(ReturnValue rv) {
								// Runs on every response, successful or not, so the local logout
								// happens even if the server call fails.
								VellezaConfig.Logout(context, null);
								
							}
						},null);
						
					}
				} );
				builder.show();
			}
		} );
		
		
		// Sends klock 1 when switched on and 0 when off; nothing is sent while deviceConfig is
		// still null, and a hint toast is shown instead.
		keyLockSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(View view, final boolean isChecked) {
				log.debug( "switch_device_lock", "shx520Config=" + String.valueOf( deviceConfig ) );
				if (deviceConfig != null) {
					final Map map = new HashMap();
					map.put( "Serialnumber", VellezaConfig.getCurDeviceSerialnumber() );
					map.put( "klock", isChecked ? 1 : 0 );
					log.debug( "switch_device_lock", "test1" );
					apiConnector.execute( Api.SHX520KeylockSet, new ApiAction() {
						
						@Override
						public Object request(int id_context) {
							return postKeyLock(id_context);
						}
						
						public String postKeyLock(int id_context) {
							return apiClient.post(Api.getApi(id_context), map, String.class, DeviceActivity.this.context);
						}
						
						@Override
						public void response(ReturnValue rv) {
							log.debug( "SHX520KeylockSet", "test4" );
							if (rv.isSuccess) {
								ToastUtil.show( context, rv.result.toString() );
							}
							// Reloads the detail whatever the result, so keyLockSwitch is reset to
							// the state the server reports.
							loadDeviceDetail();
						}
					} ,null);
				}
				else {
					ToastUtil.showResource( context, R.string.hint_device_config_nodata );
				}
			}
		} );
		// Toggling the sleep switch resends the stored on and off times together with the new
		// flag, so the times come from deviceConfig, not from user input.
		powerSwitch.setOnSwitchChangeListener( new SwitchView.OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(View view, final boolean isChecked) {
				log.debug( "switch_sleep", "shx520Config=" + String.valueOf( deviceConfig ) );
				if (deviceConfig != null) {
					// An empty time is replaced by " : ", which splits into two single spaces;
					// those are the markers the defaults below test for.
					String str_powerOnTime = TextUtils.isEmpty( deviceConfig.getPowerOnTime() ) ? " : " : deviceConfig.getPowerOnTime();
					String str_powerOffTime = TextUtils.isEmpty( deviceConfig.getPowerOffTime() ) ? " : " : deviceConfig.getPowerOffTime();
					String[] powerOnTime=str_powerOnTime.split( ":" ); 
					String[] powerOffTime=str_powerOffTime.split( ":" ); 
					final Map map = new HashMap();
					map.put( "Serialnumber", VellezaConfig.getCurDeviceSerialnumber() );
					map.put( "flag",  isChecked ? 1 : 0  );
					// Example: power-on "08:30" gives OpenHour 8 and OpenMin 30, while an empty
					// power-off time gives CloseHour 11 and CloseMin 30; if a part is not a
					// number, that put and the ones after it are skipped and the request goes out
					// with the keys set so far.
					try {
						map.put( "OpenHour", " ".equals( powerOnTime[0] ) ? 6 : Integer.valueOf( powerOnTime[0] ) );
						map.put( "OpenMin", " ".equals( powerOnTime[1] ) ? 0 : Integer.valueOf( powerOnTime[1] ) );
						map.put( "CloseHour", " ".equals( powerOffTime[0] ) ? 11 : Integer.valueOf( powerOffTime[0] ) );
						map.put( "CloseMin", " ".equals( powerOffTime[1] ) ? 30 : Integer.valueOf( powerOffTime[1] ) );
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					log.debug( "switch_sleep", "test1" );
					apiConnector.execute( Api.SHX520SetSleepTime, new ApiAction() {
						@Override
						public Object request(int id_context) {
							return postSleepTime(id_context);
						}
						
						public String postSleepTime(int id_context) {
							return apiClient.post( Api.getApi(id_context), map, String.class, DeviceActivity.this.context);
						}

						@Override
						public void response(ReturnValue rv) {
							log.debug( "switch_sleep", "test4" );
							if (rv.isSuccess) {
								ToastUtil.show( context, rv.result.toString() );
							}
							// As with the key lock, the reload makes powerSwitch follow the
							// server's PowerState rather than the tap.
							loadDeviceDetail();
						}
					},null );
				} 
				else {
					ToastUtil.showResource( context, R.string.hint_device_config_nodata );
				}
			}
			
		} );
		
		
		//根据设备类型设置可用模块
		if(VellezaConfig.CurDevice!=null){
			// Types not listed here keep the visibility set in the layout, and with no current
			// device the whole block is skipped.
			switch (VellezaConfig.CurDevice.getDeviceTypeID()) {
			// Type 27 hides the push, timing-power and remote-power rows and leaves the rest as
			// laid out.
			case 27:
				textPushLayout.setVisibility(View.GONE);
				timingPowerLayout.setVisibility(View.GONE);
				powerLayout.setVisibility(View.GONE);
				break;
			// Types 36 and 40 show all three rows; whether they can be used depends on the online
			// state checked next.
			case 36:
			case 40:
				textPushLayout.setVisibility(View.VISIBLE);
				timingPowerLayout.setVisibility(View.VISIBLE);
				powerLayout.setVisibility(View.VISIBLE);
				// Online state 1 disables the timing row and both power buttons, hides the sleep
				// switch and shows error_device_nontime; this is decided once here and is not
				// rechecked on resume.
				if (VellezaConfig.CurDevice.getDeviceOnLineState() == 1) {
					timingPowerLayout.setEnabled( false );
					powerSwitch.setVisibility( View.GONE );
					powerOffButton.setEnabled( false );
					powerOnButton.setEnabled( false );
					Toast.makeText( context, R.string.error_device_nontime, Toast.LENGTH_LONG ).show();
				}
				else {
					powerSwitch.setVisibility( View.VISIBLE );
					timingPowerLayout.setEnabled(true);
					powerOffButton.setEnabled( true );
					powerOnButton.setEnabled( true );
				}
				break;
			// Type 41 hides offline map, mode, push and timing rows and shows the logout text
			// instead.
			case 41:
				offlineLayout.setVisibility( View.GONE );
				logoutText.setVisibility( View.VISIBLE );
				modeLayout.setVisibility(View.GONE);
				textPushLayout.setVisibility( View.GONE );
				timingPowerLayout.setVisibility( View.GONE );
				break;
			// Types 43 and 44 show the mode and remote-power rows; in online state 1 they also
			// hide the key-lock switch, which types 36 and 40 leave alone.
			case 43:
			case 44:
				modeLayout.setVisibility(View.VISIBLE);
				textPushLayout.setVisibility( View.GONE );
				timingPowerLayout.setVisibility(View.GONE);
				powerLayout.setVisibility(View.VISIBLE);
				if (VellezaConfig.CurDevice.getDeviceOnLineState() == 1) {
					timingPowerLayout.setEnabled( false );
					keyLockSwitch.setVisibility( View.GONE );
					powerSwitch.setVisibility( View.GONE );
					powerOffButton.setEnabled( false );
					powerOnButton.setEnabled( false );
					Toast.makeText( context, R.string.error_device_nontime, Toast.LENGTH_LONG ).show();
				}
				else {
					keyLockSwitch.setVisibility( View.VISIBLE );
					powerSwitch.setVisibility( View.VISIBLE );
					timingPowerLayout.setEnabled(true);
					powerOffButton.setEnabled( true );
					powerOnButton.setEnabled( true );
				}
				break;
			}
		}
		// Panel with the four phone-number fields, opened and closed by the toggle_btn case in
		// ClickButton.
		moreLayout = (LinearLayout) findViewById(R.id.rlMore);
		
		helpButton = (ImageButton) findViewById(R.id.ibHelp);
		helpButton.setVisibility(View.GONE);
		moreButton = (ImageButton) findViewById(R.id.ibMore);
		
		deviceNameButton = (Button)findViewById(R.id.btn_device_name);
		if(VellezaConfig.CurDevice!=null){
		deviceNameButton.setText(VellezaConfig.CurDevice.getDeviecName());
		}
		toggleButton = (ImageButton)findViewById(R.id.tbn_expanded);
		
		
		// The rename dialog is inflated once here and reused for every rename; its buttons get
		// their listeners only when btn_device_name is clicked.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		renameView=inflater.inflate( R.layout.dialog_rename, null );
		// The window's decor view serves as the anchor for centring the rename popup, because a
		// PopupWindow needs some view in the window to show against.
		popupAnchor = getWindow().getDecorView();
		renameOkButton = (Button) renameView.findViewById( R.id.renameOkButton );
		renameCancelButton = (Button) renameView.findViewById( R.id.renameCancelButton );
		renameEdit = (EditText)renameView.findViewById( R.id.renameEdit );
		
		buttonNo1Edit = (EditText) findViewById(R.id.et_buttonno1);
		buttonNo2Edit = (EditText) findViewById(R.id.et_buttonno2);
		sosNoEdit = (EditText) findViewById(R.id.et_sosno);
		listenNoEdit = (EditText) findViewById(R.id.et_listenno);
		saveButton = (Button)findViewById(R.id.btn_save_phone);
		
		messagePushSwitch = (SwitchView) findViewById(R.id.switch_pushmessage);

		changePwdLayout = (RelativeLayout) findViewById(R.id.rlt_changpassword);
		//设置版本号
		 TextView versionText = (TextView) findViewById(R.id.tv_newversion);
		    // Reads this app's own versionName; if the package lookup throws, the label keeps its
		    // layout text.
		    PackageManager manager = context.getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				String version = info.versionName ;
				// A null versionName is shown as the literal text "null" rather than left blank.
				if(version==null)
					version="null";
				versionText.setText(getResources().getString(R.string.title_setting_about)+" "+version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		    
		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
		aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
		factoryResetLayout = (RelativeLayout) findViewById(R.id.rlt_logout);
		toastLayout = (RelativeLayout) findViewById(R.id.toast_layout);
		outDatetimeView = (TextView) findViewById (R.id.out_date_time);
		// One-off fetch of the detail just for the warranty date; the rest of the detail is loaded
		// separately by onResume.
		loadDeviceInfo();
		
		// 修改密码弹窗
		toastLayout.setOnClickListener( new OnClickListener() {
			
			// The password dialog is built on the toastLayout row; changePwdLayout only shows a
			// "forbidden" toast.
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
				renameView = inflater.inflate( R.layout.dialog_changepassword, null );	
				// A fresh popup and view are made on every click; on a 1080 x 1920 screen it is
				// 900 x 1280, centred and shifted 100 px down.
				changePwdPopup = new PopupWindow( renameView, getScreenWidth()*5/6, getScreenHeight()*2/3 );	
				changePwdPopup.setFocusable( true );
				changePwdPopup.setOutsideTouchable( true );	
				changePwdPopup.showAtLocation( v, Gravity.CENTER, 0, 100 );
				Button button_ok = (Button) renameView.findViewById( R.id.renameOkButton );
				Button button_cancel = (Button) renameView.findViewById( R.id.renameCancelButton );
				final EditText newPwdEdit =(EditText)renameView.findViewById( R.id.newpwd_et ); 
				final EditText oldPwdEdit =(EditText)renameView.findViewById( R.id.oldpwd_et ); 
				// loginName is captured when the dialog opens, and changePassword and the
				// saved-account update both use it.
				loginName = VellezaConfig.curUser.getLoginName();
				button_ok.setOnClickListener( new OnClickListener() {	
					public void onClick(View v) {
						// An empty new password stops here with a toast; the old password is not
						// checked in that case.
						if(  newPwdEdit.getText().toString().equals("") || newPwdEdit.getText() == null  ){
							Toast.makeText( context, getResources().getString( R.string.title_devices_newpassword_no_null ), Toast.LENGTH_SHORT ).show();
						}else{
							newPassword = newPwdEdit.getText().toString();
							oldPassword = oldPwdEdit.getText().toString();
							// 旧密码与当前登录密码不符
							 if ((VellezaConfig.curUser == null || !oldPassword.equals(VellezaConfig.curUser.getPassWord()))) {
								Toast.makeText(context,getResources().getString(R.string.title_setting_secpwdfalse),
										Toast.LENGTH_SHORT).show();
							} else {
								// Reads loginName, oldPassword and newPassword from the fields, so
								// they must be set first, as above.
								changePassword();
							}
						}
					}
				} );
				button_cancel.setOnClickListener( new OnClickListener(){	
					public void onClick(View v) {
						changePwdPopup.dismiss();
					}
				} );
			}
		} );
		
		aboutLayout.setOnClickListener( new OnClickListener() {		
			public void onClick(View v) {
				intent = new Intent(DeviceActivity.this,AboutActivity.class);  	
				openActivity( intent );
			}
		} );
		
		feedbackLayout.setOnClickListener( new OnClickListener(){
			public void onClick(View v) {
				intent = new Intent(DeviceActivity.this,FeedBackActivity.class);  	
				openActivity( intent );
			}
		} );
		
		
		// 恢复出厂设置
		factoryResetLayout.setOnClickListener( new OnClickListener(){	
			// Factory reset runs only from the confirm button; the cancel button's listener does
			// nothing, and the builder's default behaviour closes the dialog.
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder( context );
				builder.setTitle( getResources().getString( R.string.title_setting_resetdevice ) ).setMessage( getResources().getString( R.string.title_setting_resetconfirm ) );
				builder.setPositiveButton( getResources().getString( R.string.alert_confirm ), new DialogInterface.OnClickListener() {
					
					
					public void onClick(DialogInterface arg0, int arg1) {
						factoryReset();
						
					}
				} ).setNegativeButton( getResources().getString( R.string.alert_cancel ), new DialogInterface.OnClickListener() {
					
					
					public void onClick(DialogInterface dialog, int which) {
						
					}
				} );
				builder.show();
			}
		} );
		
		changePwdLayout.setOnClickListener( new OnClickListener(){
			public void onClick(View v) {
				// This row only shows the title_setting_has_forbid toast; the working password
				// dialog is opened from toastLayout.
				Toast.makeText( DeviceActivity.this, getResources().getString( R.string.title_setting_has_forbid ), Toast.LENGTH_SHORT ).show(); 
			}
		} );
		
		// The push switch starts from whether PopMessageService is running now, not from the saved
		// isMessagePush value.
		if(ContextUtil.isServiceRunning(this, PopMessageService.class)){
			messagePushSwitch.setSwitchStatus( true );
		}
		else{
			messagePushSwitch.setSwitchStatus( false );
		}
		// Sized 5/6 of the screen width and 1/3 of its height, for example 900 x 640 on 1080 x
		// 1920; setFocusable lets renameEdit receive keyboard input.
		renamePopup = new PopupWindow( renameView, getScreenWidth() * 5 / 6, getScreenHeight() /3);
		renamePopup.setFocusable(true);
		bindBackButton();
	    // Turning push on starts a repeating alarm broadcast through ContextUtil with 12000L;
	    // turning it off cancels the alarm built from the same action and extra.
	    messagePushSwitch.setOnSwitchChangeListener( new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View v, final boolean state) {
				try {
					// Same action and OPTION extra in both branches, so the intent used to cancel
					// matches the one used to start.
					Intent messageIntent = new Intent(XSKSystemBroadcastReceiver.ACTION_ALARM);	
					// 设置要执行的操作
					messageIntent.putExtra("OPTION", 1);
					// Called before the alarm is changed; an exception here skips the alarm and
					// the isMessagePush write, because both follow inside the same try.
					setPushServiceEnabled(state);
					if (state) {
						ContextUtil.startAlarm(context, messageIntent,12000L);// 开启广播
						log.verbose("onSwitchChanged()", "定时服务开启");
					}

					else {
						ContextUtil.cancelAlarm(context, messageIntent);// 结束服务
						log.verbose("onSwitchChanged()", "定时服务关闭");
					}
                  
					// Saves the user's choice under isMessagePush; this screen's initial switch
					// state does not read it back.
					VellezaConfig.putInConfig(context, "isMessagePush",state);//根据用户选择记录
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    } );
		
	}
	
	  /**
	   * Reloads the detail each time the screen comes to the front, so changes made in
	   * TimingPowerManageActivity or elsewhere show up on return.
	   */
	  @Override
		protected void onResume() {
		super.onResume();
		  loadDeviceDetail();
	  }
	  
	  /**
	   * Shared handler for the push row, timing row and the two remote power buttons, told apart
	   * by view id.
	   */
	  private OnClickListener clickListener = new OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_push://消息推送
				openActivity( new Intent(context, TextPushActivity.class) );
				break;
            
			case R.id.time_power://定时开关机
				Intent setTime_offIntent=new Intent(context,TimingPowerManageActivity.class);
				// Passes the last loaded deviceConfig, which is null if the detail has not
				// returned yet.
				setTime_offIntent.putExtra( "config", deviceConfig);
				openActivity(setTime_offIntent);
				break;
			case R.id.power_on://远程开机
				// Unlike the enable state set in onCreate, this reads the device's current online
				// state at click time; only state 0 sends the request.
				if(VellezaConfig.CurDevice!=null&&VellezaConfig.CurDevice.getDeviceOnLineState()==0){
					// Power on sends power 0 and power off sends power 1, as these two cases are
					// written.
					requestPowerSet(0);
				}else{
					Toast.makeText( context, R.string.error_device_nontime, Toast.LENGTH_LONG ).show();
				}
	
				break;
			case R.id.power_off://远程关机
				if(VellezaConfig.CurDevice!=null&&VellezaConfig.CurDevice.getDeviceOnLineState()==0){
					requestPowerSet(1);
				}else{
					Toast.makeText( context, R.string.error_device_nontime, Toast.LENGTH_LONG ).show();
				}
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts the serial number and the power value; a successful reply is shown as a toast and
	 * nothing else is reloaded.
	 */
	private void requestPowerSet(final int power) {
		apiConnector.execute(Api.SHX520RemotePowerSet, new ApiAction() {
			@Override
			public Object request(int id_context) {
				return postPowerSet(id_context);
			}
			public String postPowerSet(int id_context) {
				Map map = new HashMap();
				map.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
				map.put("power", power);
				return apiClient.post(Api.getApi(id_context), map, String.class,context);
			}
			@Override
			public void response(ReturnValue rv) {				
				if (rv.isSuccess) {
					ToastUtil.show(context, rv.result.toString());
				}
			}
		},null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}
	
	
	/**
	 * The ibMore button is used as the back button and closes the screen.
	 */
	protected void bindBackButton() {
		moreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeActivity();
			}
		});
	}
	
	//UI事件
	public void ClickButton(View v){
		// Handles the panel toggle and the device-name button; the saved-phone and rename OK
		// listeners are set here, replacing any earlier ones, so one click sends at most one
		// request.
		switch (v.getId()) {
		case R.id.toggle_btn:
			// collapsed true means the phone-number panel is hidden. The first click shows it and
			// sets the flag to false.
			if(collapsed){
				moreLayout.setVisibility(View.VISIBLE);
				collapsed = false;
				toggleButton .setImageResource(R.drawable.checkbox_enable);
				
				// Attached each time the panel is opened, so saving works only after the panel has
				// been expanded at least once.
				saveButton.setOnClickListener( new OnClickListener() {
					public void onClick(View v) {
						saveCallPhones();
					}
				} );
			}
			else{
				moreLayout.setVisibility(View.GONE);
				collapsed = true;
				toggleButton .setImageResource(R.drawable.checkbox_unchecked);
			}
			break;
			
		case R.id.btn_device_name:
			// Shows the single rename popup built in onCreate and then rebinds its buttons.
			renamePopup.showAtLocation(popupAnchor, Gravity.CENTER, 0, 0);
			renameOkButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The name is shown and set on VellezaConfig.CurDevice before the server
					// answers, and it is kept whatever the reply is.
					deviceName = renameEdit.getText().toString();
					// A null text becomes "" so the button, VellezaConfig.CurDevice and the
					// request all get the same string.
					deviceName = deviceName==null ? "":deviceName;
					deviceNameButton.setText(deviceName);
					//修改当前设备列表中的名称
					if(VellezaConfig.CurDevice!=null){
						// The name is written to the shared current device first, and
						// updateDeviceName then reads deviceName for the request map.
						VellezaConfig.CurDevice.setDeviecName(deviceName);
						updateDeviceName();
						renameEdit.setText("");
						renamePopup.dismiss();
						
					}else{
						Toast.makeText(DeviceActivity.this, getResources().getString(R.string.title_devices_enable), Toast.LENGTH_SHORT).show();
					}
					renameEdit.setText("");
					renamePopup.dismiss();
				}
			});		
					
			renameCancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					renamePopup.dismiss();
				}
			});
			break;
		default:
			break;	
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}//关闭

	/**
	 * Finishes the activity whatever its position in VellezaApplication.activityList.
	 */
	protected void closeActivity() {
		int position = VellezaApplication.activityList.indexOf(this);
		if (position > 0)
			finish();
		else
			finish();
	}
	
	// 修改手机号码
	public void saveCallPhones() {
			// Sends the four phone fields exactly as typed, empty strings included, together with
			// the current device serial number read here.
			Map  map = new HashMap();		
			String serialnumber = VellezaConfig.CurDevice
					.getSerialnumber();// 获取设备序列号
			String buttonNo1 = buttonNo1Edit.getText().toString();
			String buttonNo2 = buttonNo2Edit.getText().toString();
			String SOSNo = sosNoEdit.getText().toString();
			String listenNo = listenNoEdit.getText().toString();

			// 储存要发送到服务器的数据...

			map.put("Serialnumber", serialnumber);
			map.put("ButtonNo1", buttonNo1);
			map.put("ButtonNo2", buttonNo2);
			map.put("SOSNo", SOSNo);
			map.put("ListenNo", listenNo);
			
			// isSuccessed casts the raw reply to String and defers to the base check; on success
			// the detail is reloaded so the fields show what the server stored.
			apiConnector.execute(Api.SHX520SetManyPhoneConfig, new ApiAction() {			
				@Override
				public boolean isSuccessed(Object obj) {
					return checkResponse((String) obj);
				}
				@Override
				public Object request(int id_context) {
					return postPhoneConfig(id_context);
				}
				public String postPhoneConfig(int id_context) {
					return ApiClient.getInstance().post(
							Api.getApi(id_context),
							map, String.class, context);
				}				
				@Override
				public void response(ReturnValue rv) {
					if (rv.isSuccess) {
						Toast.makeText(DeviceActivity.this,
								rv.result.toString(), Toast.LENGTH_SHORT)
								.show();
						loadDeviceDetail();
					} 
				}
				public boolean checkResponse(String resultstr) {
					if (super.isSuccessed(resultstr)) {
						return true;
					}
					return false;
				}
				
			}, null);

	}
	
	// 修改设备名称
	public void updateDeviceName() {
		// Uses its own ApiConnector instance from getInstance rather than the inherited
		// apiConnector; the name was already applied locally before this is called.
		ApiConnector connector = ApiConnector.getInstance(context);
		final Map map = new HashMap();
		
	//设备名称的数据
		if(VellezaConfig.CurDevice!=null){
		// With no current device the map stays empty and is still posted.
		map.put("Serialnumber", VellezaConfig.CurDevice.getSerialnumber());
		map.put("DeviceName", deviceName);
		}
		connector.execute(Api.UpdateDeviceName, new ApiAction() {
			
			@Override
			public boolean isSuccessed(Object obj) {
				String resultstr = (String) obj;
				if(super.isSuccessed(resultstr)){
					return true;
				}
				return false;
			}
			
			@Override
			public Object request(int id_context) {//action的请求数据作为api请求的数据
				return postDeviceName(id_context);
			}
			
			public String postDeviceName(int id_context) {
				return ApiClient.getInstance().post(Api.getApi(id_context),
						map, String.class, DeviceActivity.this.context);
			}
			
			@Override
			public void response(ReturnValue rv) {
				// A successful reply is read but not shown or used; nothing on screen depends on
				// it.
				if (rv.isSuccess) {
					String str_rv = (String) rv.result;
				}
			}
		},null);
	}

	   /**
	    * Fetches the full device detail and redraws the key-lock and sleep switches and the four
	    * phone fields from its SHX520 config.
	    */
	   void loadDeviceDetail() {
			apiConnector.execute(Api.GetDeviceDetial, new ApiAction() {
		        @Override
		        public Object request(int id_context) {
		        	return fetchDeviceDetail(id_context);
		        }
				
				public Device fetchDeviceDetail(int id_context) {
					log.info("LoadDeviceDetailTask","LoadDeviceDetailTask开始获取设备信息...");
					Map map = new HashMap();
					// Restores curUser from the context's stored objects before the post when it
					// has been lost.
					if(VellezaConfig.curUser == null){
						VellezaConfig.curUser = (User) context.getObject("curUser");
					}
					map.put("SerialNumber", VellezaConfig.getCurDeviceSerialnumber());
					return ApiClient.getInstance().post(
							Api.getApi(id_context), map, Device.class,context);
				}
				@Override
				public void response(ReturnValue rv) {
                   // The result is cast and logged before isSuccess is checked, so a failed call
                   // logs whatever result it carries.
                   Device result = (Device)rv.result;
                   log.info("loadDeviceDetail()", "获取完毕！result: " + result);
					if (rv.isSuccess) {
					    SHX520Device_Config shx520Config = result.getSHX520Device_Config();
					    boolean haveData = shx520Config != null;
					    // deviceConfig is overwritten even with null, which makes the switch
					    // listeners refuse to send until a later load returns a config.
					    deviceConfig = shx520Config;
					    if (haveData) {
							// The work mode is pushed into VellezaConfig on every successful load,
							// not only when it changes.
							VellezaConfig.switchWorkMode( context, shx520Config.getWorkMode() );
							// Only set when a config exists; without one, powerSwitch keeps its
							// previous state while keyLockSwitch is forced off below.
							powerSwitch.setSwitchStatus( deviceConfig.getPowerState() == 1 ); //开关机按钮
					    }
					    keyLockSwitch.setSwitchStatus( haveData && deviceConfig.getKeyLockState() == 1 ); //键盘锁
					    
					    // Each field falls back to "" when there is no config or the number is
					    // null, so old values are cleared instead of kept.
					    buttonNo1Edit.setText( haveData && shx520Config.getButtonNo1() != null ? shx520Config.getButtonNo1() : "" );
					    buttonNo2Edit.setText( haveData && shx520Config.getButtonNo2() != null ? shx520Config.getButtonNo2() : "" );
					    sosNoEdit.setText( haveData && shx520Config.getSOSNo() != null ? shx520Config.getSOSNo() : "" );
					    listenNoEdit.setText( haveData && shx520Config.getListenNo() != null ? shx520Config.getListenNo() : "" );//监听号码
					}
				}	
			},null);
		}
	
		   /**
		    * Posts only the serial number; on success it shows a toast and changes nothing stored
		    * on the phone.
		    */
		   public void factoryReset(){
				final Map map = new HashMap();
				map.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
				apiConnector.execute(Api.SHX520Factory, new ApiAction() {			
					@Override
					public boolean isSuccessed(Object obj) {
						return checkResponse((String) obj);
					}
					@Override   
					public Object request(int id_context) {
						return postFactoryReset(id_context);
					}
					public String postFactoryReset(int id_context) {
						return ApiClient.getInstance().post(
								Api.getApi(id_context),
								map, String.class, context);
					}				
					@Override
					public void response(ReturnValue rv) {
						if (rv.isSuccess) {
							Toast.makeText(DeviceActivity.this, getResources().getString(R.string.title_setting_factoryreset), Toast.LENGTH_SHORT)
									.show();
						} 
					}
					public boolean checkResponse(String resultstr) {
						if (super.isSuccessed(resultstr)) {
							return true;
						}
						return false;
					}
					
				}, null);
	   }
	 
	   /*修改密码*/
	   public void changePassword(){
		   // Sends the login name with the old and new passwords; the local saved copies are
		   // updated only after the server reports success.
		   final Map map = new HashMap();  
			map.put("LoginName", loginName);
			map.put("old_pwd", oldPassword);
			map.put("new_pwd", newPassword);
			
	        
			apiConnector.execute( Api.UpdatePassword, new ApiAction() {					
					@Override
					public boolean isSuccessed(Object obj) {
						String resultstr = (String) obj;
						if(super.isSuccessed(resultstr)){
							return true;
						}
						return false;
					}
					
					@Override
					public Object request(int id_context) {//action的请求数据作为api请求的数据
						return postPasswordChange(id_context);
					}
					
					public String postPasswordChange(int id_context) {
						return ApiClient.getInstance().post(Api.getApi(id_context),map, String.class, DeviceActivity.this.context);
					}
					
					@Override
					public void response(ReturnValue rv) {
						if (rv.isSuccess) {
							Toast.makeText(context, context.getResources().getString(R.string.title_devices_sucess_changpsd), Toast.LENGTH_SHORT).show();
							// The account store is opened only on the success path, and
							// saveAccount below writes the new password for the matching login.
							loginInfoStore=new AccountHistory( context, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION, 3 );
								// SimpleUserInfoList is a JSON array text in the systemSet
								// settings; a missing value is treated as an empty array, and "[]"
								// is written back.
								String simpUsers=(String) getSetting( "systemSet", "SimpleUserInfoList" );		
									try {
										JSONArray array = simpUsers == null ? new JSONArray() : new JSONArray( simpUsers );	
										JSONArray array_result = new JSONArray();
										for(int i=0;i<array.length();i++) {
											JSONObject jsonObject=(JSONObject) array.get( i );
											String storedLoginName=(String) jsonObject.get( "LoginName" );
											User userNew=new User();
									// Only entries whose LoginName equals loginName get the new
									// PassWord; the others are copied through unchanged.
									if(storedLoginName.equals( loginName )) {
												userNew.setLoginName( loginName );
												userNew.setPassWord( newPassword );
												jsonObject.put( "PassWord", newPassword );	
												VellezaConfig.curUser.setPassWord( newPassword );
												putSetting( "systemSet", "curUser", userNew );
												loginInfoStore.saveAccount( storedLoginName, newPassword, 1 );//更新为新的密码
											}
									// Every entry goes into array_result at its original index, so
									// the list is rewritten in full with the same order and
									// length.
									array_result.put(i,jsonObject);
									
									}
							// The whole list is written back after the loop; a JSONException on
							// any entry skips this write and leaves the popup open.
							putSetting("systemSet", "SimpleUserInfoList", array_result.toString());
							Toast.makeText(context, getResources().getString(R.string.title_setting_factoryreset), Toast.LENGTH_SHORT).show();
							changePwdPopup.dismiss();

										
								
								}catch (JSONException e) {
										e.printStackTrace();
								}
					
						} 
					}
					public boolean checkResponse(String resultstr) {
						if (super.isSuccessed(resultstr)) {
							return true;
						}
						return false;
					}
					
				},null);
	   }
	   
	   /**
	    * Second fetch of the same detail endpoint as loadDeviceDetail, used only for the warranty
	    * date shown in outDatetimeView.
	    */
	   public void loadDeviceInfo(){
			apiConnector.execute( Api.GetDeviceDetial, new ApiAction() {
				@Override
				public Object request(int id_context) {
					return fetchDeviceOutDate(id_context);
				}

				public Device fetchDeviceOutDate(int id_context) {			
					log.info("LoadDeviceDetailTask","LoadDeviceDetailTask开始获取设备信息...");
					Map map = new HashMap();
					if(VellezaConfig.curUser == null){
						VellezaConfig.curUser = (User) context.getObject("curUser");
					}
					map.put("SerialNumber", VellezaConfig.getCurDeviceSerialnumber());
					return ApiClient.getInstance().post(
							Api.getApi(id_context), map, Device.class,context);
				}

				@Override
				public void response(ReturnValue rv) {
					Device result = (Device)rv.result; 
					log.info("loadDeviceDetail()", "获取完毕！result: " + result);
					if (rv.isSuccess) {
                        outDatetime  = result.getOutDatetime();
                        // Formatted as year-month-day, for example 2 March 2025 becomes
                        // "2025-03-02", and appended to the title_device_out_time text.
                        String out_date_time = DateUtils.format("yyyy-MM-dd", outDatetime);
						outDatetimeView.setText( getResources().getString( R.string.title_device_out_time ) + out_date_time );
					}
				}
			}, null );
	   }
	            
	}
