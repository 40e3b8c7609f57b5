/*
 * Hosts one paper's correction screen: a material fragment and a question fragment in one frame, a
 * running elapsed-time label, an annotation toolbar, and an answer flow that can photograph, crop
 * and send an image for OCR. Clicks post values to CorrectDetailViewModel LiveData, and observers
 * set up in initView then restyle tabs, swap fragments or toggle the toolbar. The photo path runs
 * from launchCameraOrRequest through the permission, camera and crop launchers to
 * saveAndUploadImage and then viewModel.ocr. imageUri links launchCamera to the camera callback,
 * and useTime, raised by the timer thread, is sent with each submit.
 */
package com.ixtevo.platform.correct

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ixtevo.architecture.view.BaseActivity
import com.ixtevo.platform.R
import com.ixtevo.platform.databinding.ActivityCorrectDetailBinding
import com.ixtevo.platform.utils.NormalTipDialogFragment
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class CorrectDetailActivity : BaseActivity<ActivityCorrectDetailBinding>() {
    private lateinit var queFragment: Fragment
    private lateinit var materialFragment: Fragment
    /**
     * Set by launchCamera to the MediaStore entry the camera writes into, because the TakePicture
     * callback only reports success and needs this to find the photo.
     */
    private var imageUri: Uri? = null
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success -> if (success) imageUri?.let { cropImage(it) } }
    /**
     * All three launchers are registered as field initializers, so registration happens before the
     * activity starts, as the Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ::onPermissionResult
    )
    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ::onCropResult
    )
    /**
     * Scoped to this activity through ViewModelProvider(this), so its LiveData and the examId set
     * below outlive configuration changes.
     */
    private val viewModel: CorrectDetailViewModel by lazy {
        ViewModelProvider(this)[CorrectDetailViewModel::class.java]
    }
    private var timer: Timer? = null
    /**
     * Starts at -1 because the timer's first tick runs with no delay and raises it to 0, so the
     * label first shows 00:00.
     */
    private var useTime = -1

    override fun getLayoutId(): Int = R.layout.activity_correct_detail

    override fun initView() {
        binding?.paperNameText?.text = intent?.getStringExtra("papersName")
        // A missing extra or a null intent gives exam id 0.
        val paperId = intent?.getLongExtra("paperId", 0) ?: 0L
        viewModel.examId.value = paperId
        // A recreated activity gets both fragments back from the fragment manager, so they are
        // looked up by tag and added only the first time.
        queFragment = supportFragmentManager.findFragmentByTag("que") ?: QueDetailFragment()
        materialFragment = supportFragmentManager.findFragmentByTag("material") ?: MaterialDetailFragment()

        // Only queFragment is checked because both fragments are always added together in this one
        // transaction, material shown and questions hidden.
        if (!queFragment.isAdded) supportFragmentManager.beginTransaction()
            .add(R.id.frame, materialFragment, "material")
            .add(R.id.frame, queFragment, "que")
            .show(materialFragment)
            .hide(queFragment)
            .commitAllowingStateLoss()

        binding?.materialText?.setOnClickListener {
            // Only posts the flag; the materialSelected observer restyles the tabs and switches
            // fragments.
            viewModel.materialSelected.postValue(true)
        }
        binding?.questionText?.setOnClickListener {
            viewModel.materialSelected.postValue(false)
        }
        // Posts true through the listener so the materialSelected observer applies the selected
        // styling and shows the material fragment on first load.
        binding?.materialText?.performClick()
        binding?.closeIcon?.setOnClickListener {
            NormalTipDialogFragment.newInstance("提示", "退出后答案将无法保存，确定退出？") {
                finish()
            }.show(supportFragmentManager, "tip")
        }
        binding?.answerText?.setOnClickListener {
            // The dialog gets the index count from getIndexNum, a callback that starts the camera
            // flow, and a trailing callback whose value is submitted together with the seconds
            // counted so far.
            AnswerDialogFragment.newInstance(viewModel.getIndexNum(), {
                launchCameraOrRequest()
            }) {
                lifecycleScope.launch {
                    viewModel.submit(it, useTime)
                }
            }.show(supportFragmentManager, "answer")
        }
        binding?.cameraIcon?.setOnClickListener {
            launchCameraOrRequest()
        }
        binding?.annotationImage?.setOnClickListener {
            // readingMode false hides the answer area and shows the canvas toolbar; the toolbar's
            // close button sets it back to true.
            viewModel.readingMode.postValue(false)
        }
        binding?.canvasToolbar?.close?.setOnClickListener {
            viewModel.readingMode.postValue(true)
        }
        binding?.canvasToolbar?.canvasRed?.setOnClickListener {
            // Pen colours map to penColorIndex 0 red, 1 blue, 2 yellow; only the chosen pen keeps a
            // highlighted background.
            viewModel.penColorIndex.postValue(0)
            binding?.canvasToolbar?.canvasRed?.setBackgroundResource(R.drawable.bg_canvas_red)
            binding?.canvasToolbar?.canvasBlue?.background = null
            binding?.canvasToolbar?.canvasYellow?.background = null
        }
        binding?.canvasToolbar?.canvasBlue?.setOnClickListener {
            viewModel.penColorIndex.postValue(1)
            binding?.canvasToolbar?.canvasRed?.background = null
            binding?.canvasToolbar?.canvasBlue?.setBackgroundResource(R.drawable.bg_canvas_blue)
            binding?.canvasToolbar?.canvasYellow?.background = null
        }
        binding?.canvasToolbar?.canvasYellow?.setOnClickListener {
            viewModel.penColorIndex.postValue(2)
            binding?.canvasToolbar?.canvasRed?.background = null
            binding?.canvasToolbar?.canvasBlue?.background = null
            binding?.canvasToolbar?.canvasYellow?.setBackgroundResource(R.drawable.bg_canvas_yellow)
        }
        binding?.canvasToolbar?.backward?.setOnClickListener {
            // Undo, redo and clear only post request flags to the view model; this activity does
            // not change any drawing itself.
            viewModel.undoRequest.postValue(true)
        }
        binding?.canvasToolbar?.forward?.setOnClickListener {
            viewModel.redoRequest.postValue(true)
        }
        binding?.canvasToolbar?.clean?.setOnClickListener {
            viewModel.clearRequest.postValue(true)
        }
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the load is cancelled if the activity is destroyed first.
            viewModel.correctDetail()
        }
        viewModel.materialSelected.observe(this) {
            val select = if (it) binding?.materialText else binding?.questionText
            val unselect = if (it) binding?.questionText else binding?.materialText
            val showFragment = if (it) materialFragment else queFragment
            // Always the opposite fragment of showFragment: true shows material and hides
            // questions, false the reverse.
            val hideFragment = if (!it) materialFragment else queFragment
            select?.setTextColor(Color.WHITE)
            select?.paint?.isFakeBoldText = true
            select?.background = ContextCompat.getDrawable(this, R.drawable.bg_ff8d21_radius_50)
            unselect?.background = null
            unselect?.paint?.isFakeBoldText = false
            unselect?.setTextColor(ContextCompat.getColor(this, R.color.color_848691))
            switchFragments(showFragment, hideFragment)
        }
        viewModel.tip.observe(this) {
            val answerDialogFragment =
                supportFragmentManager.findFragmentByTag("answer") as? DialogFragment
            // Any open answer dialog, found by its "answer" tag, is dismissed before the tip is
            // shown.
            answerDialogFragment?.dismissAllowingStateLoss()
            NormalTipDialogFragment.newInstance("提示", it, true) {
            }.show(supportFragmentManager, "submitTip")
        }
        timer = Timer()
        // TimerTask runs on the Timer's own thread, so useTime is raised there and the label is
        // written only inside runOnUiThread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                useTime++
                runOnUiThread {
                    // Minutes and seconds are padded to two digits, e.g. 75 gives "01:15"; minutes
                    // are not capped, so 6000 gives "100:00".
                    var min = (useTime / 60).toString()
                    if (min.length == 1) min = "0$min"
                    var seconds = (useTime % 60).toString()
                    if (seconds.length == 1) seconds = "0$seconds"
                    binding?.countDownTimeText?.text = "$min:$seconds"
                }
            }
        }, 0, 1000)
        viewModel.readingMode.observe(this) {
            if (it) {
                binding?.answerArea?.visibility = View.VISIBLE
                binding?.canvasToolbar?.root?.visibility = View.GONE
            } else {
                binding?.answerArea?.visibility = View.GONE
                binding?.canvasToolbar?.root?.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        NormalTipDialogFragment.newInstance("提示", "退出后答案将无法保存，确定退出？") {
            finish()
        }.show(supportFragmentManager, "tip")
    }

    private fun launchCameraOrRequest() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            launchCamera()
        } else {
            // The result arrives in onPermissionResult, which starts the camera only if the
            // permission was granted.
            permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
        }
    }

    private fun onPermissionResult(results: Map<String, Boolean>) {
        // A missing key counts the same as a denial and only shows a toast.
        if (results[Manifest.permission.CAMERA] == true) {
            launchCamera()
        } else {
            showToast("获取相机权限失败")
        }
    }

    /**
     * 启动系统相机拍照
     */
    private fun launchCamera() {
        // The name has one-second resolution, so two captures in the same second get the same
        // display name.
        val timeStamp = SimpleDateFormat(
            "yyyyMMdd_HHmmss", Locale.getDefault()
        ).format(Date())

        val imageName = "IMG_$timeStamp.jpg"

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH is only set on Android Q and later, which places the photo under
            // Pictures/CameraUpload; older versions use the default location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH, "Pictures/CameraUpload"
                )
            }
        }

        imageUri = contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
        )

        // When insert returns null, no camera is launched and the user gets no message.
        imageUri?.let { uri ->
            takePictureLauncher.launch(uri)
        }
    }

    private fun cropImage(uri: Uri) {
        // A fixed cache file name, so each crop overwrites the output of the previous one.
        val file = File(cacheDir, "cropped_image.jpg")
        val destinationUri = Uri.fromFile(file)
        val options = UCrop.Options()
        // Bottom controls are hidden, the title is empty and the ratio is fixed at 1:1, so every
        // result is a square crop.
        options.setHideBottomControls(true)
        options.setToolbarTitle("")
        val intent = UCrop.of(uri, destinationUri)
            .withOptions(options)
            .withAspectRatio(1f, 1f)
            .getIntent(this)
        cropLauncher.launch(intent)
    }

    private fun switchFragments(show: Fragment, hide: Fragment) {
        supportFragmentManager.beginTransaction().run {
            show(show).hide(hide)
            // Capping the hidden fragment at STARTED pauses it while the shown fragment may
            // resume; commitAllowingStateLoss lets the switch run even after state has been saved.
            setMaxLifecycle(show, Lifecycle.State.RESUMED).setMaxLifecycle(hide, Lifecycle.State.STARTED)
            commitAllowingStateLoss()
        }
    }

    private fun onCropResult(result: ActivityResult) {
        // A cancelled crop, missing result data or no output Uri all end without any action.
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                val resultUri = UCrop.getOutput(data)
                resultUri?.let {
                    // The whole cropped image is read into memory before being passed on.
                    contentResolver.openInputStream(it)?.use { inputStream ->
                        saveAndUploadImage(inputStream.readBytes())
                    }
                }
            }
        }
    }

    private fun saveAndUploadImage(bytes: ByteArray) {
        // runCatching absorbs any exception thrown while writing the file, so a failed write just
        // skips the OCR call.
        runCatching {
            val timeStamp = SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault()
            ).format(Date())
            val fileName = "IMG_$timeStamp.jpg"
            val file = File(cacheDir, fileName)
            file.outputStream().use { it.write(bytes) }
            lifecycleScope.launch {
                // ocr runs in a coroutine on lifecycleScope, so this method returns without
                // waiting for its result.
                viewModel.ocr(file)
            }
            file.delete()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer thread so no more ticks update the binding after the activity
        // is destroyed.
        timer?.cancel()
    }

}
