/*
 * Renders bill-related system notifications in the io.rong.imkit message list and supplies their
 * one-line conversation summaries. newView inflates the item layout, stores the looked-up child
 * views in a ViewHolder as the view's tag, and returns it. bindView later reads that tag and fills
 * in a title, an amount and up to four detail rows, chosen by the message type (1 to 6).
 * getContentSummary maps the same type codes to bracketed labels. newView must have produced the
 * view before bindView gets it, since bindView relies on the tag.
 */
package com.valvatro.second.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.message.BillSystemNotifationMessage;
import com.valvatro.second.secondui.util.MyUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The tag links this provider to BillSystemNotifationMessage content, so the kit routes those
 * messages here.
 */
@ProviderTag(messageContent = BillSystemNotifationMessage.class)
public class BillSystemNotifationMessageProvider extends IContainerItemProvider.MessageProvider<BillSystemNotifationMessage> {

	@Override
	public void bindView(View v, int position, BillSystemNotifationMessage content,
						 UIMessage message) {
		// The holder comes from newView; a view not built there has no tag and fails on the first
		// field access.
		ViewHolder holder = (ViewHolder) v.getTag();
		// Every case sets the visibility of all four detail rows because recycled views keep the
		// previous message's state; a type outside 1 to 6 matches no case and leaves the old text
		// and visibility in place.
		switch (content.getType()) {
			case 1://零钱提现发起
				holder.title.setText("零钱提现发起");
				holder.type_title.setText("提现金额");
				// The amount shown is the RMB sign from MyUtils followed by getMoney() as is, with
				// no formatting here.
				holder.price.setText(MyUtils.getRMBSignal() + content.getMoney());
				// Each label here is five characters including the colon, and getSpannableString
				// greys only the first four, so the colon is drawn in black with the value.
				holder.sub_1.setText(getSpannableString("当前状态：" + content.getChannel()));
				holder.sub_2.setText(getSpannableString("申请时间：" + content.getCreateTime()));
				holder.sub_1.setVisibility(View.VISIBLE);
				holder.sub_2.setVisibility(View.VISIBLE);
				holder.sub_3.setVisibility(View.GONE);
				holder.sub_4.setVisibility(View.GONE);
				break;
			case 2://零钱提现到账
				holder.title.setText("零钱提现到账");
				holder.type_title.setText("提现金额");
				holder.price.setText(MyUtils.getRMBSignal() + content.getMoney());
				holder.sub_1.setText(getSpannableString("提现银行：" + content.getChannel()));
				holder.sub_2.setText(getSpannableString("申请时间：" + content.getCreateTime()));
				holder.sub_3.setText(getSpannableString("到账时间：" + content.getEndTime()));
				holder.sub_1.setVisibility(View.VISIBLE);
				holder.sub_2.setVisibility(View.VISIBLE);
				holder.sub_3.setVisibility(View.VISIBLE);
				holder.sub_4.setVisibility(View.GONE);
				break;
			case 3://提现审核失败
				holder.title.setText("零钱提现审核失败");
				holder.type_title.setText("提现金额");
				holder.price.setText(MyUtils.getRMBSignal() + content.getMoney());
				holder.sub_1.setText(getSpannableString("提现银行：" + content.getChannel()));
				holder.sub_2.setText(getSpannableString("申请时间：" + content.getCreateTime()));
				// The reason row is a LinearLayout holding two plain TextViews, so its label and
				// value are set separately and are not coloured.
				holder.sub_4_1.setText("失败原因：");
				holder.sub_4_2.setText(content.getReason());
				holder.sub_1.setVisibility(View.VISIBLE);
				holder.sub_2.setVisibility(View.VISIBLE);
				holder.sub_3.setVisibility(View.GONE);
				holder.sub_4.setVisibility(View.VISIBLE);
				break;
			case 4://提现失败
				holder.title.setText("零钱提现失败");
				holder.type_title.setText("提现金额");
				holder.price.setText(MyUtils.getRMBSignal() + content.getMoney());
				holder.sub_1.setText(getSpannableString("提现银行：" + content.getChannel()));
				holder.sub_2.setText(getSpannableString("申请时间：" + content.getCreateTime()));
				holder.sub_1.setVisibility(View.VISIBLE);
				holder.sub_2.setVisibility(View.VISIBLE);
				holder.sub_3.setVisibility(View.GONE);
				holder.sub_4.setVisibility(View.GONE);
				break;
			case 5://红包退还
				holder.title.setText("红包退还通知");
				holder.type_title.setText("退款金额");
				holder.price.setText(MyUtils.getRMBSignal() + content.getMoney());
				holder.sub_1.setText(getSpannableString("退款方式：" + content.getChannel()));
				// Refund types hide sub_2, so no creation time is shown; sub_3 carries the end
				// time instead.
				holder.sub_3.setText(getSpannableString("到账时间：" + content.getEndTime()));
				holder.sub_4_1.setText("退款原因：");
				holder.sub_4_2.setText(content.getReason());
				holder.sub_1.setVisibility(View.VISIBLE);
				holder.sub_2.setVisibility(View.GONE);
				holder.sub_3.setVisibility(View.VISIBLE);
				holder.sub_4.setVisibility(View.VISIBLE);
				break;
			case 6://广场红包退还
				holder.title.setText("广场红包退还通知");
				holder.type_title.setText("退款金额");
				holder.price.setText(MyUtils.getRMBSignal() + content.getMoney());
				holder.sub_1.setText(getSpannableString("退款方式：" + content.getChannel()));
				holder.sub_3.setText(getSpannableString("到账时间：" + content.getEndTime()));
				holder.sub_4_1.setText("退款原因：");
				holder.sub_4_2.setText(content.getReason());
				holder.sub_1.setVisibility(View.VISIBLE);
				holder.sub_2.setVisibility(View.GONE);
				holder.sub_3.setVisibility(View.VISIBLE);
				holder.sub_4.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public Spannable getContentSummary(BillSystemNotifationMessage data) {
		// This overload always returns null; the Context overload below provides the labels.
		return null;
	}

	@Override
	public Spannable getContentSummary(Context context, BillSystemNotifationMessage content) {
		// Stays null when content is null or its type is not 1 to 6.
		Spannable spannable = null;
		if (content != null) {
			switch (content.getType()) {
				case 1://零钱提现发起
					spannable = new SpannableString("[零钱提现发起]");
					break;
				case 2://零钱提现到账
					spannable = new SpannableString("[零钱提现到账]");
					break;
				case 3://提现审核失败
					spannable = new SpannableString("[提现审核失败]");
					break;
				case 4://提现失败
					spannable = new SpannableString("[零钱提现失败]");
					break;
				case 5://红包退还
					spannable = new SpannableString("[红包退还通知]");
					break;
				case 6://广场红包退还
					spannable = new SpannableString("[广场红包退还通知]");
					break;
			}
		}
		return spannable;
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		// With a null parent, the layout_* attributes on the item layout's root are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.item_system_bill_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.type_title = (TextView) view.findViewById(R.id.type_title);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.sub_1 = (TextView) view.findViewById(R.id.sub_1);
		holder.sub_2 = (TextView) view.findViewById(R.id.sub_2);
		holder.sub_3 = (TextView) view.findViewById(R.id.sub_3);
		holder.sub_4 = (LinearLayout) view.findViewById(R.id.sub_4);
		holder.sub_4_1 = (TextView) view.findViewById(R.id.sub_4_1);
		holder.sub_4_2 = (TextView) view.findViewById(R.id.sub_4_2);
		// Keeping the holder on the view lets bindView reuse the lookups instead of calling
		// findViewById on every bind.
		view.setTag(holder);
		return view;
	}

	/**
	 * Clicks on these items do nothing.
	 */
	@Override
	public void onItemClick(View view, int position, BillSystemNotifationMessage data,
	                        UIMessage message) {
	}

	/**
	 * Returns the text with its first four characters grey and the rest black; input shorter than
	 * four characters makes setSpan throw.
	 */
	private SpannableString getSpannableString(String string) {
		SpannableString str = new SpannableString(string);
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FF929292"));
		// EXCLUSIVE_INCLUSIVE means text inserted at a span's end extends that span, while text
		// inserted at its start does not.
		str.setSpan(span1, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF000000"));
		str.setSpan(span2, 4, string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return str;
	}

	/**
	 * Caches the child views of one inflated item; sub_4 is the container that is shown or hidden,
	 * while sub_4_1 and sub_4_2 hold its label and value.
	 */
	private static class ViewHolder {
		TextView title;
		TextView type_title;
		TextView price;
		TextView sub_1;
		TextView sub_2;
		TextView sub_3;
		TextView sub_4_1;
		TextView sub_4_2;
		LinearLayout sub_4;
	}
}
