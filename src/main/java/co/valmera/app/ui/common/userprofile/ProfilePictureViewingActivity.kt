/*
 * Shows a user's profile image in its own screen, using the image path and user name passed as
 * intent extras.
 */
package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import co.valmera.stdy.R

import kotlinx.android.synthetic.main.activity_profile_picture_viewing.*
import app.common.ImageUtils

class ProfilePictureViewingActivity : AppCompatActivity() {

    companion object{
        private const val USER_PROFILE_IMAGE = "USER_PROFILE_IMAGE"
        private const val USER_NAME = "USER_NAME"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_picture_viewing)

        // Without a non-empty image path, ImageUtils is not called and the layout is shown as
        // inflated. The user name may still be null here.
        if(intent.hasExtra(USER_PROFILE_IMAGE) && !TextUtils.isEmpty(intent.getStringExtra(USER_PROFILE_IMAGE))){
            val imagePath = intent.getStringExtra(USER_PROFILE_IMAGE)
            val userName = intent.getStringExtra(USER_NAME)
            ImageUtils.setProfileImage(civUserImage, imagePath, userName)
        }
    }
}
