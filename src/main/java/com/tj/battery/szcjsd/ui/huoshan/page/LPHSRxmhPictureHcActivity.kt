/*
 * Shows a chosen picture and lets the user switch among six tabs: the original (0) and five
 * cartoon styles (1–5). Tapping a tab sets selectedType and calls refreshImage, which shows a
 * cached bitmap or starts uploadImage when that style has none yet. uploadImage compresses the
 * source file and submits a CartoonRequest; its callbacks come back to the UI thread, where
 * finishUpload closes the progress dialog and loadImage decodes and caches the result.
 * selectedType is the shared state behind the preview, the selection markers, the requested style
 * and what the save button writes to the gallery.
 */
package com.tj.battery.szcjsd.ui.huoshan.page

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.api.CartoonCallback
import app.api.CartoonRequest
import app.battery.ui.widget.dialog.FailedDialog
import app.battery.ui.widget.dialog.SaveSuccessDialog
import app.battery.ui.widget.dialog.UploadProgressDialog
import app.charging.history.ClickHelper
import app.charging.history.common.util.ImageFileHelper
import app.charging.history.common.util.ImagePathCodec
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.util.ToastUtils
import app.image.compress.ImageCompressor
import app.image.compress.FileCallback
import com.bumptech.glide.Glide
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import kotlinx.android.synthetic.main.activity_lphsrxmh_picture_hc.*
import java.io.File

/**
 * Started with an intent carrying the "imageUri" string and an optional "type" int, both read in
 * initView.
 */
class LPHSRxmhPictureHcActivity : CJSDBaseActivity() {

    /**
     * Null until the first successful save.
     */
    private var savedDialog: SaveSuccessDialog? = null

    /**
     * Loaded straight into Glide for previews, and turned into a file or file URI for compression
     * and for saving tab 0.
     */
    var imageUri: String? = null
    /**
     * Stays 1 when the intent has no "type" extra.
     */
    var type = 1
    /**
     * Index of the current tab, 0 for the original and 1 to 5 for the styles, in the same order as
     * the tab views wired in initView.
     */
    private var selectedType = 0

    /**
     * One cache per style, all null at first. A null cache makes refreshImage upload again, so a
     * failed request is retried on the next visit to that tab.
     */
    var jpCartoonHeadBitmap: Bitmap? = null
    var jpCartoonBitmap: Bitmap? = null
    var hkCartoonBitmap: Bitmap? = null
    var classicCartoonBitmap: Bitmap? = null
    var tcCartoonBitmap: Bitmap? = null

    private var progressDialog: UploadProgressDialog? = null

    // Decodes the returned image data and caches it for the style it was requested for
    private fun loadImage(networkResult: String, style: Int) {
        // The result is stored under the style that was uploaded, and shown only while that tab
        // is still selected. Later visits to that tab reuse it instead of uploading again.
        when (style) {
            1 -> {
                // The response string is turned into a path by ImagePathCodec, then decoded into
                // the bitmap kept for this style.
                jpCartoonHeadBitmap = ImageFileHelper.decodeBitmap(ImagePathCodec.resolvePath(networkResult))
                if (style == selectedType) Glide.with(this)
                    .load(jpCartoonHeadBitmap)
                    .into(iv_picture)
            }

            2 -> {
                jpCartoonBitmap = ImageFileHelper.decodeBitmap(ImagePathCodec.resolvePath(networkResult))
                if (style == selectedType) Glide.with(this)
                    .load(jpCartoonBitmap)
                    .into(iv_picture)
            }

            3 -> {
                hkCartoonBitmap = ImageFileHelper.decodeBitmap(ImagePathCodec.resolvePath(networkResult))
                if (style == selectedType) Glide.with(this)
                    .load(hkCartoonBitmap)
                    .into(iv_picture)
            }

            4 -> {
                classicCartoonBitmap = ImageFileHelper.decodeBitmap(ImagePathCodec.resolvePath(networkResult))

                if (style == selectedType) Glide.with(this)
                    .load(classicCartoonBitmap)
                    .into(iv_picture)
            }

            5 -> {
                tcCartoonBitmap = ImageFileHelper.decodeBitmap(ImagePathCodec.resolvePath(networkResult))

                if (style == selectedType) Glide.with(this)
                    .load(tcCartoonBitmap)
                    .into(iv_picture)
            }


        }
    }

    /**
     * A failure shows FailedDialog. On either outcome the progress dialog is dismissed, but only
     * if it exists and is showing.
     */
    private fun finishUpload(success: Boolean) {
        if (!success) {
            FailedDialog(this).show()

        }
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Saves a cached style bitmap. A null bitmap (no result yet for this tab) gets a toast
     * instead, and any exception from saving is caught and reported with a toast.
     */
    private fun saveBitmapToGallery(bitmap: Bitmap?) {
        try {
            bitmap?.let {
                val savedFilePath =
                    ImageFileHelper.saveBitmap(it, this)
                // The saved file is announced twice, to MediaScannerConnection as a JPEG and
                // through the media scanner broadcast, so it shows up in the gallery.
                MediaScannerConnection.scanFile(this, arrayOf(savedFilePath), arrayOf("image/jpeg"), null)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savedFilePath")
                    )
                )

                showSavedDialog()
            } ?: ToastUtils.show("图像合成失败，请重新合成")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.show("保存失败")
        }
    }

    /**
     * Clears the preview and updates the markers first, then either shows what the tab already has
     * or fetches it.
     */
    private fun refreshImage() {
        resetPreview()
        when (selectedType) {
            // The original tab never uploads. It always reloads imageUri.
            0 -> Glide.with(this)
                .load(imageUri)
                .into(iv_picture)

            1 -> {
                if (jpCartoonHeadBitmap == null) {
                    uploadImage()
                } else {
                    Glide.with(this)
                        .load(jpCartoonHeadBitmap)
                        .into(iv_picture)
                }
            }

            2 -> {
                if (jpCartoonBitmap == null) {
                    uploadImage()
                } else {
                    Glide.with(this)
                        .load(jpCartoonBitmap)
                        .into(iv_picture)
                }
            }

            3 -> {
                if (hkCartoonBitmap == null) {
                    uploadImage()
                } else {
                    Glide.with(this)
                        .load(hkCartoonBitmap)
                        .into(iv_picture)
                }
            }

            4 -> {
                if (classicCartoonBitmap == null) {
                    uploadImage()
                } else {
                Glide.with(this)
                    .load(classicCartoonBitmap)
                    .into(iv_picture)
                }
            }

            5 -> {
                if (tcCartoonBitmap == null) {
                    uploadImage()
                } else {
                Glide.with(this)
                    .load(tcCartoonBitmap)
                    .into(iv_picture)
                }
            }

        }
    }

    /**
     * Loading an empty string blanks iv_picture, so the last tab's image is not left on screen
     * while a new style is fetched.
     */
    private fun resetPreview() {
        updateSelection()
        Glide.with(this)
            .load("")
            .into(iv_picture)
    }

    /**
     * For selectedType 0 to 5, exactly one marker is visible. Any other value hides all six.
     */
    private fun updateSelection() {
        view_select_0.visibility = if (selectedType == 0) View.VISIBLE else View.GONE
        view_select_1.visibility = if (selectedType == 1) View.VISIBLE else View.GONE
        view_select_2.visibility = if (selectedType == 2) View.VISIBLE else View.GONE
        view_select_3.visibility = if (selectedType == 3) View.VISIBLE else View.GONE
        view_select_4.visibility = if (selectedType == 4) View.VISIBLE else View.GONE
        view_select_5.visibility = if (selectedType == 5) View.VISIBLE else View.GONE
    }

    /**
     * Only stores the index. The click handlers call refreshImage right after to update the
     * screen.
     */
    fun setSelectedType(position: Int) {
        selectedType = position
    }

    /**
     * Writes the image of the current tab to the gallery. An uncached style goes through
     * saveBitmapToGallery's null check.
     */
    private fun saveImage() {

        when (selectedType) {
            // The original is decoded from its file URI and saved again as a new file. Unlike the
            // style path, it has no try/catch and announces the file only with the broadcast.
            0 -> {
                val savedFilePath =
                    ImageFileHelper.saveBitmap(
                        ImageFileHelper.decodeBitmap(
                            ImageFileHelper.toFileUri(
                                imageUri
                            )
                        ), this)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savedFilePath")
                    )
                )

                showSavedDialog()
            }

            1 -> saveBitmapToGallery(jpCartoonHeadBitmap)
            2 -> saveBitmapToGallery(jpCartoonBitmap)
            3 -> saveBitmapToGallery(hkCartoonBitmap)
            4 -> saveBitmapToGallery(classicCartoonBitmap)
            5 -> saveBitmapToGallery(tcCartoonBitmap)



        }

    }

    /**
     * A single SaveSuccessDialog is created on first use and reused after that. The same holds for the
     * progress dialog in showProgress.
     */
    private fun showSavedDialog() {
        (savedDialog ?: SaveSuccessDialog(this).also { savedDialog = it }).show()
    }

    /**
     * Both iv_picture and iv_yuantu show the original. iv_yuantu uses bg_xm as its placeholder
     * while loading.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, rl)
        type = this.intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        Glide.with(this)
            .load(imageUri)
            .into(iv_picture)
        Glide.with(this)
            .load(imageUri)
            .placeholder(R.mipmap.bg_xm)
            .into(iv_yuantu)
        // The screen always opens on the original tab, whatever the intent held.
        selectedType = 0
        updateSelection()
        ClickHelper.setOnClick(tv_save) {

            saveImage()

        }
        iv_close.setOnClickListener { finish() }

        // Each tab handler follows the same two steps, setSelectedType then refreshImage, with
        // indices 0 to 5.
        ClickHelper.setOnClick(rl_yutu) {
            setSelectedType(0)
            refreshImage()
        }
        ClickHelper.setOnClick(rl_rmf) {
            setSelectedType(1)
            refreshImage()
        }
        ClickHelper.setOnClick(rl_qtrmf) {
            setSelectedType(2)
            refreshImage()
        }
        ClickHelper.setOnClick(rl_qtgmf) {
            setSelectedType(3)
            refreshImage()
        }
        ClickHelper.setOnClick(rl_fgmh) {
            setSelectedType(4)
            refreshImage()
        }
        ClickHelper.setOnClick(rl_mengm) {
            setSelectedType(5)
            refreshImage()
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_lphsrxmh_picture_hc
    }

    override fun initData() {
    }


    // Compresses the source image and requests the style of the selected tab
    private fun uploadImage() {
        showProgress()
        // The tab is captured now because selectedType may change before the response arrives.
        // Example: tap tab 2, then tab 4 while waiting. The result is cached in jpCartoonBitmap,
        // and loadImage skips the preview because 2 differs from the current 4.
        val style = selectedType

        val cartoonType = when (selectedType) {
            1 -> "jpcartoon_head"
            2 -> "jpcartoon"
            3 -> "hkcartoon"
            4 -> "classic_cartoon"
            5 -> "tccartoon"
            else -> ""
        }
        // Tab 0 and any unknown selection map to an empty cartoon type, which goes down the failure
        // path. The progress dialog shown just above is dismissed there, so it never stays open.
        if (cartoonType.isEmpty()) {
            finishUpload(false)
            return
        }

        // The source is compressed before upload, and the compressed file, not the original, is
        // what gets sent.
        val compressor = ImageCompressor.create(
            this,
            ImageFileHelper.toFile(imageUri)
        )
        compressor.setCompressLevel(4)
        compressor.compress(object : FileCallback() {
            override fun onSuccess(compressedFile: File?) {
                // The compressed file's path becomes a file URI, then an encoded string, and that
                // string is the data submitted.
                val data = ImagePathCodec.encodePath(
                    ImageFileHelper.toFileUri(compressedFile?.absolutePath)
                )
                // cartoonType picks the style on the request. The callbacks below may run off the
                // main thread, which is why each one posts back with runOnUiThread.
                CartoonRequest().submit(1, data, "", cartoonType, -1, "",object :
                    CartoonCallback {
                    override fun error() {
                        // Both request outcomes switch to the UI thread before touching dialogs or
                        // iv_picture, since Android views may only be changed there, and do nothing
                        // once the screen is destroyed.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                if (isDestroyed) return
                                finishUpload(false)


                            }
                        })
                    }

                    override fun report(networkResult: String) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                if (isDestroyed) return
                                // The dialog is closed before decoding, so it goes away even if
                                // loadImage shows nothing because the user changed tabs.
                                finishUpload(true)
                                loadImage(networkResult, style)

                            }
                        })
                    }
                })
            }

            // Nothing to do here, since the progress dialog is already showing.
            override fun onStart() {
            }

            // A compression failure ends the same way as a failed request: a FailedDialog is shown
            // and progress is dismissed, with no request sent.
            override fun onError(throwable: Throwable) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (isDestroyed) return
                        finishUpload(false)


                    }
                })

            }
        })

    }

    private fun showProgress() {
        (progressDialog ?: UploadProgressDialog(this).also { progressDialog = it }).show()

    }

}
