/*
 * Runs a swipeable onboarding carousel whose content depends on the user role passed in the
 * launching intent. onCreate reads that role first because setupPager uses it to choose the title
 * and subtitle arrays and the icon list. A page-change listener keeps the texts in step with the
 * current page. On the last page it swaps the Next and Skip controls for the Get started button.
 * Get started sends the same intent on to a signup screen and finishes this one.
 */
package co.valmera.app.ui.common.signup.onboarding

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import app.core.common.bindings.ActivityNewOnboardingBinding
import co.valmera.app.ui.base.ActivityComponent
import app.core.common.ui.feature.signup.onboarding.OnBoardingPagerAdapter
import app.common.AppConstants
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.stdy.R

class RevampOnBoardingActivity : BaseActivity() {

    /**
     * It is nullable, so every view access below uses a safe call and does nothing if binding is
     * missing.
     */
    var binding: ActivityNewOnboardingBinding? = null
    private var pagerAdapter: OnBoardingPagerAdapter? = null
    /**
     * Any role other than the student value gets the parent texts and icons in setupPager.
     */
    private var userType = AppConstants.UserRole.STUDENT.value

    override fun getViewModel(): ActivityComponent? = null

    companion object {
        /**
         * This list differs from getStudentIcons only in its third entry.
         */
        fun getParentIcons() : ArrayList<Int> {
            val icons = arrayListOf<Int>()
            icons.add(R.drawable.consuming)
            icons.add(R.drawable.chatannouncements)
            icons.add(R.drawable.parentfees)
            icons.add(R.drawable.testanalysis)
            return icons
        }

        fun getStudentIcons() : ArrayList<Int> {
            val icons = arrayListOf<Int>()
            icons.add(R.drawable.consuming)
            icons.add(R.drawable.chatannouncements)
            icons.add(R.drawable.store)
            icons.add(R.drawable.testanalysis)
            return icons
        }
    }

    private fun setupPager() {
        val onBoardingText = if (userType == AppConstants.UserRole.STUDENT.value) {
            ArrayList(resources.getStringArray(R.array.onboarding_revamp_text_student).asList())
        }else{
            ArrayList(resources.getStringArray(R.array.onboarding_revamp_text_parent).asList())
        }
        val onBoardingSubText = if (userType == AppConstants.UserRole.STUDENT.value) {
            ArrayList(resources.getStringArray(R.array.onboarding_revamp_sub_text_student).asList())
        }else{
            ArrayList(resources.getStringArray(R.array.onboarding_revamp_sub_text_parent).asList())
        }
        val onBoardingIcons = if (userType == AppConstants.UserRole.STUDENT.value) {
            getStudentIcons()
        }else{
            getParentIcons()
        }
        // pagerAdapter is set before any listener that dereferences it with !! can run.
        pagerAdapter = OnBoardingPagerAdapter(this,onBoardingIcons)

        binding?.vpOnboard?.adapter = pagerAdapter
        binding?.indicator?.setViewPager(binding?.vpOnboard)

        binding?.btnNext?.setOnClickListener {
            advancePage()
        }

        // The page listener is added later, so the first page's texts are filled in by hand.
        binding?.txtOnboardTitle?.text = onBoardingText[0]
        binding?.txtOnboardSubTitle?.text = onBoardingSubText[0]

        binding?.vpOnboard?.setCurrentItem(0,true)

        binding?.vpOnboard?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

                // This fires many times while a swipe is in progress, and position is the page on
                // the left. For example, with a count of 4, position 3 shows Get started. Swiping
                // back from page 3 reports position 2 at once, which brings Next and Skip back.
                if (position == pagerAdapter!!.count - 1){
                    binding?.btnNext?.visibility = View.GONE
                    binding?.txtSkip?.visibility = View.GONE
                    binding?.btnGetStarted?.visibility = View.VISIBLE
                }else{
                    binding?.btnNext?.visibility = View.VISIBLE
                    binding?.txtSkip?.visibility = View.VISIBLE
                    binding?.btnGetStarted?.visibility = View.GONE
                }
            }

            override fun onPageSelected(position: Int) {
                // The texts are looked up by the same index as the pager page.
                binding?.txtOnboardTitle?.text = onBoardingText[position]
                binding?.txtOnboardSubTitle?.text = onBoardingSubText[position]
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    private fun advancePage() {
        binding?.vpOnboard?.also { viewPager ->
            val currentItem = viewPager.currentItem
            // Despite its name, this is the last page index. With a count of 4 it is 3, so pages 0
            // to 2 advance and page 3 swaps the buttons.
            val totalItems = pagerAdapter!!.count - 1
            if (currentItem < totalItems) {
                viewPager.setCurrentItem(currentItem + 1, true)
            }

            // On the last page, swap the navigation controls for the get-started button
            else if (currentItem == totalItems) {
                binding?.btnNext?.visibility = View.GONE
                binding?.txtSkip?.visibility = View.GONE
                binding?.btnGetStarted?.visibility = View.VISIBLE
            }
        }
    }

    private fun setupClickListeners() {
        // This replaces the Next listener set earlier in setupPager with one that does the same
        // thing.
        binding?.btnNext?.setOnClickListener {
            advancePage()
        }

        binding?.txtSkip?.setOnClickListener {
            // This jumps to page index 3, after which onPageScrolled applies the last-page button
            // state when that index is the last page.
            binding?.vpOnboard?.setCurrentItem(3)
        }

        binding?.btnGetStarted?.setOnClickListener {
            openSignUp()
        }
    }

    private fun openSignUp() {
        // The launching intent is reused, so its extras, including param_type, go on to the signup
        // screen. setClass changes only the target.
        val intent = this.intent
        if (userType == AppConstants.UserRole.TUTOR.value) {
            intent.setClass(this, AfterTutorSignupActivity::class.java)
        } else {
            intent.setClass(this, SignUpActivityV2::class.java)
        }
        startActivity(intent)
        // Finishing takes onboarding off the back stack, so Back from signup does not return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the role defaults to student.
        userType = intent.getIntExtra("param_type", AppConstants.UserRole.STUDENT.value)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_onboarding)
        setupPager()
        setupClickListeners()
    }

}
