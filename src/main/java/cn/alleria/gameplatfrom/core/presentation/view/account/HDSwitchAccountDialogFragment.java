/*
 * Lets the user pick one of the accounts saved in the host activity's database and log back in
 * with that account's stored uid and token, without typing credentials. The host activity must be
 * HDMainDialogFragmentActivity, since every database call and fragment switch goes through that
 * cast. A dropdown popup lists the saved accounts, and each row has a delete icon. Row clicks in
 * the adapter post Messages to a Handler, which either shows the chosen name or deletes the record
 * and reloads the list. Login checks the token over HTTP: a success goes either to a certification
 * fragment or to the platform login listener, and a failure falls back to the password login
 * fragment.
 */
package cn.alleria.gameplatfrom.core.presentation.view.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.module.db.HDAccDto;
import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.LoginInfoDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.AppInfoUtils;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.NetWorkUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;

import java.util.List;

public class HDSwitchAccountDialogFragment extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener{

	/**
	 * Set in onAttach and cast to HDMainDialogFragmentActivity wherever the database or fragment
	 * switching is needed.
	 */
	private Activity mActivity;
	private Bundle mBundle;
	
	/** 登陆按钮 */
	private Button mLoginBtn;
	/** 其他号码登陆按钮 */
	private Button mOtherLoginBtn;
	/** 选择安钮 */
	private ImageButton mSelectTv;
	/** 选中的账号名 */
	private TextView mSelectName;
	private AlertDialog.Builder mAlertDialog;
	/**
	 * Holds the accounts loaded by getAccList(5), and is shared with the adapter. After a deletion
	 * it is replaced by a fresh load, so the adapter must be handed the new reference.
	 */
	private List<HDAccDto> mList; 
	/** 点击选择,选中的位置 */
	private int mSelIndex = 0;
	/**  删除选择的位置*/
	private int mDelIndex = 0;
	private RelativeLayout mRelat; 
	/**
	 * Width of the account-name row as measured on the first layout pass. The popup uses it so the
	 * dropdown is exactly as wide as the row it hangs from.
	 */
	private int popWidth;
	
	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;
	private ListView listView = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_dialog_switch_account"), container, false);
		// initView must run before initData, because initData writes the first account name into
		// mSelectName.
		initView(view);
		initData();
		initEvent();
		return view;
	}
	

	@Override
	protected void initView(View view) {
		mLoginBtn = (Button) view.findViewById(ResourcesUtil.getId("hd_sdk_switch_account_login_Button"));
		mOtherLoginBtn = (Button) view.findViewById(ResourcesUtil.getId("hd_sdk_switch_account_other_login_Button"));
		mSelectTv = (ImageButton) view.findViewById(ResourcesUtil.getId("hd_sdk_switch_account_name_Buttom"));
		mSelectName = (TextView) view.findViewById(ResourcesUtil.getId("hd_sdk_switch_account_name_TextView"));
		mRelat = (RelativeLayout) view.findViewById(ResourcesUtil.getId("hd_sdk_switch_account_name_RelativeLayout"));
		// The row's width is only known after layout, so the popup is built here. The listener
		// removes itself so the popup is built once. It fires after onCreateView has returned, so
		// initData has already filled mList when the adapter is created.
		mRelat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mRelat.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				popWidth = mRelat.getWidth();
				initPopuWindow();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		mBundle = getArguments();
		AppInfoUtils.getButtonState(mActivity);
		// The same getAccList(5) call is repeated after a deletion, so both loads follow the same
		// rule.
		mList = ((HDMainDialogFragmentActivity) mActivity).getmHDDBMaster().getAccList(5);
		// With no saved accounts the name stays blank, and a login click then returns early.
		if(!mList.isEmpty()){
			String accountName = mList.get(mSelIndex).getmAcc();
			mSelectName.setText(accountName);
			
		}
	}

	/**
	 * 初始化事件
	 */
	protected void initEvent() {
		mLoginBtn.setOnClickListener(this);
		mOtherLoginBtn.setOnClickListener(this);
		mSelectTv.setOnClickListener(this);
		// Needs the fragment's dialog to exist at onCreateView time, which holds when the fragment
		// is shown as a dialog.
		getDialog().setOnKeyListener(this);
	}

	/**
	 * 切换账号 
	 */
	public static HDSwitchAccountDialogFragment newInstance(Bundle bundle){
		HDSwitchAccountDialogFragment dialogFragment = new HDSwitchAccountDialogFragment();
		dialogFragment.setArguments(bundle);
		dialogFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return dialogFragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog closes the whole host activity, not just this fragment.
		mActivity.finish();
	}

	
	@Override
	public void onClick(View v) {
		// Views are matched by comparing their ids with resource ids looked up by name at runtime.
		if(v.getId() == ResourcesUtil.getId("hd_sdk_switch_account_close_ImageButton")){
			mActivity.finish();
		}else if(v.getId() == ResourcesUtil.getId("hd_sdk_switch_account_login_Button")){
			try {
				if(mList.isEmpty()){
					return;
				}
				// Reads the entry at mSelIndex, which is set by a row click or reset to 0 after a
				// deletion.
				String uid 		=  mList.get(mSelIndex).getmUID();
				String token 	=  mList.get(mSelIndex).getmToken();
				String account	=  mList.get(mSelIndex).getmAcc();
				// Without a network the user gets a toast and no request is sent.
				if(!NetWorkUtils.isNetworkConnected(mActivity)){
					Toast.makeText(mActivity, ResourcesUtil.getString("hd_sdk_error_common_net"), Toast.LENGTH_SHORT).show();
					return;
				}
				tokenValidate(uid, token,account);
			} catch (Exception e) {
				HDLog.e(e);
			}
			
		}else if(v.getId() == ResourcesUtil.getId("hd_sdk_switch_account_other_login_Button")){
			((HDMainDialogFragmentActivity)mActivity).changeDialogFragment("HDResgisrForPhoneFragment", null);
		}else if(v.getId() == ResourcesUtil.getId("hd_sdk_switch_account_name_Buttom")){		
			popupWindwShowing();
		}
	}	
	
	/**
	 * Binds each HDAccDto to a dropdown row. It never changes the list itself; clicks are posted
	 * to the handler as message 1 (select) or 2 (delete), with the row position in the bundle.
	 */
	class OptionsAdapter extends BaseAdapter {
		private Activity activity = null;
		private Handler handler = null;
		
		 private List <HDAccDto> list; 
		
		public OptionsAdapter(Activity activity, Handler handler,
				List<HDAccDto> list) {
			this.activity = activity;
			this.handler = handler;
			this.list = list;
		}
		public void setList(List<HDAccDto> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep their ViewHolder in the view tag, but the click listeners are
		 * replaced on every bind. That way a row reused for, say, position 3 reports 3 and not its
		 * old position.
		 */
		public View getView(final  int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(activity).inflate(
						ResourcesUtil.getLayout("hd_sdk_dialog_switch_account_drop_down_pop_item"), null);
				holder.textView = (TextView) view.findViewById(ResourcesUtil.getId("hd_sdk_dialog_switch_account_drop_down_pop_item_account_TextView"));				
				holder.imageView2 = (ImageView) view.findViewById(ResourcesUtil.getId("hd_sdk_dialog_switch_account_drop_down_pop_item_del_ImageView"));	
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String accountName = list.get(position).getmAcc();
			holder.textView.setText(accountName);
			holder.textView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Message message = new Message();
					Bundle bundle = new Bundle();
					
					// mSelIndex changes here, at once, so a later login uses this account even
					// before the handler updates the label.
					mSelIndex = position;
					bundle.putInt("selIndex", mSelIndex);
					message.setData(bundle);
					message.what = 1;
					handler.sendMessage(message);
				}
			});
			holder.imageView2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDelIndex = position;
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("delIndex", mDelIndex);
					message.setData(bundle);
					message.what = 2;
					handler.sendMessage(message);			
				}
			});
			return view;
		}
	}
	
	/**
	 * Caches a row's child views, stored as the row's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	class ViewHolder {
		TextView textView;
		ImageView imageView1;
		ImageView imageView2;
	}

	/**
	 * Builds the dropdown from mList. It is focusable, so it takes touches and keys while shown.
	 */
	private void initPopuWindow() {
		
		View view = mActivity.getLayoutInflater().inflate(
				ResourcesUtil.getLayout("hd_sdk_dialog_switch_account_drop_down_pop"), null);
		listView = (ListView) view
				.findViewById(ResourcesUtil.getId("hd_sdk_dialog_switch_account_drop_down_pop_ListView"));
		optionsAdapter = new OptionsAdapter(mActivity,handler, mList);
		listView.setAdapter(optionsAdapter);

		selectPopupWindow = new PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		selectPopupWindow.setOutsideTouchable(true);
		// Setting a background together with setOutsideTouchable lets a touch outside the popup
		// close it.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		optionsAdapter.notifyDataSetChanged();
	
	}
	
	/**
	 * Created on the main thread, so messages from row clicks are handled there and may touch
	 * views. Message 1 shows the chosen name and closes the popup. Message 2 deletes the record
	 * and reloads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message mesage) {

			Bundle b = null;
			switch (mesage.what) {
			case 1:
				b = mesage.getData();
				int selIndex = b.getInt("selIndex");				
				String accountName =	mList.get(selIndex).getmAcc();
				mSelectName.setText(accountName);
				popupWindwDismiss();
				break;
				case 2:
				b = mesage.getData();
				 int delIndex = b.getInt("delIndex");
				 ((HDMainDialogFragmentActivity) mActivity).getmHDDBMaster().
				 delete(mList.get(delIndex));
				// Reloads from the database rather than removing the entry locally, so the list
				// matches what is stored. For example, with three accounts, deleting index 1
				// reloads two, and the selection moves to index 0.
				mList =  ((HDMainDialogFragmentActivity) mActivity).getmHDDBMaster().getAccList(5);
				 if(!mList.isEmpty()){
					 mSelIndex = 0;
					 String accountNameDel =	mList.get(0).getmAcc();
					 mSelectName.setText(accountNameDel);
				 }else{
					 // The last account is gone, so the flow moves to phone registration and this
					 // dialog closes.
					 mSelectName.setText("");
					 ((HDMainDialogFragmentActivity)mActivity).changeDialogFragment("HDResgisrForPhoneFragment", null);
					 dismiss();
				 }
				 // The adapter still points at the old list, so it must be given the reloaded one
				 // before it is refreshed.
				 optionsAdapter.setList(mList);
				 optionsAdapter.notifyDataSetChanged();
				 
				 break;
			}
		}
	};
	public void popupWindwShowing() {
		// Shows the popup under the name row, shifted up 3 pixels so the two edges overlap.
		selectPopupWindow.showAsDropDown(mRelat,0, -3);
	}

	public void popupWindwDismiss() {
		selectPopupWindow.dismiss();
	}
	
	/**
	 * Checks the stored uid and token with the server, showing a loading dialog from onStart until
	 * either result arrives. The timeout callback does nothing.
	 */
	private void tokenValidate(final  String uid,final String token, final String account) {
		HDHttpRequest.tokenValidate(mActivity, uid, token, new HDHttpRequest.OnRequestListener<LoginInfoDto>() {
			
				@Override
				public void onStart() {
					((HDMainDialogFragmentActivity)mActivity).showLoadingDialogFragment("",  new HDLoadingDialogFragment.TimeOutListener() {
						@Override
						public void dismiss() {
						}
					});
				}
				@Override
				public void onSuccess(int code, LoginInfoDto result) {
					((HDMainDialogFragmentActivity)mActivity).hideLoadingDialogFragment();
					String uid        = result.getUid();
					String token      = result.getToken();
					String username   = result.getUsername();
					String nickname   = result.getNickname();
					String phone      = result.getPhone();
					String age        = result.getAge();
					String name       = result.getName();
					int type          = result.getType();
					int attestation   = result.getAttestation();
					// The certification step applies only when the stored autonym URL setting is
					// non-empty and the result has attestation 0. In that case the full result is
					// passed to the certification fragment as "sp_user_info". Every other success
					// goes straight to the login listener.
					if (!"".equals(SettingSPUtil.getAutonym_URL(mActivity))) {
						if(attestation==0){//未认证通过
							Bundle bundle = new Bundle();
							bundle.putSerializable("sp_user_info", result);
							((HDMainDialogFragmentActivity)mActivity).changeDialogFragment("HDCertificationFragment",bundle);			
						}else{
							HDOfficialMobile.getInstance().mHDLoginListener.onSuccess(mActivity, username, uid, token, nickname, phone,type,attestation,age,name);	
						}
					}else{
						HDOfficialMobile.getInstance().mHDLoginListener.onSuccess(mActivity, username, uid, token, nickname, phone,type,attestation,age,name);	
					}
				}
				@Override
				public void onFailed(int errorCode, String errorMessage) {
					((HDMainDialogFragmentActivity)mActivity).hideLoadingDialogFragment();
					// On failure, the password login fragment opens with this account name filled
					// in under "account", and the server's message is shown as a toast.
					Bundle bundle = new Bundle();
					bundle.putString("account",account);
					((HDMainDialogFragmentActivity)mActivity).changeDialogFragment("HDLoginDialogFragment", bundle);
					Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the dialog stays open. Back is let through only when
		// the button state is "0"; other keys are never consumed.
		if(keyCode ==  KeyEvent.KEYCODE_BACK ){
			return !"0".equals(AppInfoUtils.getButtonState(mActivity));
		}
		return false;
	}
}
