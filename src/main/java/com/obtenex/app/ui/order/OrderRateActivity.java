/*
 * Collects a rating for one order, made of a three-level grade from a radio group plus required
 * text, and submits it through AddRateTask. The order id and a rate type come from the launching
 * intent under "id" and "type"; the type picks the tips text and which refresh event is sent
 * afterwards. The activity is registered with the default EventBus while it lives. After a
 * successful submit it posts order-detail and order-list events, shows the result's message and
 * closes.
 */
package com.obtenex.app.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.R;
import com.obtenex.app.bean.event.OrderEvent;
import com.obtenex.app.bean.event.WebEvent;
import com.obtenex.app.task.AddRateTask;

import de.greenrobot.event.EventBus;

public class OrderRateActivity extends BaseCommonActivity {


    private ImageView btn_back;
    private TextView top_title;
    private TextView rate_tips;
    private RadioGroup rg_rate;
    private RadioButton rb_rate_1;
    private RadioButton rb_rate_2;
    private RadioButton rb_rate_3;
    private EditText et_content;
    private Button btn_submit;
    /**
     * Default EventBus instance, registered in preparedCreate and unregistered in onDestroy; the
     * null checks below keep its use tied to that registration.
     */
    protected EventBus eventBus;
    private String order_id;
    private String rate_content, rate_grade;
    /**
     * Read from the intent's "type" extra: 1 selects the buy tips, 2 selects the first
     * detail-refresh code, and any other value, including the default 0, takes the else branches.
     */
    private int rate_type = 0;


    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.order_rate);
        eventBus = EventBus.getDefault();
        eventBus.register(this);

    }

    @Override
    protected void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        top_title = (TextView) findViewById(R.id.top_title);
        rate_tips = (TextView) findViewById(R.id.rate_tips);
        rg_rate = (RadioGroup) findViewById(R.id.rg_rate);
        rb_rate_1 = (RadioButton) findViewById(R.id.rb_rate_1);
        rb_rate_2 = (RadioButton) findViewById(R.id.rb_rate_2);
        rb_rate_3 = (RadioButton) findViewById(R.id.rb_rate_3);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * greenrobot EventBus register() requires a subscriber to declare at least one public onEvent
     * method, so this empty handler lets registration in preparedCreate succeed; WebEvents
     * delivered here are ignored.
     */
    @SuppressWarnings("unused")
    public void onEvent(WebEvent webEvent) {

    }

    @Override
    protected void initData() {
        top_title.setText(R.string.text_rate_title);
        order_id = getIntent().getStringExtra("id");
        rate_type = getIntent().getIntExtra("type", 0);
        if (rate_type == 1) {
            rate_tips.setText(R.string.text_rate_buy_tips);
        } else {
            rate_tips.setText(R.string.text_rate_sell_tips);
        }
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        rg_rate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to grade "1", "2" or "3"; any other id leaves rate_grade
                // unchanged, and it stays null until a button is picked, which saveRate rejects.
                if (checkedId == rb_rate_1.getId()) {
                    rate_grade = "1";
                } else if (checkedId == rb_rate_2.getId()) {
                    rate_grade = "2";
                } else if (checkedId == rb_rate_3.getId()) {
                    rate_grade = "3";
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveRate();
            }
        });
    }

    /**
     * Validates, then submits: content is checked before grade, so with both missing only the
     * content hint appears; whitespace-only text passes because TextUtils.isEmpty only rejects
     * null or zero length.
     */
    private void saveRate() {
        rate_content = et_content.getText().toString();
        if (TextUtils.isEmpty(rate_content)) {
            showToast(R.string.text_rate_content_hint);
            return;
        }
        if (TextUtils.isEmpty(rate_grade)) {
            showToast(R.string.text_rate_grade_hint);
            return;
        }
        AddRateTask addRateTask = new AddRateTask(this, order_id, rate_type, rate_grade, rate_content);
        addRateTask.setOnFinishExecute(new AddRateTask.AddRateOnFinishExecute() {
            @Override
            public void onSuccess(CommonResult<String> cs) {
                // Events are posted before finish(); with rate_type 2 the detail-refresh event
                // carries 1, otherwise 2, and the list event always carries 4.
                if (eventBus != null) {
                    if (rate_type == 2) {
                        eventBus.post(new OrderEvent(1, "com.obtenex.app.action.ORDER_DETAIL_REFRESH"));
                    } else {
                        eventBus.post(new OrderEvent(2, "com.obtenex.app.action.ORDER_DETAIL_REFRESH"));
                    }
                    eventBus.post(new OrderEvent("com.obtenex.app.action.ORDERLIST_CHANGE_PAGE", 4));
                }
                // The toast text is the result's error-message field, shown here on the success
                // path.
                showToast(cs.getErrorMsg());
                finish();
            }

            // Failure does nothing, so the screen stays open with the entered text and chosen
            // grade intact for another try.
            @Override
            public void onError() {

            }
        });
        // Runs on CommonAsyncTask's shared FULL_TASK_EXECUTOR instead of the default serial
        // executor used by execute().
        addRateTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }
}
