package com.renralia.phone_recycle.presenter;

import android.content.Context;

import com.renralia.phone_recycle.view.PersonalCenterView;

/**
 * The personal centre; it shows what the app stored at sign-in, so it loads nothing itself.
 */
public class PersonalCenterPresenter {
    private final Context context;
    private final PersonalCenterView view;

    public PersonalCenterPresenter(Context context, PersonalCenterView view) {
        this.context = context;
        this.view = view;
    }
}
