/*
 * Shows a poster received by intent, lets the user edit its texts in a bottom sheet, and exports
 * the rendered poster as an image for download or sharing. onCreate reads the PosterItemModel
 * extra into posterItem and fills orgName and phone. bindPoster then shows one of three poster
 * layouts, hides empty text views and loads the background with Glide. onPosterSaved stores the
 * edited values and rebinds. Sharing depends on call order: onShareClick first renders the poster
 * card to image.png in the cache directory, and only then do the share callbacks build a
 * FileProvider URI to that file.
 */
package co.valmera.app.ui.tutor.grow.posters

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ViewIds
import app.core.main.bus.events.DownloadAndShareListener
import app.common.AttachmentDownloader
import app.common.CrashLogger
import app.common.ImageUtils
import app.common.ShareHelper
import app.analytics.Analytics
import co.valmera.app.ui.base.ActivityComponent
import app.core.main.ui.tutor.grow.posters.DownloadAndShareBottomSheet
import app.core.main.ui.tutor.grow.posters.EditPosterBottomSheet
import app.core.main.ui.tutor.grow.posters.PostersViewModel
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.grow.posters.PosterItemModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.siyamed.shapeimageview.CircularImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Listens to both bottom sheets. EditPosterBottomSheet reports saved edits to onPosterSaved, and
 * DownloadAndShareBottomSheet calls the download and share callbacks below.
 */
class EditPosterActivity : BaseActivity(), EditPosterBottomSheet.Listener,
    DownloadAndShareBottomSheet.Listener {

    /**
     * Assigned in onCreate from vmFactory. getViewModel and the permission request in
     * onDownloadClick both read it, so neither may run before onCreate.
     */
    private lateinit var viewModel: PostersViewModel
    /**
     * Null until initFromIntent finds the extra, and replaced on each saved edit. The edit and
     * download paths force-unwrap it, so they throw if it is still null.
     */
    var posterItem: PosterItemModel? = null
        private set
    /**
     * orgName and phone start as the app name and the formatted user phone. Values returned by the
     * edit sheet overwrite them, and they are handed to the sheet again on the next edit.
     */
    var orgName: String = ""
        private set
    var phone: String = ""
        private set

    companion object {
        private const val PARAM_POSTER_ITEM = "PARAM_POSTER_ITEM"

        /**
         * The poster travels as a parcelable extra under PARAM_POSTER_ITEM, which is the key
         * initFromIntent reads back.
         */
        fun createIntent(context: Context, posterItem: PosterItemModel): Intent {
            return Intent(context, EditPosterActivity::class.java).apply {
                putExtra(PARAM_POSTER_ITEM, posterItem)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_poster)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        viewModel = ViewModelProvider(this, vmFactory)[PostersViewModel::class.java]
        // Must run before bindPoster, because binding reads posterItem. The two strings passed to
        // bindPoster are the same ones initFromIntent has just stored.
        initFromIntent()
        setupClickListeners()
        bindPoster(posterItem, getString(R.string.app_name), getFormattedUserPhone())
    }

    /**
     * Leaves posterItem null when the extra is absent, and bindPoster then changes nothing on
     * screen.
     */
    fun initFromIntent() {
        if (intent.hasExtra(PARAM_POSTER_ITEM)) posterItem =
            intent.getParcelableExtra(PARAM_POSTER_ITEM)
        orgName = getString(R.string.app_name)
        phone = getFormattedUserPhone()
    }

    fun setupClickListeners() {
        findViewById<LinearLayout>(ViewIds.ll_edit).setOnClickListener { onEditClick(it) }
        findViewById<LinearLayout>(ViewIds.ll_share_whatsapp).setOnClickListener { onShareClick(it) }
    }

    private fun onEditClick(view: View?) {
        // Tracking is skipped when there is no poster, but the next call force-unwraps posterItem
        // and throws in that case.
        posterItem?.let { trackEvent("Edit Poster Click", it.id, it.type, this) }
        // Passes the shared flags object, which bindPoster has already filled through updateFlags,
        // together with the current orgName and phone.
        EditPosterBottomSheet.newInstance(
            posterItem!!,
            orgName,
            phone,
            flags
        ).apply {
            setListener(this@EditPosterActivity)
            showSheet("EditPosterBottomSheet", this@EditPosterActivity)
        }
    }

    private fun onShareClick(view: View?) {
        posterItem?.let { trackEvent("SharePoster Click", it.id, it.type, this) }
        // Writes the card to cache/image.png before the sheet opens, because the share callbacks
        // read that file. Swapping these two calls would share an older file or none.
        saveImageToCache()
        openDownloadAndShareSheet()
    }

    fun openDownloadAndShareSheet() {
        // Besides showing the sheet, posts a DownloadAndShareListener event through the
        // application's activityTracker.
        DownloadAndShareBottomSheet.newInstance().showSheet("DownloadAndShareBottomSheet", this)
        ((applicationContext as ValmeraApplication).activityTracker).send(
            DownloadAndShareListener()
        )
    }

    override fun onDownloadClick() {
        trackEvent("Download Poster Click", posterItem!!.id, posterItem!!.type, this)
        // With the permission granted, the card is captured fresh at click time instead of reusing
        // the cached image.png. Without it, a request is issued with code 345 and the permission
        // list from the view model, and nothing is saved in this call.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showToast(getString(R.string.downloading))
            try {
                // Only IOException is caught and reported with a failure toast. Any other
                // exception from capture or saving propagates.
                AttachmentDownloader.save(captureBitmap(), this, "poster")
                showToast(getString(R.string.download_completed))
            } catch (e: IOException) {
                e.printStackTrace()
                showToast(getString(R.string.download_failed))
            }
        } else {
            requestPermissionsForRequest(
                345,
                *viewModel.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    override fun onWhatsappShareClick() {
        posterItem?.let { trackEvent("Poster WhatsappShareClick", it.id, it.type, this) }
        // File(cacheDir, ".") resolves to the cache directory itself, the same place
        // saveImageToCache writes image.png. getUriForFile throws IllegalArgumentException unless
        // the provider authority is configured with paths covering this directory.
        val cache = File(cacheDir, ".")
        val imageFile = File(cache, "image.png")
        val imageUri = FileProvider.getUriForFile(
            this@EditPosterActivity,
            resources.getString(R.string.valmera_provider_authority),
            imageFile
        )
        // The message template has its *** placeholder replaced with the app name and its $$$
        // placeholder replaced with a share link ending in the org code.
        val shareText = resources.getString(R.string.share_poster_message)
            .replace("***", getString(R.string.app_name))
            .replace(
                "\$\$\$",
                "http://poster-share.example/app/home/app/home?orgCode=" +
                    getString(R.string.valmera_org_code)
            )
        // The flag grants the receiving app read access to the URI. setPackage limits resolution
        // to one package, so if that package is not installed, startActivity throws
        // ActivityNotFoundException.
        val whatsAppIntent = Intent(Intent.ACTION_SEND).also {
            it.action = Intent.ACTION_SEND
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            it.setDataAndType(imageUri, contentResolver.getType(imageUri))
            it.putExtra(Intent.EXTRA_STREAM, imageUri)
            it.putExtra(Intent.EXTRA_TEXT, shareText)
            it.setPackage("com.whatsapp")
        }

        try {
            startActivity(whatsAppIntent)
        } catch (e: ActivityNotFoundException) {
            // The fallback shares only the text, without the image.
            ShareHelper.getInstance().shareText(shareText, this)
        }

    }

    /**
     * Builds the same image-and-text share as onWhatsappShareClick. A missing target package,
     * however, only shows a toast and does not fall back to a text share.
     */
    override fun onFacebookShareClick() {
        posterItem?.let { trackEvent("Poster FacebookShareClick", it.id, it.type, this) }
        val cache = File(cacheDir, ".")
        val imageFile = File(cache, "image.png")
        val imageUri = FileProvider.getUriForFile(
            this,
            resources.getString(R.string.valmera_provider_authority), imageFile
        )
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(imageUri, contentResolver.getType(imageUri))
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.putExtra(
            Intent.EXTRA_TEXT, resources.getString(R.string.share_poster_message)
                .replace("***", getString(R.string.app_name))
                .replace(
                    "\$\$\$",
                    "http://poster-share.example/app/home/app/home?orgCode=" +
                        getString(R.string.valmera_org_code)
                )
        )
        intent.setPackage("com.facebook.katana")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToast(getString(R.string.facebook_not_installed))
        }
    }

    override fun onMoreAppsShareClick() {
        posterItem?.let { trackEvent("Poster MoreApps Share Click", it.id, it.type, this) }
        val cache = File(cacheDir, ".")
        val imageFile = File(cache, "image.png")
        val imageUri = FileProvider.getUriForFile(
            this@EditPosterActivity,
            resources.getString(R.string.valmera_provider_authority),
            imageFile
        )
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(imageUri, contentResolver.getType(imageUri))
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.putExtra(
            Intent.EXTRA_TEXT, resources.getString(R.string.share_poster_message)
                .replace("***", getString(R.string.app_name))
                .replace(
                    "\$\$\$",
                    "http://poster-share.example/app/home/app/home?orgCode=" +
                        getString(R.string.valmera_org_code)
                )
        )
        // No package is set, so the system chooser lists every app that accepts ACTION_SEND with
        // this type. This call is not wrapped in a try.
        startActivity(Intent.createChooser(intent, getString(R.string.choose_app)))

    }

    /**
     * Mutable record of which poster fields have content, passed to the edit sheet. Every entry
     * starts false.
     */
    class PosterFlags(
        var heading: Boolean = false,
        var title1: Boolean = false,
        var title2: Boolean = false,
        var title3: Boolean = false,
        var tip1: Boolean = false,
        var tip2: Boolean = false,
        var tip3: Boolean = false,
        var tip4: Boolean = false,
        var showBackground: Boolean = false,
        var showOrgLogo: Boolean = false
    )

    /**
     * One instance lives for the activity's lifetime, so each updateFlags call mutates the same
     * object that every edit sheet receives.
     */
    val flags = PosterFlags()

    /**
     * Flags are only ever set to true, so a field that was non-empty in an earlier bind keeps its
     * flag after an edit empties it. For example, binding heading "Sale" with title1 null sets
     * only heading. A later model with an empty heading still leaves heading true.
     */
    fun updateFlags(model: PosterItemModel) {
        if (!model.heading.isNullOrEmpty()) flags.heading = true
        if (!model.title1.isNullOrEmpty()) flags.title1 = true
        if (!model.title2.isNullOrEmpty()) flags.title2 = true
        if (!model.title3.isNullOrEmpty()) flags.title3 = true
        if (!model.tip_1.isNullOrEmpty()) flags.tip1 = true
        if (!model.tip_2.isNullOrEmpty()) flags.tip2 = true
        if (!model.tip_3.isNullOrEmpty()) flags.tip3 = true
        if (!model.tip_4.isNullOrEmpty()) flags.tip4 = true
        // Always show org logo and background
        flags.showOrgLogo = true
        flags.showBackground = true
    }

    /**
     * Replaces all three state values before rebinding, so any later edit, share or download uses
     * the edited poster.
     */
    override fun onPosterSaved(
        model: PosterItemModel,
        orgName: String,
        phone: String
    ) {
        trackEvent("Poster edit saved", model.id, model.type, this)

        // Update state and bind
        this.posterItem = model
        this.orgName = orgName
        this.phone = phone
        bindPoster(model, orgName, phone)
    }

    /**
     * Runs asynchronously: the card background changes only when Glide delivers the bitmap, so a
     * capture taken right after binding may not include it yet. onLoadCleared does nothing, so the
     * last background stays on the card.
     */
    fun loadBackground(url: String) {
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val bgDrawable: Drawable = BitmapDrawable(resources, resource)
                findViewById<CardView>(ViewIds.cv_poster).background = bgDrawable
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * Returns the card's drawing cache, which holds the view as currently drawn, including any
     * background loadBackground has already applied.
     */
    fun captureBitmap(): Bitmap {
        val viewToCapture: CardView = findViewById<CardView>(ViewIds.cv_poster)
        viewToCapture.isDrawingCacheEnabled = true
        viewToCapture.buildDrawingCache()
        val bitmap: Bitmap = viewToCapture.drawingCache
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return bitmap
    }

    /**
     * Overwrites the same image.png on every call, so only the latest share attempt is kept. An
     * IOException is printed and swallowed, which leaves any previous file in place.
     */
    fun saveImageToCache() {
        try {
            val cache = File(cacheDir, ".")
            cache.mkdirs()
            val fOut = FileOutputStream("$cache/image.png")
            captureBitmap().compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * POSTER_TYPE is left out when the type is null. Any exception from building or sending the
     * event goes to CrashLogger instead of being thrown, so tracking never interrupts the click
     * handlers.
     */
    fun trackEvent(action: String, posterId: Int, posterType: String?, mContext: Context) {
        try {
            val eventMap = HashMap<String, Any>()
            eventMap["ACTION"] = action
            eventMap["POSTER_ID"] = posterId
            posterType?.let {
                eventMap["POSTER_TYPE"] = it
            }
            eventMap["CT_APP_VERSION"] = "1.4.31.5"
            Analytics.trackEvent(mContext, eventMap)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    fun getFormattedUserPhone(): String {
        // A null stored mobile becomes an empty string. stripCountryCode returns it unchanged, and
        // setTextOrHide then hides the phone views.
        val token = dataManager.mobile ?: ""
        return stripCountryCode(token)
    }

    /**
     * A 12-character input loses its first 2 characters: "001234567890" becomes "1234567890". A
     * 13-character input starting with "+" loses 3: "+001234567890" becomes "1234567890". Every
     * other length, including empty, is returned unchanged.
     */
    fun stripCountryCode(number: String): String {
        var modifiedNumber = number
        if (modifiedNumber.length == 12) {
            modifiedNumber = modifiedNumber.substring(2, modifiedNumber.length)
        } else if (modifiedNumber.length == 13 && modifiedNumber.startsWith("+")) {
            modifiedNumber = modifiedNumber.substring(3, modifiedNumber.length)
        }
        return modifiedNumber
    }

    /**
     * The property is lateinit, so calling this before onCreate assigns it throws.
     */
    override fun getViewModel(): ActivityComponent {
        return viewModel.activityComponent
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button acts as back.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Empty or null text sets the view to GONE, so it takes no space. Otherwise the view is made
     * visible, which also reverses a hide from an earlier bind.
     */
    fun setTextOrHide(text: String?, tv: TextView) {
        if (text.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            tv.text = text
        }
    }

    /**
     * Toggles a whole row based on whether the text is empty, without setting any text.
     */
    fun setVisibilityByText(text: String?, view: LinearLayout) {
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * A missing logo URL hides the view. Otherwise loading is delegated to ImageUtils.
     */
    fun loadOrgLogo(logoUrl: String?, logoView: CircularImageView) {
        if (logoUrl.isNullOrEmpty()) {
            logoView.visibility = View.GONE
        } else {
            logoView.visibility = View.VISIBLE
            ImageUtils.loadImage(logoView, logoUrl)
        }
    }

    /**
     * The layout is chosen by type: "TEMP_WITH_LOGO" and "TEMP_WITHOUT_LOGO" select their own
     * views, and any other type, including null, uses the tips layout. Each branch shows one
     * container and hides the other two, so exactly one is visible after any bind. A null model
     * leaves the screen untouched.
     */
    fun bindPoster(model: PosterItemModel?, orgName: String, phone: String) {
        model?.let { posterItem ->
            when (posterItem.type) {
                "TEMP_WITH_LOGO" -> {
                    // Show with-logo view and hide others
                    findViewById<View>(ViewIds.poster_with_logo).visibility = View.VISIBLE
                    findViewById<View>(ViewIds.poster_without_logo).visibility = View.GONE
                    findViewById<View>(ViewIds.poster_with_tips).visibility = View.GONE
                    // updateFlags runs before the texts are set in every branch, so the flags
                    // handed to the edit sheet reflect this model.
                    updateFlags(posterItem)
                    // Texts
                    setTextOrHide(posterItem.heading, findViewById(ViewIds.tv_heading_with_logo))
                    setTextOrHide(posterItem.title1, findViewById(ViewIds.tv_title1_with_logo))
                    setTextOrHide(posterItem.title2, findViewById(ViewIds.tv_title2_with_logo))
                    setTextOrHide(orgName, findViewById(ViewIds.tv_orgName_with_logo))
                    setTextOrHide(phone, findViewById(ViewIds.tv_whatsapp_with_logo))
                    // Logo image
                    loadOrgLogo(posterItem.app_icon, findViewById(ViewIds.org_logo))
                    // Background
                    loadBackground(posterItem.bgImage!!)
                }

                "TEMP_WITHOUT_LOGO" -> {
                    // Show without-logo view and hide others
                    findViewById<View>(ViewIds.poster_without_logo).visibility = View.VISIBLE
                    findViewById<View>(ViewIds.poster_with_logo).visibility = View.GONE
                    findViewById<View>(ViewIds.poster_with_tips).visibility = View.GONE
                    updateFlags(posterItem)
                    // Texts
                    setTextOrHide(
                        posterItem.heading,
                        findViewById(ViewIds.tv_heading_without_logo)
                    )
                    setTextOrHide(posterItem.title1, findViewById(ViewIds.tv_title1_without_logo))
                    setTextOrHide(posterItem.title2, findViewById(ViewIds.tv_title2_without_logo))
                    setTextOrHide(orgName, findViewById(ViewIds.tv_orgName_without_logo))
                    setTextOrHide(phone, findViewById(ViewIds.tv_whatsapp_without_logo))
                    // Unlike the with-logo layout, this one also hides the whole phone row when
                    // the phone is empty.
                    setVisibilityByText(phone, findViewById(ViewIds.ll_whatsapp_without_logo))

                    // bgImage is force-unwrapped in all three branches, so binding a poster
                    // without a background URL throws NullPointerException.
                    loadBackground(posterItem.bgImage!!)
                }

                else -> {
                    // Show with-tips view and hide others
                    findViewById<View>(ViewIds.poster_with_tips).visibility = View.VISIBLE
                    findViewById<View>(ViewIds.poster_without_logo).visibility = View.GONE
                    findViewById<View>(ViewIds.poster_with_logo).visibility = View.GONE
                    updateFlags(posterItem)
                    // Texts
                    setTextOrHide(posterItem.heading, findViewById(ViewIds.tv_heading_with_tips))
                    // Only this layout binds tip fields, and it binds no titles.
                    setTextOrHide(posterItem.tip_1, findViewById(ViewIds.tv_tip1))
                    setTextOrHide(posterItem.tip_2, findViewById(ViewIds.tv_tip2))
                    setTextOrHide(posterItem.tip_3, findViewById(ViewIds.tv_tip3))
                    setTextOrHide(posterItem.tip_4, findViewById(ViewIds.tv_tip4))
                    setTextOrHide(orgName, findViewById(ViewIds.tv_orgName))
                    setTextOrHide(phone, findViewById(ViewIds.tv_whatsapp))
                    setVisibilityByText(phone, findViewById(ViewIds.ll_whatsapp))

                    loadBackground(posterItem.bgImage!!)
                }
            }
        }
    }

}
