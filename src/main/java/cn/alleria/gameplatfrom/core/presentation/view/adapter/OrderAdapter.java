/*
 * Binds a list of payment orders to list rows, one row per PayListDto. getView inflates the row
 * layout only when no recycled view is passed in. It caches the row's TextViews in a ViewHolder
 * kept as the view's tag, then fills in role name, order id, price, status and creation date. The
 * status text is coloured green (hd_green) when it equals the localized hd_sdk_success string and
 * red (hd_red) otherwise. Layout, view id, string and colour ids are all looked up by name through
 * ResourcesUtil.
 */
package cn.alleria.gameplatfrom.core.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.presentation.model.PayListDto;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<PayListDto> mData;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it carries no
	 * state from one row to the next.
	 */
	private OrderAdapter.ViewHolder holder = null;

	public OrderAdapter(Context context, List<PayListDto> list) {
		mContext = context;
		mData = list;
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
		// The list index doubles as the item id, so an item's id changes if mData is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// five TextViews are looked up once. Otherwise the holder saved in the tag is reused and
		// findViewById is skipped.
		if (convertView == null) {
			convertView = mInflater.inflate(ResourcesUtil
					.getLayout("sdk_hd_item_usercentre_paylist"), null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(ResourcesUtil
							.getId("hd_sdk_item_paylsit_gamename_TextView"));
			holder.order = (TextView) convertView
					.findViewById(ResourcesUtil
							.getId("hd_sdk_item_paylsit_order_TextView"));
			holder.price = (TextView) convertView
					.findViewById(ResourcesUtil
							.getId("hd_sdk_item_paylsit_price_TextView"));
			holder.state = (TextView) convertView
					.findViewById(ResourcesUtil
							.getId("hd_sdk_item_paylsit_state_TextView"));
			holder.timeYear = (TextView) convertView
					.findViewById(ResourcesUtil
							.getId("hd_sdk_item_paylsit_time_TextView"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mData.get(position).getRolename());
		holder.order.setText(mData.get(position).getOrderid());
		holder.price.setText(mData.get(position).getGoodsprice());
		String status = mData.get(position).getStatus();
		holder.state.setText(status);
		// The test is exact string equality, so any status text that differs even slightly from
		// the success string takes the red branch.
		if (status.equals(mContext.getResources().getString(
				ResourcesUtil.getString("hd_sdk_success")))) {
			holder.state
					.setTextColor(mContext.getResources().getColor(
							ResourcesUtil.getColor("hd_green")));
		} else {
			holder.state.setTextColor(mContext.getResources().getColor(
					ResourcesUtil.getColor("hd_red")));
		}
		holder.timeYear.setText(mData.get(position).getCreatedate());
		return convertView;
	}

	public final class ViewHolder {
		public TextView payMode;
		public TextView name;
		public TextView order;
		public TextView gamePrice;
		public TextView state;
		public TextView timeYear;
		public TextView price;

	}
}
