/*
 * Renders one row per order in a paged list, choosing which action buttons appear and what they
 * say from the order's numeric status and from the type field, which picks the buyer view (1) or
 * the seller view (2). getView inflates a row or reuses one through a ViewHolder, fills in the
 * status text and price, and wires the contact and service buttons. It then runs one status chain
 * for the refund, dispose, rate and delete buttons. After that come separate passes for the status
 * color, the service button, the edit button, the optional topic block and the last-row divider.
 * Rows are recycled, so each pass sets visibility for every case, and the refund and rate
 * listeners are cleared before any branch sets them again.
 */
package com.obtenex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.PagingBaseAdapter;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.User;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderAdapter extends PagingBaseAdapter<Order> {

    private LayoutInflater inflater;
    public static final int ORDER_STATUS = 1;
    // 1: 买家视角, 2: 卖家视角
    public int type = 1;

    /**
     * The inflater is created once from the adapter's context and used for every new row; click
     * handlers later cast that same context to Activity, so the adapter must be built with an
     * Activity.
     */
    public OrderAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public int getType() {
        return type;
    }

    /**
     * Rows already drawn keep their labels and visibilities until they are bound again, but the
     * contact and rate handlers call getType when clicked and so use the new value at once.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * A row is inflated only when convertView is null; otherwise the holder stored in its tag is
     * reused, so every view state below must be set for each position or the previous order's
     * state shows through.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_status, null);
            holder = new ViewHolder();
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.btn_dispose = (TextView) convertView.findViewById(R.id.btn_dispose);
            holder.btn_contact = (TextView) convertView.findViewById(R.id.btn_contact);
            holder.btn_refund = (TextView) convertView.findViewById(R.id.btn_refund);
            holder.btn_edit = (TextView) convertView.findViewById(R.id.btn_edit);
            holder.btn_rate = (TextView) convertView.findViewById(R.id.btn_rate);
            holder.btn_delete = (TextView) convertView.findViewById(R.id.btn_delete);
            holder.btn_service = (TextView) convertView.findViewById(R.id.btn_service);
            holder.view_topic = convertView.findViewById(R.id.view_topic);
            holder.iv_topic_pic = (ImageView) convertView.findViewById(R.id.iv_topic_pic);
            holder.tv_topic_content = (TextView) convertView.findViewById(R.id.tv_topic_content);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            holder.item_view = convertView.findViewById(R.id.item_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Order order = list.get(position);
        holder.tv_status.setText(order.getStatus_text());
        // The empty-string prefix makes the argument a String, so setText never reads the
        // formatted price as a resource id.
        holder.tv_total_price.setText("" + CommonUtil.formatPrice(order.getTotal_price()));

        holder.btn_contact.setVisibility(View.VISIBLE);
        // Labels follow the viewer: the seller view (2) offers contact with the buyer, and any
        // other type offers contact with the seller.
        if (getType() == 2) {
            holder.btn_contact.setText(R.string.action_buyer_contact);
        } else {
            holder.btn_contact.setText(R.string.action_seller_contact);
        }

        holder.btn_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                User contactUser;
                // Type 1 contacts the seller and any other type contacts the buyer; if that user
                // is null, the click does nothing at all, not even the analytics event.
                if (getType() == 1) {
                    contactUser = order.getSeller();
                } else {
                    contactUser = order.getBuyer();
                }
                if (contactUser != null) {
                    final User finalContactUser = contactUser;
                    MobclickAgent.onEvent(context, "item_order_leanchat");
                    // Without a logged-in user the login screen is opened with the value 34
                    // instead of the chat.
                    if (((ObteNexApplication) application).getLoginUser() == null) {
                        LinkHelper.showUserLogin((Activity) context, 34);
                    } else {
                        // 聊天
                        LinkHelper.showUserChat((Activity) context, finalContactUser, order);
                    }
                }
            }
        });

        holder.btn_service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(context, "order_service");
                // Unlike the contact button there is no login check here; the current user,
                // possibly null, is passed straight to launchOnlineService.
                User curUser = ((ObteNexApplication) ((Activity) context).getApplication()).getLoginUser();
                LinkHelper.launchOnlineService(context, curUser);
            }
        });

        // A recycled row may still hold the listeners set for an earlier status-4 order; only the
        // status-4 branch sets them again.
        holder.btn_refund.setOnClickListener(null);
        holder.btn_rate.setOnClickListener(null);

        // Each branch of this chain sets the visibility of all four of refund, dispose, rate and
        // delete, so a recycled row never keeps a button from its previous order.
        if (order.getStatus() == 1) {
            holder.btn_refund.setVisibility(View.GONE);
            holder.btn_dispose.setText(R.string.action_pay);
            holder.btn_rate.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            if (getType() == 1) {
                holder.btn_dispose.setVisibility(View.VISIBLE);
            } else {
                holder.btn_dispose.setVisibility(View.GONE);
            }
            holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_status_normal, 0, 0, 0);
        } else if (order.getStatus() == 2) {
            holder.btn_refund.setText(R.string.action_return);
            holder.btn_dispose.setText(R.string.action_deliver);
            holder.btn_rate.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            if (getType() == 2) {
                holder.btn_dispose.setVisibility(View.VISIBLE);
                holder.btn_refund.setVisibility(View.GONE);
            } else {
                holder.btn_dispose.setVisibility(View.GONE);
                holder.btn_refund.setVisibility(View.VISIBLE);
            }
        } else if (order.getStatus() == 3) {
            // For status 3 the buyer sees dispose as action_receipt, the seller sees the rate
            // button relabeled action_edit_express, and refund stays hidden for both.
            holder.btn_refund.setText(R.string.action_refund);
            holder.btn_dispose.setText(R.string.action_receipt);
            holder.btn_rate.setText(R.string.action_edit_express);
            holder.btn_delete.setVisibility(View.GONE);

            if (getType() == 1) {
                holder.btn_dispose.setVisibility(View.VISIBLE);
                holder.btn_refund.setVisibility(View.GONE);
                holder.btn_rate.setVisibility(View.GONE);
            } else {
                holder.btn_dispose.setVisibility(View.GONE);
                holder.btn_refund.setVisibility(View.GONE);
                holder.btn_rate.setVisibility(View.VISIBLE);
            }
        } else if (order.getStatus() == 9) {
            // 申请退货
            holder.btn_dispose.setVisibility(View.GONE);
            // Status 9 shows only the refund button: the buyer view labels it action_return_cancel
            // and the seller view labels it action_return_confirm.
            holder.btn_refund.setVisibility(View.VISIBLE);
            holder.btn_rate.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            if (getType() == 1) {
                holder.btn_refund.setText(R.string.action_return_cancel);
            } else {
                holder.btn_refund.setText(R.string.action_return_confirm);
            }
        } else if (order.getStatus() == 6) {
            // 申请退款
            holder.btn_dispose.setVisibility(View.GONE);
            // Status 6 follows the same layout as status 9, with the refund-specific cancel and
            // confirm labels.
            holder.btn_refund.setVisibility(View.VISIBLE);
            holder.btn_rate.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            if (getType() == 1) {
                holder.btn_refund.setText(R.string.action_refund_cancel);
            } else {
                holder.btn_refund.setText(R.string.action_refund_confirm);
            }
        } else if (order.getStatus() == 11) {
            // For status 11 the buyer's refund button reads action_refund_express, while the
            // seller's reads action_return_confirm, the same label as status 9.
            holder.btn_dispose.setVisibility(View.GONE);
            holder.btn_refund.setVisibility(View.VISIBLE);
            holder.btn_rate.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            if (getType() == 1) {
                holder.btn_refund.setText(R.string.action_refund_express);
            } else {
                holder.btn_refund.setText(R.string.action_return_confirm);
            }
        } else if (order.getStatus() == 4) {
            // 已完成
            holder.btn_delete.setVisibility(View.GONE);

            // In both views dispose and refund end up hidden for status 4, so the rate button
            // below is the only action this branch can show.
            holder.btn_dispose.setText(R.string.action_refund);

            if (getType() == 1) {
                holder.btn_dispose.setVisibility(View.GONE);
                holder.btn_refund.setVisibility(View.GONE);

                holder.btn_refund.setOnClickListener(new View.OnClickListener() {
                    // 退款
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("act", "refund");
                        params.put("id", order.getId());
                        LinkHelper.launchWebActivity(context, context.getResources().getString(R.string.action_refund),
                                params);
                    }
                });
            } else {
                holder.btn_dispose.setVisibility(View.GONE);
                holder.btn_refund.setVisibility(View.GONE);
            }

            // Rating is offered only while the viewer's own side has not rated. For example, in
            // the buyer view with buyer_rate 1 the button is hidden even when seller_rate is still
            // 0.
            if (order.getBuyer_rate() == 0 && getType() == 1) {
                holder.btn_rate.setVisibility(View.VISIBLE);
                holder.btn_rate.setText(R.string.action_rate_seller);
            } else if (order.getSeller_rate() == 0 && getType() == 2) {
                holder.btn_rate.setVisibility(View.VISIBLE);
                holder.btn_rate.setText(R.string.action_rate_buyer);
            } else {
                holder.btn_rate.setVisibility(View.GONE);
            }
            holder.btn_rate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The value passed to showOrderRate is the opposite of the viewer type: the
                    // buyer view (1) passes 2 and the seller view passes 1.
                    if (getType() == 1) {
                        LinkHelper.showOrderRate(context, order.getId(), 2);
                    } else {
                        LinkHelper.showOrderRate(context, order.getId(), 1);
                    }
                }
            });
        } else if (order.getStatus() == 5) {
            // Statuses 5 and 8, like any unlisted status, hide all four action buttons.
            holder.btn_dispose.setVisibility(View.GONE);
            holder.btn_refund.setVisibility(View.GONE);
            holder.btn_rate.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
        } else if (order.getStatus() == 8) {
            holder.btn_dispose.setVisibility(View.GONE);
            holder.btn_refund.setVisibility(View.GONE);
            holder.btn_rate.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
        } else {
            holder.btn_dispose.setVisibility(View.GONE);
            holder.btn_refund.setVisibility(View.GONE);
            holder.btn_rate.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
        }

        // This runs after the status chain and replaces the drawable set there. Statuses 4 and
        // above, including 5, 6, 8, 9 and 11, get deep_black and the normal icon; 1 to 3, or any
        // lower value, get red and the selected icon.
        if (order.getStatus() >= 4) {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.deep_black));
            holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_status_normal, 0, 0, 0);
        } else {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.red_color));
            holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_status_selected, 0, 0, 0);
        }

        // The service button shows for status 6 in both views and for status 9 only in the buyer
        // view; every other status hides it.
        if (order.getStatus() == 9) {
            if (getType() == 1) {
                holder.btn_service.setVisibility(View.VISIBLE);
            } else {
                holder.btn_service.setVisibility(View.GONE);
            }
        } else if (order.getStatus() == 6) {
            if (getType() == 1) {
                holder.btn_service.setVisibility(View.VISIBLE);
            } else {
                holder.btn_service.setVisibility(View.VISIBLE);
            }
        } else {
            holder.btn_service.setVisibility(View.GONE);
        }

        // Edit appears only for status 1 in the seller view.
        if (order.getStatus() == 1) {
            if (getType() == 1) {
                holder.btn_edit.setVisibility(View.GONE);
            } else {
                holder.btn_edit.setVisibility(View.VISIBLE);
            }
        } else {
            holder.btn_edit.setVisibility(View.GONE);
        }
        // 帖子
        if (order.getTopic() != null) {
            // The whole topic block is hidden when the order has no topic, so a recycled row never
            // shows another order's summary or picture.
            holder.view_topic.setVisibility(View.VISIBLE);
            holder.tv_topic_content.setText(order.getTopic().getSummary());
            ImageUtils.setCacheImage(application, holder.iv_topic_pic, order.getTopic().getPic(), 2,
                    R.drawable.img_default_small);
        } else {
            holder.view_topic.setVisibility(View.GONE);
        }

        // getCount covers the whole list, so in a list of 10 only position 9 gets the divider
        // without a bottom line.
        if (position == getCount() - 1) {
            holder.bottom_line.setBackgroundResource(R.drawable.list_bottom_nobottom_line);
        } else {
            holder.bottom_line.setBackgroundResource(R.drawable.list_bottom_line);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once per inflated row, so rebinding skips findViewById.
     */
    private static class ViewHolder {
        private TextView tv_status;
        private TextView btn_contact;
        private TextView btn_delete;
        private TextView btn_refund;
        private TextView btn_rate;
        private TextView btn_dispose;
        private TextView btn_edit;
        private TextView btn_service;
        private View view_topic;
        private ImageView iv_topic_pic;
        private TextView tv_topic_content;
        private TextView tv_total_price;
        private View bottom_line;
        private View item_view;
    }

}
