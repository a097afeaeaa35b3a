/*
 * Shows an information page built from an ActionModel passed in the intent: title, info text,
 * description, button label and image. The bottom button routes the model's action through
 * ActionRouter and closes the page. The action bar's left view asks for confirmation before
 * leaving. Any exception during setup, such as an absent extra, is caught and ignored, and the
 * views filled before it stay as they are.
 */
package com.renralia.recycle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.recycle.R;
import com.renralia.recycle.router.ActionRouter;
import com.renralia.recycle.model.ActionModel;

public class ArtificialPageActivity extends BaseCompatActivity {

    /**
     * Intent extra key; its value must be a Serializable ActionModel, as the cast in onCreate
     * expects.
     */
    public static final String ACTION_MODEL = "ACTION_MODEL";

    ActionModel actionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificial_page_recycle);
        try {
            actionModel = (ActionModel) getIntent().getSerializableExtra(ACTION_MODEL);

            ImageView imgDesc = (ImageView) findViewById(R.id.imgDesc);
            TextView textInfo = (TextView) findViewById(R.id.textInfo);
            TextView textPageTitle = (TextView) findViewById(R.id.textPageTitle);
            TextView textDesc = (TextView) findViewById(R.id.textDesc);
            Button btnBottom = (Button) findViewById(R.id.btnBottom);

            textPageTitle.setText(actionModel.getTitle());
            textInfo.setText(actionModel.getInfo());
            textDesc.setText(actionModel.getDescription());
            btnBottom.setText(actionModel.getButtonText());
            imgDesc.setImageResource(actionModel.getImageRes());

            btnBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route is given the application context, and this page finishes
                    // immediately after starting it.
                    ActionRouter.route(getApplication(), actionModel.getAction());
                    finish();
                }
            });
            View view = findViewById(R.id.action_bar_left);
            // The layout may not contain this view, so the listener is attached only when it
            // exists.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmExit();
                    }
                });
            }
        } catch (Exception ex) {
        }

    }
}
