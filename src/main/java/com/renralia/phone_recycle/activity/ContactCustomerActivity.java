/*
 * Builds the contact-service screen: a grid of six help topics that each open a web page, plus a
 * help-centre link and two feedback entries. onCreate fills questionList through buildQuestions
 * before the adapter is created, so the grid starts with all six entries. The feedback screen
 * opens only when the SP_LOGIN preference holds true; otherwise a toast asks the user to log in.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.CommonQuestionAdapter;
import com.renralia.phone_recycle.model.CommonQuestion;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.libapi.recycle.ApiConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contact_customer)
public class ContactCustomerActivity extends BaseActivity{
    @ViewInject(R.id.gv_list) private GridView gridView;

    /**
     * Filled once in onCreate, before the adapter that displays it is built.
     */
    private List<CommonQuestion> questionList = new ArrayList<>();

    CommonQuestionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.contact_service));

        buildQuestions();
        adapter = new CommonQuestionAdapter(this, questionList, R.layout.adapter_common_question);
        gridView.setAdapter(adapter);
    }

    /**
     * Each entry pairs a title string, an icon and a listener. The listener opens WebPageLauncher
     * with that same string as the page title and a fixed ApiConstants URL. Grid order follows the
     * order of the add calls.
     */
    private void buildQuestions() {
        CommonQuestion question;

        question = new CommonQuestion(getString(R.string.recycle_flow), R.drawable.group_3_my, new CommonQuestion.OnQuestionClickListener() {
            @Override
            public void onClick() {
                WebPageLauncher.open(ContactCustomerActivity.this, getString(R.string.recycle_flow), ApiConstants.RECYCLE_FLOW_URL);
            }
        });
        questionList.add(question);

        question = new CommonQuestion(getString(R.string.post_type), R.drawable.group_5, new CommonQuestion.OnQuestionClickListener() {
            @Override
            public void onClick() {
                WebPageLauncher.open(ContactCustomerActivity.this, getString(R.string.post_type), ApiConstants.POST_TYPE_URL);
            }
        });
        questionList.add(question);

        question = new CommonQuestion(getString(R.string.money), R.drawable.group_6, new CommonQuestion.OnQuestionClickListener() {
            @Override
            public void onClick() {
                WebPageLauncher.open(ContactCustomerActivity.this, getString(R.string.money), ApiConstants.MONEY_URL);
            }
        });
        questionList.add(question);

        question = new CommonQuestion(getString(R.string.quality_standard), R.drawable.group_7, new CommonQuestion.OnQuestionClickListener() {
            @Override
            public void onClick() {
                WebPageLauncher.open(ContactCustomerActivity.this, getString(R.string.quality_standard), ApiConstants.QUALITY_STANDARD_URL);
            }
        });
        questionList.add(question);

        question = new CommonQuestion(getString(R.string.security_privacy), R.drawable.group_9, new CommonQuestion.OnQuestionClickListener() {
            @Override
            public void onClick() {
                WebPageLauncher.open(ContactCustomerActivity.this, getString(R.string.security_privacy), ApiConstants.SECURITY_PRIVACY_URL);
            }
        });
        questionList.add(question);

        question = new CommonQuestion(getString(R.string.after_sale), R.drawable.group_11, new CommonQuestion.OnQuestionClickListener() {
            @Override
            public void onClick() {
                WebPageLauncher.open(ContactCustomerActivity.this, getString(R.string.after_sale), ApiConstants.AFTER_SALE_URL);
            }
        });
        questionList.add(question);
    }

    /**
     * Opens the help centre page under its own title string, apart from the six grid topics.
     */
    @Event(R.id.rl_look_more)
    private void onLookMoreClick(View view) {
        WebPageLauncher.open(this, getString(R.string.help_center), ApiConstants.HELP_CENTER_URL);
    }

    @Event(R.id.ll_feedback)
    private void onFeedbackClick(View view) {
        // The stored preference is cast to Boolean, so it must hold a boolean value. When it is
        // false, or absent and defaulting to false, only the toast appears and no analytics event
        // is sent.
        if ((Boolean) SpUtils.get(this, "SP_LOGIN", false)) {
            MobclickAgent.onEvent(this, "FEEDBACK_BTN");
            startActivity(new Intent(this, FeedbackActivity.class));
        } else {
            ToastUtils.show(this, R.string.please_login_first);
        }
    }

    @Event(R.id.ll_feedback_log)
    private void onLLFeedbackClick(View view) {
        // Same login check, analytics event and destination as onFeedbackClick, bound to a second
        // view.
        if((Boolean) SpUtils.get(this, "SP_LOGIN",false)){
            MobclickAgent.onEvent(this,"FEEDBACK_BTN");
            startActivity(new Intent(this,FeedbackActivity.class));
        }else{
            ToastUtils.show(this,R.string.please_login_first);
        }
    }
}
