/*
 * Lets the user pick one image from the gallery and hands a private copy of it to
 * LPHSRxmhPictureHcActivity. initView opens the gallery. onActivityResult copies the picked
 * content into cacheDir and starts the next screen with the incoming type and the copy's absolute
 * path. It then finishes in every case.
 */
package com.tj.battery.szcjsd.ui.huoshan.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.ui.huoshan.page.LPHSRxmhPictureHcActivity
import java.io.File

/**
 * Picks one picture from the gallery, copies it into the app's cache and opens the result screen
 * with the copy's path as "imageUri". Backing out of the gallery closes this screen.
 */
class SimpleSelectPictureBaseVMActivity : CJSDBaseActivity() {

    /**
     * Passed unchanged from the incoming extra to the result screen; 1 when the caller sets none.
     */
    private var type = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_select_picture
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        // Skipped on recreation, because the gallery launched earlier is still pending and its
        // result returns to the recreated screen.
        if (savedInstanceState == null) {
            val gallery = Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(gallery, REQUEST_GALLERY)
        }
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && picked != null) {
            // The time stamp gives each pick its own file name.
            val copy = File(cacheDir, "picked_" + System.currentTimeMillis())
            contentResolver.openInputStream(picked)?.use { input ->
                copy.outputStream().use { input.copyTo(it) }
            }
            val intent = Intent(this, LPHSRxmhPictureHcActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("imageUri", copy.absolutePath)
            startActivity(intent)
        }
        finish()
    }

    companion object {
        private const val REQUEST_GALLERY = 2001
    }
}
