/*
 * Shows the user's welfare items in a list, one row per WelfareListDto, and forwards claim-button
 * taps to a listener. getView reuses recycled rows through a ViewHolder kept in the view tag. It
 * fills in name, content, quantity and a start-to-stop date range, then sets the button's label,
 * colour and enabled state from the item's status code. The listener given to setOnClickListener
 * receives the item's id, its exchange value and the row position; while none is set, taps do
 * nothing.
 */
package cn.alleria.gameplatfrom.core.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.presentation.model.WelfareListDto;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.TimeUtils;

import java.util.List;

/**
 * 我的福利的数据适配器
 * 
 */
public class WelfareListAdapter extends BaseAdapter {
	// 可领取
	public static final int WELFARE_GET = 0;

	// 已领取
	public static final int WELFARE_GET_YET = 1;

	// 已领完
	public static final int WELFARE_GET_OVER = 2;

	/**
	 * Placed between the formatted start and stop dates to form one date-range string.
	 */
	private static final String TO = "至";

	private LayoutInflater mInflater;
	private Context mContext;
	private List<WelfareListDto> mData;
	/**
	 * Reassigned on every getView call to the holder of the row currently being bound.
	 */
	private WelfareListAdapter.ViewHolder holder = null;

	private OnOKClickListener mClickListener;

	/**
	 * 构造 WelfareListAdapter
	 * 
	 */
	public WelfareListAdapter(Context context, List<WelfareListDto> dto) {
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
		// The list index is used as the id, so ids are not stable across reordering of mData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh row needs inflating and its views looking up; a recycled row already
		// carries its holder as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(ResourcesUtil
					.getLayout("hd_sdk_welfare_list_item"), null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_list_item_name"));
			holder.time = (TextView) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_list_item_time"));
			holder.content = (TextView) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_list_item_content"));
			holder.number = (TextView) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_number"));
			holder.getBtn = (Button) convertView.findViewById(ResourcesUtil
					.getId("hd_sdk_welfare_Button"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mData.get(position).getName());
		holder.content.setText(mData.get(position).getContent());
		// Concatenating with an empty string makes the argument a String whatever getQuantity
		// returns, so setText always takes its text overload.
		holder.number.setText(mData.get(position).getQuantity() + "");

		String tStr = TimeUtils.getYearMonthDay(mData.get(position)
				.getStartdate());
		String oStr = TimeUtils.getYearMonthDay(mData.get(position)
				.getStopdate());
		// Both dates pass through TimeUtils.getYearMonthDay and are joined as start, TO, stop in
		// that order.
		String time = tStr + TO + oStr;

		holder.time.setText(time);
		String welfareStr = null;
		int status = mData.get(position).getStatus();
		// Status 0 gives the hd_sdk_welfare_str_5 label, the hd_sdk_2ab4e9 background and an
		// enabled button. Status 1 gives label str_4 and status 2 gives label str_6; both use the
		// hd_sdk_929292 background and disable the button. For example, status 1 shows the str_4
		// text on a button that ignores taps.
		switch (status) {
		case WELFARE_GET: // 1已领取和2已领完是不能领取的 按钮灰色
			welfareStr = mContext.getResources().getString(
					ResourcesUtil.getString("hd_sdk_welfare_str_5"));
			holder.getBtn.setBackgroundColor(mContext.getResources().getColor(
					ResourcesUtil.getColor("hd_sdk_2ab4e9")));
			holder.getBtn.setEnabled(true);
			break;
		case WELFARE_GET_YET:
			welfareStr = mContext.getResources().getString(
					ResourcesUtil.getString("hd_sdk_welfare_str_4"));
			holder.getBtn.setBackgroundColor(mContext.getResources().getColor(
					ResourcesUtil.getColor("hd_sdk_929292")));
			holder.getBtn.setEnabled(false);
			break;
		case WELFARE_GET_OVER:
			welfareStr = mContext.getResources().getString(
					ResourcesUtil.getString("hd_sdk_welfare_str_6"));
			holder.getBtn.setBackgroundColor(mContext.getResources().getColor(
					ResourcesUtil.getColor("hd_sdk_929292")));
			holder.getBtn.setEnabled(false);
			break;
		default:
			break;
		}
		holder.getBtn.setText(welfareStr);
		// A new listener is attached on every bind, so a recycled row reports the position it now
		// shows, not the one it was created for. position is final so the anonymous class can
		// capture it.
		holder.getBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so a listener registered after the
				// rows were bound still receives taps.
				if (mClickListener != null)
					mClickListener.onOKClick(mData.get(position).getId(), mData
							.get(position).getExchange(), position);
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView content;
		public TextView number;
		public Button getBtn;

	}

	/**
	 * Replaces any earlier listener; passing null turns button taps into no-ops.
	 */
	public void setOnClickListener(OnOKClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * 领取按钮监听接口
	 * 
	 */
	public interface OnOKClickListener {
		/**
		 * Called with the tapped item's id, its exchange value and its position in the list.
		 */
		public void onOKClick(int id, String content, int position);
	}
}
