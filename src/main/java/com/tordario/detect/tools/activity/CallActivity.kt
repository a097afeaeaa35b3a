/*
 * Runs a manual call check in a window with no background of its own: dialogs ask the user whether
 * calling works, and the answer is recorded under Key.key_call. Each resume shows either a
 * settings prompt or the result dialog, depending on isFirstOpen. The prompt's left button moves
 * straight to the result dialog, and its right button opens a system screen. Each result button
 * and the back key record one status and finish the activity.
 */
package com.tordario.detect.tools.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.smart.updateCheckUnSupport
import com.tordario.detect.tools.view.CustomDialog

class CallActivity :BaseActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_common)
        // With a transparent window background, only the dialog is drawn over the screen beneath.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    /**
     * This also runs when the user comes back from the system screen opened in showSetting, so a
     * dialog appears again then.
     */
    override fun onResume() {
        super.onResume()
        if(isFirstOpen){  //设置页面
   showSetting()
        }else{//检测页面
            showCheck()
        }
    }

    private fun showSetting() {
        show(CustomDialog.Builder(this)
            .setCancelable(false)
            .view(R.layout.layout_horizontal_dialog)
            .addView(R.id.dialog_root,buildView(),3)
            .setText(R.id.dialog_left,R.string.commont_cancel)
            .setText(R.id.dialog_right,R.string.call_dosetting)
            .setText(R.id.dialog_title,R.string.call_title)
            .setText(R.id.dialog_content,R.string.call_content)
            .onClick(R.id.dialog_left){
                showCheck()
            }
            .onClick(R.id.dialog_right){
                Skip.skipSystemCall(this@CallActivity)
            }
            .build())
    }

    private fun showCheck(){
        show(CustomDialog.Builder(this)
            .setCancelable(false)
            .view(R.layout.layout_vertical_dialog)
            .addView(R.id.dialog_root,buildView(),3)
            .setText(R.id.btn_error_1,R.string.call_notavailable)
            .setText(R.id.btn_error_2,R.string.call_unsupported)
            .setText(R.id.btn_success_0,R.string.call_success)
            .setText(R.id.dialog_title,R.string.call_title)
            .setText(R.id.dialog_content,R.string.call_content)
            .onClick(R.id.btn_error_1){
                // Each button writes exactly one status, failed, unsupported or success, and then
                // closes the activity.
                updateCheckFailed(Key.key_call)
                finish()
            }
            .onClick(R.id.btn_error_2){
                updateCheckUnSupport(Key.key_call)
                finish()
            }
            .onClick(R.id.btn_success_0){
                updateCheckSuccess(Key.key_call)
                finish()
            }
            .build())
    }
    /**
     * Back is recorded as a failed check, and the activity is closed with finish() instead of
     * calling super.
     */
    override fun onBackPressed() {
        updateCheckFailed(Key.key_call)
        finish()
    }
    private  fun buildView() : View{
        // With a null parent, the layout params on the root of view_image_layout are not applied
        // when the view is inflated.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_image_layout,null)
        val viewImage = view.findViewById<ImageView>(R.id.view_image)
        // The safe call means that if the layout has no view_image, the view is returned without
        // an image.
        viewImage?.setImageResource(R.drawable.tk_call)
        return view
    }
}
