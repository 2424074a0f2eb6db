/*
 * Shows the current user's recharge records in a dialog whose list loads more rows each time the
 * user scrolls to its end. onCreateView finds the views, and initListView sets up scroll loading
 * and the list. initData then reads the uid and token from stored user info, binds mData to
 * OrderAdapter and requests the first page with the host's loading dialog; later pages come from
 * the scroll callback without the dialog. requestOrderList appends each result to mData, advances
 * mPageNo and tells the pull list whether more data remains. The host must be
 * HDUserCentreActivity, because the request callbacks cast mActivity to it to show and hide the
 * loading dialog.
 */
package cn.alleria.gameplatfrom.core.presentation.view.usercenter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.PayListDto;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDLoadingDialogFragment;
import cn.alleria.gameplatfrom.core.presentation.view.adapter.OrderAdapter;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.NetWorkUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;
import cn.alleria.gameplatfrom.core.widgets.pullrefresh.PullToRefreshBase;
import cn.alleria.gameplatfrom.core.widgets.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 充值记录
 */
public class HDPayOrderListFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Set in onAttach and used as the Context for stored user info, the adapter and toasts, and as
	 * the host cast in the request callbacks.
	 */
	private Activity mActivity;
	private View mTitle;
	private TextView mTitleName;
	private ImageButton mCloseImgBtn;
	private ImageButton mBackImgBtn;

	private ListView mListView;

	/**
	 * The uid and token are read once in initData and sent with every page request.
	 */
	private String mUID;
	private String Token;

	/* 分页加载数据显示 */
	private String mPageNo = "1";
	/* 充值记录数据 每次请求到的数据条数 */
	private int mListSize;

	private OrderAdapter mAdapter;

	/**
	 * Backing list shared with mAdapter; pages are only appended and never cleared, so rows
	 * accumulate across loads.
	 */
	private List<PayListDto> mData;

	/**
	 * True from a request's onStart callback until its onSuccess or onFailed; while it is set,
	 * requestOrderList returns at once, so scroll loads cannot overlap.
	 */
	private boolean mLoading;

	/**
	 * Formats the last-updated label as month-day and 24-hour time, with no year.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private PullToRefreshListView mPullListView = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_dialog_usercenter_paylist"), container,
				false);
		
		mBackImgBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("hd_sdk_user_centre_paylist_back"));
		mPullListView = (PullToRefreshListView) view.findViewById(ResourcesUtil
				.getId("hd_sdk_pull_listView"));
		// initListView must run before initData, because initData sets the adapter on mListView,
		// which only initListView obtains from the pull view.
		initListView();
		initData();
		initEvent();
		return view;
	}

	@Override
	protected void initView(View view) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {
		getArguments();
		mUID = SPUserInfoUtil.getUid(mActivity);
		Token = SPUserInfoUtil.getToken(mActivity);

		mData = new ArrayList<PayListDto>();
		mAdapter = new OrderAdapter(mActivity, mData);
		// The adapter reads mData directly, so later addAll calls only need notifyDataSetChanged.
		mListView.setAdapter(mAdapter);

		// The first page is requested with isDialog true, so the host's loading dialog covers it.
		requestOrderList(mPageNo, true);
	}

	@Override
	protected void initEvent() {
		mBackImgBtn.setOnClickListener(this);
	}

	/**
	 * 初始化listView
	 */
	private void initListView() {

		// Only scroll-to-end loading is on; pull-down refresh and the pull-up gesture are off,
		// which is why onPullDownToRefresh does nothing.
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setPullRefreshEnabled(false);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtils.isNetworkConnected(mActivity)) {
							// Later pages load without a dialog, using the page number advanced by
							// the last success.
							requestOrderList(mPageNo, false);

						} else {
							// When offline no request is sent; a hint is shown and the pull-up
							// state is ended.
							Toast.makeText(
									mActivity,
									ResourcesUtil
											.getString("hd_sdk_net_error_hint2"),
									Toast.LENGTH_SHORT).show();
							mPullListView.onPullUpRefreshComplete();
						}
					}
				});

		// The label is set once here and is not refreshed after later loads.
		setLastUpdateTime();
		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(0);
		mListView.setDivider(new ColorDrawable( ResourcesUtil.getColor("hd_sdk_fecc2c")));
		mListView.setDividerHeight(1);
		mListView.setVerticalScrollBarEnabled(true);

	}

	/**
	 * 更新刷新时间
	 */
	private void setLastUpdateTime() {
		String text = mDateFormat.format(new Date(System.currentTimeMillis()));
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourcesUtil.getId("hd_sdk_user_centre_paylist_back")) {
			dismiss();
		} else if (view.getId() == ResourcesUtil.getId("hd_sdk_user_centre_title_textview")) {
			mListView.setSelection(0);
		}
	}

	public static HDPayOrderListFragment newInstance(Bundle args) {
		HDPayOrderListFragment navigationFragment = new HDPayOrderListFragment();
		navigationFragment.setArguments(args);
		navigationFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return navigationFragment;
	}

	/**
	 * 获取充值记录
	 * 
	 * @param pageNO
	 * @param isDialog
	 */
	private void requestOrderList(final String pageNO, final boolean isDialog) {

		// Drops a call made while another request is in flight, for example a second scroll before
		// the first page returns.
		if (mLoading) {
			HDLog.e("requestOrderList ing");
			return;
		}

		HDLog.d("requestOrderList");

		HDHttpRequest.payOrderList(mActivity, mUID, Token, pageNO,
				new HDHttpRequest.OnRequestListener<ArrayList<PayListDto>>() {

					@Override
					public void onSuccess(int code, ArrayList<PayListDto> lists) {
						// The flag is cleared before anything that can throw, so a failure inside
						// the try still allows the next load.
						mLoading = false;
						if (isDialog && !mActivity.isFinishing()) {
							((HDUserCentreActivity) mActivity).hideLoadingDialogFragment();
						}
						try {

							// A null lists throws here and is only logged by the catch below.
							mData.addAll(lists);
							mAdapter.notifyDataSetChanged();

							// The page number moves by 5 on each success: 1, then 6, then 11. The
							// string is parsed back to an int every time.
							mPageNo = String.valueOf(Integer.parseInt(mPageNo) + 5);
							mPullListView.onPullUpRefreshComplete();

							// A page with fewer than 5 rows, for example 3, marks the end and
							// stops scroll loading; an empty page also ends it.
							if (lists.size() < 5) {
								mPullListView.setHasMoreData(false);
							}
							if (lists.size() == 0) {
								mPullListView.setHasMoreData(false);
							}
						} catch (Exception e) {
							HDLog.e(e);
						}
					}

					@Override
					public void onStart() {
						// Sets the in-flight flag and shows the dialog only for the first,
						// dialog-backed load; the timeout listener does nothing.
						mLoading = true;
						if (isDialog && !mActivity.isFinishing()) {
							if (!((HDUserCentreActivity) mActivity).isFinishing()) {
								((HDUserCentreActivity) mActivity).showLoadingDialogFragment("",
										new HDLoadingDialogFragment.TimeOutListener() {

											@Override
											public void dismiss() {

											}
										});
							}
						}
					}

					@Override
					public void onFailed(int code, String errorContent) {
						mLoading = false;
						if (isDialog && !mActivity.isFinishing()) {
							((HDUserCentreActivity) mActivity).hideLoadingDialogFragment();
						}
						HDLog.e("onFailure:content=" + errorContent);

						// A failure leaves mPageNo unchanged, so the next scroll asks for the same
						// page again.
						mPullListView.onPullUpRefreshComplete();

					}
				});
	}

}
