/*
 * Shows a tappable rating bar and echoes each rating back in a toast together with the object
 * bound to the bar.
 */
package com.renralia.phone_recycle.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.viewcustom.RatingBarView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_service_evaluation)
public class ServiceEvaluationActivity extends BaseActivity {
    @ViewInject(R.id.rbv)
    RatingBarView ratingBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.service_evaluate));

        ratingBarView.setmClickable(true);
        ratingBarView.setBindObject(1);
        ratingBarView.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int rating) {
                // The bound object and rating are joined with no separator, so if the bound object
                // comes back as 1 and the rating is 4, the toast reads "bindObject : 14".
                Toast.makeText(ServiceEvaluationActivity.this, "bindObject : " + bindObject + rating, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
