/*
 * Shows payment records in a list, where each row is a map of six string values: order id, goods
 * name, pay type, amount, time and message. These values are written into matching text views of
 * an inflated item layout. Each inflated row carries a holder in its tag, so a recycled view skips
 * the findViewById lookups and only has its text replaced.
 */
package com.obvolia.bman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolia.bman.R;

import java.util.List;
import java.util.Map;

public class PayRecordsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, and every row map is read again on each getView call.
     */
    private List<Map<String, Object>> data;

    public PayRecordsListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
    }

    public PayRecordsListAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its six views are looked up once; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activity_pay_records_item, null);
            holder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_orderId);
            holder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            holder.tv_payType = (TextView) convertView.findViewById(R.id.tv_payType);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_payDateTime = (TextView) convertView.findViewById(R.id.tv_payDateTime);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            convertView.setTag(holder);

        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every value is cast to String, so the amount must already be text; a missing key yields
        // null, and a non-String value throws ClassCastException.
        String orderId = (String) data.get(position).get("ITEM_ORDERID");
        String goodsName = (String) data.get(position).get("ITEM_GOODSNAME");
        String payType = (String) data.get(position).get("ITEM_PAYTYPE");
        String amount = (String) data.get(position).get("ITEM_AMOUNT");
        String payDateTime = (String) data.get(position).get("ITEM_PAYDATETIME");
        String message = (String) data.get(position).get("ITEM_MESSAGE");
        // All six views are set on every call, so a recycled row shows nothing of the record it
        // held before.
        holder.tv_orderId.setText(orderId);
        holder.tv_goodsName.setText(goodsName);
        holder.tv_payType.setText(payType);
        holder.tv_amount.setText(amount);
        holder.tv_payDateTime.setText(payDateTime);
        holder.tv_message.setText(message);

        return convertView;
    }

    /**
     * Caches the six looked-up views of one row, so they are found once per inflated layout.
     */
    private class ViewHolder {
        TextView tv_orderId;
        TextView tv_goodsName;
        TextView tv_payType;
        TextView tv_amount;
        TextView tv_payDateTime;
        TextView tv_message;
    }
}
