/*
 * Collects user feedback: the question types are loaded through the presenter into a three-column
 * grid, and the content field is capped at 400 characters with a live remaining count. The title
 * bar's right-hand submit action checks the content and the optional email, then passes them with
 * the adapter's selected types to the presenter. The presenter reports back through the
 * FeedbackView callbacks for progress, messages and the result. A successful submit closes the
 * page.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.FeedbackTypeAdapter;
import com.renralia.phone_recycle.presenter.FeedbackPresenter;
import com.renralia.phone_recycle.view.FeedbackView;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.libapi.recycle.modelreflact.FeedbackTypeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements FeedbackView {
    @ViewInject(R.id.text)
    private EditText contentInput;
    @ViewInject(R.id.et_phone_num)
    private EditText emailInput;
    @ViewInject(R.id.tv_prompt)
    private TextView textCountView;
    @ViewInject(R.id.rv_feedback_type)
    private RecyclerView typeRecyclerView;
    private List<List<String>> typeGroups = new ArrayList<>();
    private List<String> selectedTypes = new ArrayList<>();

    /**
     * Shared by reference with the adapter, so refreshQuestionType refills this same list in
     * place.
     */
    private List<FeedbackTypeModel> typeModels = new ArrayList<>();
    FeedbackTypeAdapter typeAdapter;
    FeedbackPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.feed_back));
        setRightText(getString(R.string.submit));
        presenter = new FeedbackPresenter(this, this);
        typeAdapter = new FeedbackTypeAdapter(this, typeModels, R.layout.adapter_feedback_item);
        typeRecyclerView.setAdapter(typeAdapter);
        typeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        typeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        setRightClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String content = contentInput.getText().toString();
                String email = emailInput.getText().toString();
                // Content is required; email is optional and checked only when entered.
                if (content == null || "".equals(content)) {
                    ToastUtils.showResToast(FeedbackActivity.this, R.string.content_no_be_null);
                } else if (!TextUtils.isEmpty(email) && !Pattern.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$").matcher(email).matches()) {
                    ToastUtils.showResToast(FeedbackActivity.this, R.string.email_not_valuate);
                } else {
                    // The types come from the adapter's current selection, not from the
                    // selectedTypes field.
                    presenter.submit(content, email, typeAdapter.getSelectedTypes());
                }
            }
        });
        typeGroups.add(selectedTypes);

        contentInput.addTextChangedListener(new TextWatcher() {
            // The counter shows maxLength minus the length, so it reaches 0 at exactly 400
            // characters.
            private final int maxLength = 400;
            int selectionStart;
            int selectionEnd;
            CharSequence currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.currentText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = contentInput.getSelectionStart();
                selectionEnd = contentInput.getSelectionEnd();
                if (currentText != null) {
                    textCountView.setText("" + (maxLength - currentText.length()));
                    // Typing a 401st character at the end puts the cursor at 401, so delete(400,
                    // 401) removes that character and the count returns to 0.
                    if (currentText.length() > maxLength) {
                        s.delete(selectionStart - 1, selectionEnd);
                        // setText calls this watcher again, so keep the cursor position first
                        int cursor = selectionStart;
                        contentInput.setText(s);
                        contentInput.setSelection(cursor);
                    }
                }
            }
        });

        // Called after the adapter is attached, so the result can be shown as soon as
        // refreshQuestionType runs.
        presenter.loadQuestionTypes();
    }


    @Event(R.id.tv_partem_service)
    private void onBtnCustomServiceClick(View view) {
        startActivity(new Intent(this, CustomServiceActivity.class));
    }

    @Override
    public void showSubmitResult(boolean result) {
        if (result) {
            ToastUtils.showResToast(this, R.string.submit_success);
            finish();
        } else {
            ToastUtils.showResToast(this, R.string.submit_failed);
        }
    }

    @Override
    public void showProgress() {
        // loadingDialog comes from BaseActivity.
        loadingDialog.show();
    }

    @Override
    public void hideProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showTextToast(this, msg);
    }

    @Override
    public void refreshQuestionType(List<FeedbackTypeModel> typeModles) {
        // The selection is reset before refresh so no choice stays attached to a type from the
        // previous list.
        typeModels.clear();
        typeModels.addAll(typeModles);
        typeAdapter.resetSelection();
        typeAdapter.refresh();

        for (FeedbackTypeModel model : typeModles) {
            // Titles are appended rather than replaced, so a second load adds them again.
            selectedTypes.add(model.getTitle());
        }
    }
}
