/*
 * Fetches the feedback categories and submits a feedback entry through the recycle service, each
 * on a new thread. The outcome is posted to the main looper for the view. Submitting shows a
 * progress indicator first and hides it again whether or not the send succeeded.
 */
package com.renralia.phone_recycle.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.FeedbackTypeModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.view.FeedbackView;

import java.util.List;

/**
 * Loads the kinds of feedback from the service and sends the user's feedback. The server calls run off the main
 * thread; the view is called on it.
 */
public class FeedbackPresenter {
    private final Activity activity;
    private final FeedbackView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FeedbackPresenter(Activity activity, FeedbackView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadQuestionTypes() {
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<FeedbackTypeModel> types = RecycleApi.getInstance().getFeedbackTypes();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.refreshQuestionType(types);
                        }
                    });
                } catch (Exception e) {
                    // The exception is neither logged nor passed on, so the view only gets the
                    // generic failure text.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showMessage(activity.getString(R.string.load_feedback_type_failed));
                        }
                    });
                }
            }
        }.start();
    }

    public void submit(final String content, final String contact, final List<FeedbackTypeModel> types) {
        view.showProgress();
        new Thread() {
            @Override
            public void run() {
                // Any exception from the submit collapses into false, whatever its cause, so the
                // view learns only whether the feedback went through.
                boolean sent;
                try {
                    RecycleApi.getInstance().submitFeedback(content, contact, types);
                    sent = true;
                } catch (Exception e) {
                    sent = false;
                }
                // Copied into a final local because the posted Runnable can only capture
                // effectively final variables, and sent is assigned in two branches.
                final boolean result = sent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                        view.showSubmitResult(result);
                    }
                });
            }
        }.start();
    }
}
