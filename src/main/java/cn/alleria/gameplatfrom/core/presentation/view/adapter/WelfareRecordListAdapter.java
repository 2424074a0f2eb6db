/*
 * Lists welfare-claim records, one row per WelfareRecordListDto, each showing a name, code, source
 * and a start-to-stop date range. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag. The item's over flag decides the copy button's label, its enabled state, and the
 * shared colour of the button and the code text. Taps on the button pass the row's code to the
 * listener set with setOnClickListener, and are ignored while none is set.
 */
package cn.alleria.gameplatfrom.core.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.presentation.model.WelfareRecordListDto;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.TimeUtils;

import java.util.List;

/**
 * 福利领取记录的数据适配器
 * 
 */
public class WelfareRecordListAdapter extends BaseAdapter {
	// 可领取
	public static final int WELFARE_GET = 0;

	// 已领完
	public static final int WELFARE_GET_OVER = 1;

	/**
	 * Joins the formatted start and stop dates into a single range string.
	 */
	private static final String TO = "至";

	private LayoutInflater mInflater;
	private Context mContext;
	private List<WelfareRecordListDto> mData;
	/**
	 * Holds the holder of the row being bound; each getView call overwrites it.
	 */
	private WelfareRecordListAdapter.ViewHolder holder = null;

	private OnOKClickListener mClickListener;

	/**
	 * 构造 WelfareRecordListAdapter
	 * 
	 */
	public WelfareRecordListAdapter(Context context,
			List<WelfareRecordListDto> dto) {
		mContext = context;
		mData = dto;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position serves as the id, so it shifts if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated; recycled rows supply the cached
		// holder from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(ResourcesUtil
					.getLayout("hd_sdk_welfare_record_list_item"), null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_record_list_item_name"));
			holder.time = (TextView) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_record_list_item_time"));
			holder.code = (TextView) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_record_list_item_code"));
			holder.source = (TextView) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_record_list_item_source"));
			holder.getBtn = (Button) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_record_list_item_copy_Button"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mData.get(position).getName());
		holder.code.setText(mData.get(position).getCode());
		holder.source.setText(mData.get(position).getSource());

		// Start and stop dates are each reduced by TimeUtils.getYearMonthDay, then joined as
		// start, TO, stop.
		String tStr = TimeUtils.getYearMonthDay(mData.get(position)
				.getStartdate());
		String oStr = TimeUtils.getYearMonthDay(mData.get(position)
				.getStopdate());
		String time = tStr + TO + oStr;

		holder.time.setText(time);
		String welfareStr = null;
		int status = mData.get(position).getOver();
		// The value comes from getOver. 0 gives the hd_sdk_welfare_str_13 label and colours both
		// the button and the code text hd_sdk_2ab4e9 with the button enabled. 1 gives the str_19
		// label, greys both with hd_sdk_929292 and disables the button, so a spent code cannot be
		// copied.
		switch (status) {
		case WELFARE_GET: // 1已领完是不能复制的 复制按钮灰色
			welfareStr = mContext.getResources().getString(
					ResourcesUtil.getString("hd_sdk_welfare_str_13"));
			holder.getBtn.setBackgroundColor(mContext.getResources().getColor(
					ResourcesUtil.getColor("hd_sdk_2ab4e9")));
			holder.code
					.setTextColor(mContext.getResources().getColor(
							ResourcesUtil.getColor("hd_sdk_2ab4e9")));
			holder.getBtn.setEnabled(true);
			break;
		case WELFARE_GET_OVER:
			welfareStr = mContext.getResources().getString(
					ResourcesUtil.getString("hd_sdk_welfare_str_19"));
			holder.getBtn.setBackgroundColor(mContext.getResources().getColor(
					ResourcesUtil.getColor("hd_sdk_929292")));
			holder.code
					.setTextColor(mContext.getResources().getColor(
							ResourcesUtil.getColor("hd_sdk_929292")));
			holder.getBtn.setEnabled(false);
			break;
		default:
			break;
		}
		holder.getBtn.setText(welfareStr);
		// Rebinding the listener on every call keeps a recycled row tied to the position it
		// currently displays; position is final for capture by the anonymous class.
		holder.getBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener and the code are both read when the tap happens, not when the row
				// is bound.
				if (mClickListener != null)
					mClickListener.onOKClick(mData.get(position).getCode());
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView code;
		public TextView source;
		public Button getBtn;

	}

	/**
	 * Overwrites any previous listener; null disables the callback.
	 */
	public void setOnClickListener(OnOKClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * 复制监听接口
	 * 
	 */
	public interface OnOKClickListener {
		/**
		 * Receives the code string of the tapped row.
		 */
		public void onOKClick(String code);
	}
}
