/*
 * Adapts the game engine's IQdSDKAbstract interface to the HDPlatform account and payment SDK. It
 * also drives push registration through MiPushClient, analytics events through ByteDanceAppLog and
 * a comma-separated HTTP stats log. Most entry points take JSON strings, post their work to the UI
 * thread and return at once, and results reach the game through PlatformHelper callbacks posted to
 * the GL thread. HDPlatform reports back through the single mSdkCallback, which updates the shared
 * init, login, age and last-payment fields that the getters read. The expected order is
 * construction (config loading), then _QdinitSDK, then _QdopenLogin; a login that arrives before
 * init finishes is cached and replayed by the first _QdopenLogin.
 */
package com.alleria.xzkr;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.module.framwork.HDCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDPlatform;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxHelper2;
import org.cocos2dx.lib.IQdSDKAbstract;
import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.cocos2dx.lib.PlatformHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlleriaPlatformSDK implements IQdSDKAbstract {
	
	private static final String TAG = "[GameSDK]";
	/**
	 * Endpoint that sendAlleriaLog posts its joined log line to, as the form field log.
	 */
	public static final String HTTP_LOGS			= "http://logs.example/GameStatsHttpLog/write.jsp?";
	public static final int VIVO_FILLET = 0x00000008;//是否是圆角
	public static final int VIVO_NOTCH = 0x00000020;//是否有刘海

	private Activity mContext							= null;
	private String mErrorMsg							= "";
	/**
	 * Config values from the two properties assets, keyed game_id, cp_sid, channelId and appkey; a
	 * key is only present when its value was non-empty, so readers check containsKey before use.
	 */
	private HashMap<String, String> mSdkParamMap	= new HashMap<String, String>();
	private String mSdkDistId = "0";
	private int mSdkSubChannelId = 0;
	private String mSdkSubChannelName = "";
	/**
	 * Set to 2 just before doInitSdk and to 1 right after HDPlatform.init returns; _QdinitSDK only
	 * starts init when it is 0 or -1, and the login branch of mSdkCallback treats 0 or 2 as not
	 * yet initialized.
	 */
	private volatile int mSdkInitState = 0;
	/**
	 * Login result that arrived while init was unfinished; the first _QdopenLogin replays it
	 * instead of opening the SDK login.
	 */
	private volatile boolean mSdkInitLogined 	= false;
	private volatile String mSdkInitLoginUid 	= "";
	private volatile String mSdkInitLoginUName	= "";
	private volatile String mSdkInitLoginToken	= "";
	/**
	 * Cleared by the first _QdopenLogin whichever branch it takes, so the cached init login is
	 * replayed at most once.
	 */
	private volatile boolean mIsFirstLogin 		= true;
	private volatile boolean mHaveLoginSucced = false;
	/**
	 * Reported through _QdgetLoginState and loginCallback: 0 after open-login starts or a logout,
	 * 2 while a login request is pending, 1 on success and -1 on failure.
	 */
	private volatile int mLoginState			= 0;
    private volatile String mLoginUid			= "";
    private volatile String mLoginPlatName		= "";
    private volatile String mLoginToken			= "";
    /**
     * Remembered by _QdopenPay so the pay branch of mSdkCallback can report goods id, name and, on
     * failure, price to analytics, since the failure path reads no data from the SDK result.
     */
    private String mLastPayGoodsBid = "";
    private String mLastPayGoodsName = "";
    private float mLastPayTotalPrice = 0.f;
    private volatile String mSdkAntiJson = "";
    /**
     * Derived from the login age: 0 when the age is 0, 1 for 18 and over, 2 below 18.
     */
    private volatile int 	mSdkAntiStatus	= 0;
    private volatile int 	mSdkRealNameRegStatus	= 0;
    private volatile int 	mSdkRealNameAge			= 0;
    IQdSDKQueryExitCallback mExitViewCallback = null;
    /**
     * Outbound IP fetched on a background thread in doInitSdk and stored on the UI thread; until
     * then sendAlleriaLog writes a blank for $$IP$$.
     */
    public static String mOutIp = "";
    /**
     * Requested by the app.ReqPermissions command and checked by the app.needReqPermissions
     * setting.
     */
    public static final String[] mNeedPermissionList = {
    	Manifest.permission.WRITE_EXTERNAL_STORAGE,
    	Manifest.permission.READ_PHONE_STATE
    };
	
	
	public AlleriaPlatformSDK(Activity activity) {
		// All config loading happens here, so the params map and channel are filled before any
		// other entry point runs.
		_Qdinit(activity);
	}
	
	public void print(String str) {
		Log.i(TAG, str);
	}
	
	public void showFloat(boolean bShow) {
		// The float window is driven by one boolean under show_float_window; logout and user
		// change hide it.
		Bundle bd = new Bundle();
		bd.putBoolean("show_float_window", bShow);
		HDPlatform.getInstance().floatWindow(mContext, bd);
	}

	@Override
	public void _Qdinit(Activity activity) {
		mContext  = activity;
		
        // An empty meta value becomes 0 so sdk.distId reports 0 rather than an empty string.
        mSdkDistId = Cocos2dxHelper2.getAppMetaValue("app.jq.subDistId");
        if( mSdkDistId.equals("") ) {
        	mSdkDistId = "0";
        }
        
        // Each properties asset is read in its own try block, so a missing or unreadable
        // common.properties does not stop the channel and appkey loading below.
        try {
			Properties config = new Properties();
			InputStream in = mContext.getAssets().open("common.properties");
			config.load(in);
			in.close();
			String game_id = config.getProperty("game_id", "");
			if( game_id!=null && !game_id.equals("") ) {
				mSdkParamMap.put("game_id", game_id);
			}
			String cp_sid = config.getProperty("cp_sid", "");
			if( cp_sid!=null && !cp_sid.equals("") ) {
				mSdkParamMap.put("cp_sid", cp_sid);
			}
			print("ParamMap:"+mSdkParamMap.toString());
        }
        catch (Exception e) {
			e.printStackTrace();
		}
        
        try {
			Properties config = new Properties();
			InputStream in = mContext.getAssets().open("xxgame.properties");
			config.load(in);
			in.close();
			String channelId = config.getProperty("channelId", "");
			if( channelId!=null && !channelId.equals("") ) {
				mSdkParamMap.put("channelId", channelId);
			}
			// The name is kept even when empty, and sdk.subChannel then falls back to alleria; a
			// non-numeric channelId, including an empty one, leaves the numeric id at 0.
			mSdkSubChannelName = channelId;
			try {
				mSdkSubChannelId = Integer.valueOf(channelId);
			}
			catch (Exception e) {
				mSdkSubChannelId = 0;
			}
			String appkey = config.getProperty("appkey", "");
			if( appkey!=null && !appkey.equals("") ) {
				mSdkParamMap.put("appkey", appkey);
			}
			print("ParamMap:"+mSdkParamMap.toString());
			// Only reached when xxgame.properties loaded, so analytics gets no channel if that
			// asset is missing.
			ByteDanceAppLog.setChannel(mSdkSubChannelName);
        }
        catch (Exception e) {
			e.printStackTrace();
		}
        
        	
	}

	@Override
	public void _Qdexit() {
		HDPlatform.getInstance().onDestroy(mContext);
	}

	@Override
	public boolean _QdqueryExit(IQdSDKQueryExitCallback callback) {
		
		((MyGameMainActivity)mContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Hands exit handling to the game's own exit view through the common callback
				// sdk.queryExitView with code 1; the method returns false without waiting for it.
				PlatformHelper.commonCallback("sdk.queryExitView", 1, "{}");
			}
		});
		return false;
	}

	@Override
	public String _QdInvoke(final String what, final String jsonInvokeArgs) {
		// Every command runs later on the UI thread and the method returns an empty string at
		// once, so callers get no result or error back; unknown command names do nothing.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if( what.equals("app.ReqPermissions")) {
						((MyGameMainActivity)mContext).reqPermissions(mNeedPermissionList);
					}
					else if( what.equals("sdk.regPushTopic")) {
						JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
						String sTopic = jsonObj.optString("topic");
						// Keeps one topic per prefix: for sTopic server_12 the prefix is server_,
						// each subscribed topic starting with server_ other than server_12 is
						// unsubscribed, then server_12 is subscribed; a topic with no underscore,
						// or one starting with it, does nothing.
						int index = sTopic.indexOf("_");
                        if (index > 0) {
                            String prefix = sTopic.substring(0, index+1);
                            List<String> topics = MiPushClient.getAllTopic(mContext.getApplicationContext());
                            for (String topic : topics) {
                                if (topic.indexOf(prefix) == 0 && !topic.equals(sTopic)) {
                                    MiPushClient.unsubscribe(mContext.getApplicationContext(), topic, null);
                                }
                            }
                            // A bare prefix such as server_ only clears the old topics of that
                            // prefix and subscribes nothing.
                            if( index < sTopic.length()-1 ) {
                            	Log.e(TAG, "Reg dtdgPush topic:"+sTopic);
                            	MiPushClient.subscribe(mContext.getApplicationContext(), sTopic, null);
                            }
                        }
					}
					else if( what.equals("sdk.clearPush")) {
						MiPushClient.clearNotification(mContext.getApplicationContext());
					}
					else if( what.equals("sdk.disablePush")) {
						MiPushClient.disablePush(mContext.getApplicationContext());
					}
					else if( what.equals("sdk.enablePush")) {
						MiPushClient.enablePush(mContext.getApplicationContext());
					}
					else if( what.equals("sdk.appExit")) {
						// The activity is finished and then the whole process ends with exit code
						// 0.
						mContext.finish();
						System.exit(0);
					}
					else if( what.equals("sdk.qqActivity")) {
						JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
						String url = jsonObj.optString("url");
						Intent intent = new Intent();
						// Opens whatever activity handles the url; if none does, startActivity
						// throws and the error is only logged.
						intent.setData(Uri.parse(url));
						try {
							mContext.startActivity(intent);
						}
						catch (Exception e) {
							Log.e(TAG, what + " exception:"+e.toString());
						}
					}
					else if( what.equals("sdk.copyToClipboard")) {
						// The raw argument string, not a parsed JSON field, is copied and echoed
						// in the toast; sdk.copyToClipboard2 copies the same way without the
						// toast.
						copyToClipboard(jsonInvokeArgs);
						Toast.makeText(mContext, "复制成功("+jsonInvokeArgs+")", 1000).show();
					}
					else if( what.equals("sdk.copyToClipboard2")) {
						copyToClipboard(jsonInvokeArgs);
					}
					else if( what.equals("sdk.queryExit")) {
						
					}
					else if( what.equals("sdk.submitExt")) {
						try {
							JSONObject jObject = new JSONObject(jsonInvokeArgs);
							
							// sub_type picks an analytics event: 1 role creation, 2 initial level
							// and gold balance, 3 level-up; any other value sends none.
							int subType = jObject.optInt("sub_type", 0);
							boolean isCreate = jObject.optBoolean("isNewRole");
							boolean binit = jObject.optBoolean("isFirst");
							String userPName = jObject.optString("userpname");
							String roleid = jObject.optString("roleId");
							String rolename = jObject.optString("roleName");
							String serverid = jObject.optString("roleSid");
							int roleLev = jObject.optInt("roleLev");
							String zoneid = jObject.optString("serverId");
							String serverName = jObject.optString("serverName");
							String roleCTime = jObject.optString("roleCTime");
							int roleVipLev = jObject.optInt("action");
							int rolebalance = jObject.optInt("gold");
							// When isFirst is set, the push account, aliases and topics are
							// rebuilt for this role. Example: empty userpname, serverId 7, roleId
							// 1001, roleSid 3 and roleName Ann give account demo_7_1001, aliases
							// 3_Ann and 3_Role1001, and topics channel_demo and server_3.
							if( binit ) {
								List<String> accountlist = new ArrayList<String>();
								if( userPName.equals("") ) {
									accountlist.add("demo_"+zoneid+"_"+roleid);
								}
								else {
									accountlist.add("demo_"+userPName);
								}
								List<String> aliaslist = new ArrayList<String>();
								aliaslist.add(serverid+"_"+rolename);
								aliaslist.add(serverid+"_"+"Role"+roleid);
								List<String> topiclist = new ArrayList<String>();
								topiclist.add("channel_demo");
								topiclist.add("server_"+serverid);
								registerPush(accountlist, aliaslist, topiclist);
							}
							if( subType == 1 ) {
								// The created role is identified by roleSid and roleId joined with
								// an underscore, for example 3_1001.
								String idstr = serverid+"_"+roleid;
								ByteDanceAppLog.onEventCreateGameRole(idstr);
							}
							else if( subType == 2 ) {
								String idstr = "gold";
								ByteDanceAppLog.gameInitInfo(roleLev,idstr,rolebalance,new HashMap<String, Object>());
							}
							else if( subType == 3 ) {
								ByteDanceAppLog.onEventUpdateLevel(roleLev);
							}
						}
						catch (Exception e) {
							Log.e(TAG, what + " exception:"+e.toString());
						}
					}
					else if( what.equals("sdk.sendHDLog")) {
						try {
							JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
							// getJSONArray throws when params is absent; the catch below only logs
							// it, so no log line is sent.
							JSONArray ary = jsonObj.getJSONArray("params");
							String[] strArg = new String[ary.length()];
							for( int i=0; i<ary.length(); i++ ) {
								strArg[i] = ary.getString(i);
							}
							sendAlleriaLog( strArg );
						}
						catch (Exception e) {
							Log.e(TAG, what + " exception:"+e.toString());
						}
					}
					else if( what.equals("sdk.sendBDAppLog")) {
						try {
							JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
							JSONArray ary = jsonObj.getJSONArray("params");
							String[] strArg = new String[ary.length()];
							for( int i=0; i<ary.length(); i++ ) {
								strArg[i] = ary.getString(i);
							}
							// Takes the same params array format as sdk.sendHDLog and hands it
							// unchanged to ByteDanceAppLog.sendAppLog.
							ByteDanceAppLog.sendAppLog(strArg);
						}
						catch (Exception e) {
							Log.e(TAG, what + " exception:"+e.toString());
						}
					}
					else if( what.equals("sdk.showFloat")) {
						showFloat( true );
					}
					else if( what.equals("sdk.hideFloat")) {
						showFloat( false );
					}
					else if( what.equals("BDAppLog.dump")) {
						ByteDanceAppLog.dumpInfo();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return "";
	}
	
	
	/**
	 * Builds one comma-separated line of current time, appkey and app version followed by one
	 * field per argument, and posts it asynchronously; the outcome is only logged. The tokens
	 * $$CH$$, $$IP$$, $$UID$$, $$DEVICE$$ and $$OS$$ are replaced by live values. Example: args
	 * login, $$UID$$ and an empty string, with no appkey loaded and uid u1, give
	 * <time>,yqxx,<version>,login,u1, followed by one space.
	 */
	public void sendAlleriaLog(String args[]) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowtime = sdf.format(new Date(System.currentTimeMillis()));
			String appkey = "yqxx";
			if( mSdkParamMap.containsKey("appkey") ) {
				appkey = mSdkParamMap.get("appkey");
			}
			// Empty values are written as one space, here and for every field below, so no field
			// is left empty between commas.
			if( appkey.equals("") ) {
				appkey = " ";
			}
			String version = "";
			version = Cocos2dxHelper.getVersion();
			if( version.equals("") ) {
				version = " ";
			}
			
			StringBuffer logbuff = new StringBuffer();
			logbuff.append(nowtime).append(",");
			logbuff.append(appkey).append(",");
			logbuff.append(version);
			for( int i=0; i<args.length; i++ ) {
				logbuff.append(",");
				if( args[i].equals("") ) {
					logbuff.append(" ");
				}
				else if( args[i].equals("$$CH$$") ) {
					String ch = "";
					if( mSdkParamMap.containsKey("channelId") ) {
						ch = mSdkParamMap.get("channelId");
					}
					else {
						ch = " ";
					}
					if( ch.equals("") ) {
						ch = " ";
					}
					logbuff.append(ch);
				}
				else if( args[i].equals("$$IP$$") ) {
					String s = mOutIp;
					if( s.equals("") ) {
						s = " ";
					}
					logbuff.append(s);
				}
				else if( args[i].equals("$$UID$$")  ) {
					String s = mLoginUid;
					if( s.equals("") ) {
						s = " ";
					}
					logbuff.append(s);
				}
				else if( args[i].equals("$$DEVICE$$") ) {
					String s = android.os.Build.BRAND + "_"
							+ android.os.Build.DEVICE + "("
							+ android.os.Build.MODEL + ")";
					// Commas in brand, device or model become periods so they cannot split the
					// device into extra log fields.
					s = s.replace(",", ".");
					if( s.equals("") ) {
						s = " ";
					}
					logbuff.append(s);
				}
				else if( args[i].equals("$$OS$$")  ) {
					String s = "android " + android.os.Build.VERSION.RELEASE;
					if( s.equals("") ) {
						s = " ";
					}
					logbuff.append(s);
				}
				else {
					logbuff.append(args[i]);
				}
			}
			// Final copy of the line for the async handlers, which run after this method has
			// returned.
			final String log = logbuff.toString();
			
			RequestParams params = new RequestParams();
			params.put("log", log);
			print("sendAlleriaLog ..."+log);
			// A new client is made per log line; a failure is printed with status, body and error
			// and never retried.
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(HTTP_LOGS, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					super.onFinish();
				};
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					try {
						print("sendAlleriaLog FAIL:"+log+"||statusCode:"+statusCode+"||response:"+(responseBody!=null ? new String(responseBody) : "")+(error!=null ? "||error:"+error.toString() : ""));
						if( error!=null ) error.printStackTrace();
					} catch (Exception e) {
						Log.e(TAG, "sendAlleriaLog onFailure exception:"+e.toString());
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					print("sendAlleriaLog OK:"+log);
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "sendAlleriaLog exception:"+e.toString());
		}
	}

	@Override
	public void _QdinitSDK() {
		
		// Analytics and OAID start on every call, but SDK init only when the state is 0 or -1, so
		// a second call while init is running or done does not init again.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ByteDanceAppLog.init(mContext);
				initOAID();
				if( mSdkInitState==0 || mSdkInitState==-1  ) {
	                mSdkInitState = 2;
	                doInitSdk();
	            }
			}
		});
	}
	
	private void initOAID() {
		// The updater forwards only the oaid to the platform setting app.oaid; vaid and aaid are
		// not used.
		OaidHelper idHelper = new OaidHelper(new OaidHelper.AppIdsUpdater() {
			@Override
			public void OnIdsValid(final String oaid, final String vaid, final String aaid) {
				Log.w(TAG, "init_oaid:"+oaid);
				PlatformHelper.setPlatformSetting("app.oaid",oaid);
			}
			
		});
		
		try {
			idHelper.getDeviceIds(mContext);
		}
		catch (Exception e) {
			Log.e(TAG, "initOAID exception:"+e.toString());
		}
	}
	
	private void doInitSdk() {
		// Init counts as finished as soon as HDPlatform.init returns: the state becomes 1 without
		// waiting for an SDK callback.
		HDPlatform.getInstance().init(mContext, mSdkCallback);
		print("doInitSdk immediately success");
        mSdkInitState = 1;
        
        ((MyGameMainActivity)mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The state is read when the GL runnable runs, not when it was posted, and is sent
                // both through initSDKCallback and as sdk.sdkInitBack with a JSON status such as
                // {"status" : "1"}.
                int ret = mSdkInitState;
                PlatformHelper.initSDKCallback(ret);
                PlatformHelper.commonCallback("sdk.sdkInitBack", ret, "{\"status\" : \"" + Integer.toString(ret) + "\"}");
            }
        });
        
        // The IP lookup runs off the UI thread and its result is written back on the UI thread
        // into the static mOutIp.
        Thread thread = new Thread() {
    		@Override
    		public void run() {
    			String outIp = Cocos2dxHelper2.getOutIpAddress();
    			mContext.runOnUiThread(new Runnable() {
    				public void run() {
    					mOutIp = outIp;
    				}
    			});
    		}
    	};
    	thread.start();
    	// The Handler binds to the calling thread's looper, the UI thread when reached from
    	// _QdinitSDK; the dump runs about 30 ms later.
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ByteDanceAppLog.dumpInfo();
			}
		}, 30);
	}
	
	@Override
	public int _QdgetSDKInitState() {
		return mSdkInitState;
	}

	@Override
	public String _QdgetPlatformSetting(String key) {

    	// Answers with fixed values, loaded config or current state; any unmatched key, and
    	// sdk.param.channelid without a loaded channelId, falls through to an empty string.
    	if( key.equals("sdk.isDebug") ) {
    		return "false";
    	}
        else if( key.equals("sdk.subChannelId") ) {
        	return String.valueOf(mSdkSubChannelId);
        }
        else if( key.equals("sdk.subChannel") ) {
        	return mSdkSubChannelName.equals("") ? "alleria" : mSdkSubChannelName;
        }
        else if( key.equals("sdk.app_id") ) {
        	return "";
        }
        else if( key.equals("sdk.game_id") ) {
        	if( mSdkParamMap.containsKey("game_id") ) {
				return mSdkParamMap.get("game_id");
			}
        	else {
        		// Without a game_id from common.properties the static AlleriaSDKConfig.game_id is
        		// returned.
        		return AlleriaSDKConfig.game_id;
			}
		}
        else if( key.equals("sdk.param.channelid") ) {
			if( mSdkParamMap.containsKey("channelId") ) {
				return mSdkParamMap.get("channelId");
			}
		}
        else if( key.equals("sdk.sdkInitState") ) {
            return String.valueOf(mSdkInitState);
        }
        else if( key.equals("sdk.distId") ) {
            return mSdkDistId;
        }
        else if( key.equals("sdk.needInit") ||
        		key.equals("sdk.needSubmitExt") ||
        		key.equals("sdk.submitExtOnLev")) {
            return "true";
        }
        else if( key.equals("sdk.selfPlatLogin") ) {
            return "false";
        }
        else if( key.equals("sdk.login_uid") ) {
            return mLoginUid;
        }
        else if( key.equals("sdk.login_uname") ) {
            return mLoginPlatName;
        }
        else if( key.equals("sdk.regedPushTopic") ) {
            // Returns every subscribed push topic followed by a semicolon, for example
            // channel_demo;server_3; and an empty string when there are none.
            StringBuilder retStr = new StringBuilder();
            List<String> allTopics = MiPushClient.getAllTopic(mContext.getApplicationContext());
            for (String topic : allTopics) {
                retStr.append(topic).append(";");
            }
            return retStr.toString();
        }
        else if( key.equals("sdk.package") ) {
            try {
                String packagename = "";
                // Finds this process's name by matching its pid in the running process list; an
                // empty string comes back if no entry matches or the lookup throws.
                int pid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        packagename = appProcess.processName;
                        break;
                    }
                }
                return packagename;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        else if( key.equals("sdk.queryLogout") ) {
            return "true";
        }
        else if( key.equals("sdk.needAnti") ) {
			return "false";
		}
        else if( key.equals("sdk.antiData") ) {
			// These reads lock on this object; the values are set by the login branch of
			// mSdkCallback.
			synchronized (this) {
				return ""+mSdkAntiJson;
			}
		}
		else if( key.equals("sdk.antiStatus") ) {
			synchronized (this) {
				return ""+mSdkAntiStatus;
			}
		}
        else if( key.equals("sdk.realNameRegStatus") ) {
        	synchronized (this) {
				return ""+mSdkRealNameRegStatus;
			}
		}
        else if( key.equals("sdk.isSupportRealName") ) {
			return "true";
		}
        else if( key.equals("sdk.isRealName") ) {
			// Real name counts as done for any attestation value above 0 from the login result.
			return mSdkRealNameRegStatus>0 ? "true" : "false";
		}
        else if( key.equals("sdk.getUserAge") ) {
			return String.valueOf(mSdkRealNameAge);
		}
        else if( key.equals("sdk.showSplash") ) {
			return "true";
		}
        else if( key.equals("sdk.queryExit") ) {
			return "false";
		}
        else if (key.equals("sdk.canDelayInit")) {
            return "true";
        }
        else if( key.equals("app.needReqPermissions")) {
        	// Delegates to the activity with the same permission list that app.ReqPermissions
        	// requests.
        	if( ((MyGameMainActivity)mContext).isNeedReqPermissions(AlleriaPlatformSDK.mNeedPermissionList) ) {
        		return "true";
        	}
        	else {
        		return "false";
        	}
        }
        else if( key.equals("app.oaid")) {
        	// mOAID is only filled by _QdsetPlatformSetting with key app.oaid, so this stays empty
        	// until that has run on the UI thread.
        	return mOAID;
        }
        return "";
	}
	/**
	 * Loads android.util.FtFeature by reflection and asks isFeatureSupport about the VIVO_NOTCH
	 * flag; when the class or method is absent or the call throws, the error is logged and false
	 * comes back, because the finally block returns ret in every case.
	 */
	public static boolean hasNotchAtVivo(Context con) {

		boolean ret = false;
		try {
			ClassLoader cl = con.getClassLoader();
			Class FtFeature = cl.loadClass("android.util.FtFeature");

			Class params[] = new Class[1];
			params[0] = int.class;
			Method get = FtFeature.getMethod("isFeatureSupport", params);
			ret = (Boolean) get.invoke(FtFeature, VIVO_NOTCH);

		} catch (ClassNotFoundException e) {
			Log.e("cocos2dx", "hasNotchAtVivo ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("cocos2dx", "hasNotchAtVivo NoSuchMethodException");
		} catch (Exception e) {
			Log.e("cocos2dx", "hasNotchAtVivo Exception");
		} finally {
			return ret;
		}
	}

	/**
	 * Written on the UI thread by _QdsetPlatformSetting and read by _QdgetPlatformSetting for
	 * app.oaid.
	 */
	public String mOAID = "";
	@Override
	public void _QdsetPlatformSetting(final String key, final String value) {
		// Only the key app.oaid is stored; every other key is ignored.
		mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                	if( key.equals("app.oaid")) {
                		mOAID = value;
                	}
                }
                catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
	}

	@Override
	public String _QdgetError(String key) {
		// The key is ignored; the same message is returned for every key.
		return mErrorMsg;
	}
	

	/**
	 * Login goes through _QdopenLogin; this entry does nothing.
	 */
	@Override
	public void _Qdlogin(String args) {
		
	}

	@Override
	public void _QdopenLogin(String args) {
		// Reset on the caller's thread before the UI-thread work sets 2, so a poll of
		// _QdgetLoginState right after this call sees 0 or 2 rather than an old result.
		mLoginState = 0;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mLoginState = 2;
					
					// If the SDK logged in on its own before init finished, the cached credentials
					// are replayed as a success on the first call; every later call opens the SDK
					// login.
					if( mIsFirstLogin && mSdkInitLogined 	) {
                    	mIsFirstLogin = false;
                    	mLoginState = 1;
                    	loginResultSuccess(mSdkInitLoginUName, mSdkInitLoginUid, mSdkInitLoginToken);
                    }
                    else if( mHaveLoginSucced ) {
                    	HDPlatform.getInstance().login(mContext);
                    }
                    else {
                    	HDPlatform.getInstance().login(mContext);
                    }
                    mIsFirstLogin = false;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Posts the success to the game on the GL thread, passing the fields separately and also as a
	 * JSON object with userName, userId and token; if building the JSON fails, userInfo is empty.
	 * mLoginState is read when the runnable runs, not when it is posted.
	 */
	private void loginResultSuccess(final String userName, final String userId, final String token) {
        ((MyGameMainActivity)mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	Log.d(TAG,"loginResultSuccess :");
				String userInfo = "";
				try 
				{
					JSONObject userJson = new JSONObject();
					userJson.put("userName", userName);
					userJson.put("userId", userId);
					userJson.put("token", token);
					userInfo = userJson.toString();
				}
				catch (JSONException e)
				{
					
				}
            	PlatformHelper.loginCallback(mLoginState, userName, userId, token, userInfo);
            }
        });
		
		
	}
	
	/**
	 * Reports failure with empty name, id, token and info, carrying whatever mLoginState holds
	 * when the GL runnable runs.
	 */
	private void loginResultFail() {
		((MyGameMainActivity)mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	PlatformHelper.loginCallback(mLoginState, "", "", "", "");
            }
        });
	}
	
	

	@Override
	public int _QdgetLoginState(String key) {
		return mLoginState;
	}

	@Override
	public void _Qdlogout(String args) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only asks the SDK to log out; the game hears of it later, when mSdkCallback
					// gets the logout result and calls onLogout.
					HDPlatform.getInstance().logout(mContext);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void _QdsetUserInfo(String args) {
		
	}

	@Override
	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void _QdonPause() {
	}

	@Override
	public void _QdonResume() {
	}

	/**
	 * Forwards a logout result code to the game on the GL thread; mSdkCallback calls it with 0
	 * after a logout or user change.
	 */
	public void onLogout(final int ret)
    {
    	Log.d(TAG, "onLogout "+ret);
    	((MyGameMainActivity)mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	PlatformHelper.logoutCallback(ret);
            }
        });
    }

	@Override
	public void _QdopenPay(final String jsonArgs) {
		
		Log.d(TAG,"_QdopenPay: " + jsonArgs);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Missing fields default to empty strings and 0; a missing totalPrice becomes
					// NaN through optDouble and is then sent as the text NaN.
					JSONObject jObject = new JSONObject(jsonArgs);
            		
                    String cpOrderId = jObject.optString("cpOrderId");
                    String cpUserInfo = jObject.optString("cpUserInfo");
                    float totalPrice = (float)jObject.optDouble("totalPrice");
                    String goodsBid = jObject.optString("goodsBid");
                    String productName = jObject.optString("productName");
                    String productDesc = jObject.optString("productDesc");
                    int goodsCount = jObject.optInt("goodsRealCount");
                    String callbackUrl = jObject.optString("callbackUrl");
                    String gameUserRoleId = jObject.optString("gameUserRoleId");
                    String gameUserRoleSid = jObject.optString("gameUserRoleSid");
                    String gameUserRoleName = jObject.optString("gameUserRoleName");
                    String gameUserServerName = jObject.optString("gameUserServerName");
                    
//					pushinfo 使用 “|” 拼接的角色区服id,角色id,order_id
					String pushinfo = gameUserRoleSid + "|" + gameUserRoleId + "|" + cpOrderId;
					// Kept for the pay branch of mSdkCallback; a second order placed before the
					// first result overwrites them.
					mLastPayGoodsBid = goodsBid;
					mLastPayGoodsName = productName;
					mLastPayTotalPrice = totalPrice;
					Bundle bd = new Bundle();
					// The uid comes from the last successful login and is empty if none has
					// happened yet.
					bd.putString("uid", mLoginUid);
					bd.putString("goodsid", goodsBid);
					bd.putString("goodsname", productName);
					bd.putString("goodsprice", String.valueOf(totalPrice));
					bd.putString("areaid", gameUserRoleSid);
					bd.putString("areaname", gameUserServerName);
					bd.putString("roleid", gameUserRoleId);
					bd.putString("rolename", gameUserRoleName);
					bd.putString("pushinfo", pushinfo);
					bd.putString("pay_call_back_url", callbackUrl);
					HDPlatform.getInstance().paymentPlatform(mContext, bd);
					
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void _QdopenUserPanel() {
		
	}

	@Override
	public void _QdplayAnimation() {
		
	}
	
	/**
	 * Single listener for all HDPlatform results: callback_code picks the branch and a state_code
	 * of 1 marks success. A missing or non-integer field throws, and the outer catch drops the
	 * whole result. Branch 101 handles login, 102 and 107 logout or user change, 103 payment, and
	 * any other code is ignored.
	 */
	HDCallback  mSdkCallback = new HDCallback() {
		@Override
		public void onFinished(String json) {
			print(json);
			try {
				JSONObject jb = new JSONObject(json);
				int fun_code = jb.getInt("callback_code");
				int state 	= jb.getInt("state_code");
				switch (fun_code) {
					case 101:
					{
					    try {
                            // The register event is sent once: the stored key BDAppLog.regSended
                            // is checked and then set to 1, and this runs for every login result,
                            // success or not.
                            if (Cocos2dxHelper2.getIntegerForKey("BDAppLog.regSended", 0) == 0) {
                                ByteDanceAppLog.onEventRegister("default", true);
                                Cocos2dxHelper2.setIntegerForKey("BDAppLog.regSended", 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
						if( state==1 ) {
							print("sdk do login success");
							String sdkuid = jb.getString("uid");
							String sdktoken = jb.getString("token");
							// An empty uid leaves the switch before any state changes, so the game
							// gets neither a success nor a failure callback.
							if(sdkuid.equals("")) {
								print("sdk_login_uid empty! break!");
								break; 
							}
								mLoginUid = sdkuid; 
								mLoginPlatName = sdkuid;
								mLoginToken = sdktoken;
								mHaveLoginSucced = true;
								int age = jb.optInt("age",0);
								mSdkRealNameAge = age;
								// Example: age 16 gives status 2, age 25 gives 1, and an absent or
								// 0 age gives 0.
								mSdkAntiStatus = (age==0) ? 0 : (age>=18) ? 1 : 2;
								mSdkRealNameRegStatus	= jb.optInt("attestation",0);
								print("platformuid is:"+sdkuid );
								print("platformuname is:"+sdkuid );

							ByteDanceAppLog.setUserUniqueID(sdkuid);

							mLoginState = 1;
							// While init is unfinished the credentials are cached for the first
							// _QdopenLogin to replay; otherwise the game is told right away.
							if( mSdkInitState==0 || mSdkInitState==2) {
								print("sdk_login_callback but NOT init!");
								mSdkInitLogined 	= true;
								mSdkInitLoginUid 	= sdkuid;
								mSdkInitLoginUName	= sdkuid;
								mSdkInitLoginToken	= sdktoken;
								
							}
							else {
								loginResultSuccess(sdkuid, sdkuid, sdktoken);
							}

							ByteDanceAppLog.onEventLogin("default", true);
						}
						else {
							print("sdk do login fail");
							// Set before loginResultFail so the GL callback carries -1.
							mLoginState = -1;
							loginResultFail();
							ByteDanceAppLog.onEventLogin("default", false);
						}
					}
						break;
					case 102:
					{
						// Logout and user change are handled the same way: hide the float window,
						// reset the login state to 0 and report 0 to the game.
						if( state==1 ) {
							print("sdk do logout success");
							showFloat(false);
							mLoginState = 0;
							onLogout(0);
						}
					}
						break;
					case 107:
					{
						if( state==1 ) {
							print("sdk do change_user success");
							showFloat(false);
							mLoginState = 0;
							onLogout(0);
						}
					}
						break;
					case 103:
					{
						if( state==1 ) {
							// Copied into a local so the GL runnable reports the bid that was
							// current when the result arrived.
							String goodsBid = mLastPayGoodsBid;
							print("sdk do pay success"+goodsBid);
							final JSONObject dataParam = jb.getJSONObject("data");
							final String data_str = dataParam.toString();
							String order_id = dataParam.getString("order_id");
							String paytype = dataParam.getString("paytype");
							String goodsprice = dataParam.getString("goodsprice");
							// The amount comes from the result's goodsprice text; a value that
							// does not parse throws, and the outer catch then skips both the
							// purchase event and payCallback.
							float amount = Float.parseFloat(goodsprice);
							ByteDanceAppLog.onEventPurchase("gift", mLastPayGoodsName, mLastPayGoodsBid, 1, paytype, "¥", true,amount );
							try {
								((MyGameMainActivity)mContext).runOnGLThread(new Runnable() {
									@Override
									public void run()
									{
										String payResult = "";
										try 
										{
											JSONObject resultJson = new JSONObject();
											// The game gets payState 1, the goods bid and the SDK
											// data object as a JSON string nested in this JSON.
											resultJson.put("payState", 1);
											resultJson.put("goodsBid", goodsBid);
											resultJson.put("data", data_str);
											payResult = resultJson.toString();
										} 
										catch (JSONException exp)
										{
											
										}
										PlatformHelper.payCallback(1, payResult);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							// A failed payment only goes to analytics, with the remembered price
							// and paytype unknown; the game receives no payCallback.
							float amount = mLastPayTotalPrice;
							ByteDanceAppLog.onEventPurchase("gift", mLastPayGoodsName, mLastPayGoodsBid, 1, "unknown", "¥", false,amount );
						}
					}
						break;
					
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * 注册推送
	 *
	 * @param accountlist 实现账号功能
	 * @param aliaslist 实现别名功能
	 * @param topiclist  实现主题功能
	 */
	public void registerPush(List<String>accountlist,List<String> aliaslist ,List<String>topiclist) {

		 // Makes each registered set match its wanted list: entries registered but not listed are
		 // removed, listed ones not yet registered are added, and ones in both are left alone.
		 // Example: registered topics channel_demo and server_3 with topiclist channel_demo and
		 // server_5 unsubscribe server_3 and subscribe server_5.
		 List<String> allAccounts = MiPushClient.getAllUserAccount(mContext.getApplicationContext());
		 List<String> allAliases = MiPushClient.getAllAlias(mContext.getApplicationContext());
	     List<String> allTopics = MiPushClient.getAllTopic(mContext.getApplicationContext());

		for (String s : allAccounts) {
			boolean found=false;
			for (String fs : accountlist) {
				if( s.equals(fs) ) {
					found=true;
					break;
				}
			}
			if( !found ) {
				MiPushClient.unsetUserAccount(mContext.getApplicationContext(), s, null);
			}
		}
		// Comparisons use the snapshots taken on entry, which are not updated, so a duplicate in
		// the wanted list that is not yet registered is added once per occurrence.
		for (String s : accountlist) {
			boolean found=false;
			for (String fs : allAccounts) {
				if( s.equals(fs) ) {
					found=true;
					break;
				}
			}
			if( !found ) {
				Log.e(TAG, "Reg dtdgPush account:"+s);
	    		MiPushClient.setUserAccount(mContext.getApplicationContext(), s, null);
			}
		}

		for (String s : allAliases) {
	    	boolean found=false;
	    	for (String fs : aliaslist) {
	    		if( s.equals(fs) ) {
	    			found=true;
	    			break;
	    		}
	    	}
	    	if( !found ) {
				MiPushClient.unsetAlias(mContext.getApplicationContext(), s, null);
	    	}
	    }
	    for (String s : aliaslist) {
	    	boolean found=false;
	    	for (String fs : allAliases) {
	    		if( s.equals(fs) ) {
	    			found=true;
	    			break;
	    		}
	    	}
	    	if( !found ) {
	    		Log.e(TAG, "Reg dtdgPush alias:"+s);
	    		MiPushClient.setAlias(mContext.getApplicationContext(), s, null);
	    	}
	    }

		    
	    for (String s : allTopics) {
	    	boolean found=false;
	    	for (String fs : topiclist) {
	    		if( s.equals(fs) ) {
	    			found=true;
	    			break;
	    		}
	    	}
	    	if( !found ) {
	    		MiPushClient.unsubscribe(mContext.getApplicationContext(), s, null);
	    	}
	    }
	    for (String s : topiclist) {
	    	boolean found=false;
	    	for (String fs : allTopics) {
	    		if( s.equals(fs) ) {
	    			found=true;
	    			break;
	    		}
	    	}
	    	if( !found ) {
	    		Log.e(TAG, "Reg dtdgPush topic:"+s);
	    		MiPushClient.subscribe(mContext.getApplicationContext(), s, null);
	    	}
	    }
		
	}
	
	/**
	 * Returns 0 as soon as the copy is posted to the UI thread, before the clipboard is set, and
	 * -1 only if posting throws; the clipboard service comes from Cocos2dxActivity.getContext
	 * rather than mContext.
	 */
	public int copyToClipboard(final String text) {  

        try { 
        	Log.d("cocos2dx","copyToClipboard "+text);
            Runnable setClipRunnable = new Runnable() { 

                @Override 
                public void run() { 
                    ClipboardManager clip = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(  
                            Context.CLIPBOARD_SERVICE); 
                    ClipData clipData = ClipData.newPlainText("Copied Text", text);
                    clip.setPrimaryClip(clipData);
                } 
            }; 
            mContext.runOnUiThread(setClipRunnable);  
        } catch (Exception e) { 
            e.printStackTrace(); 
            return -1; 
        } 
  
        return 0; 
    } 

	@Override
	public void _QdonReqPermFinish() {
		((MyGameMainActivity)mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	// Tells the game, through app.ReqPermissionsFinish with code 1, that the
            	// permission request has ended; which permissions were granted is not passed on.
            	PlatformHelper.commonCallback("app.ReqPermissionsFinish", 1, "{}");
            	
            }
        });
	}

	@Override
	public void _QdSendStatistic(String type) {
	}

	@Override
	public void _QdSendExtendInfo(String key, String value) {
	}

    @Override
    public String _QdgetPlatformId() {
        // Fixed platform id, the same text that sdk.subChannel falls back to.
        return "alleria";
    }
}
