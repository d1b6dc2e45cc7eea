/*
 * Screen that asks MViewModel for data and shows its Resource states: loading shows a spinner, an
 * error hides it and shows the message, and success hides it and toasts the item count. onCreate
 * sets the lateinit viewModel, so reading it before then throws.
 */
package co.valmera.app.ui.base.viewModelTest

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import timber.log.Timber

class VMTestActivity : BaseActivity()
{
    lateinit var viewModel : MViewModel
    private fun handleResource(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                showError(resource.error?.localizedMessage)
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // Success data is read as a nullable list, so a null payload makes the toast read
                // "Data Received: #null".
                val data = resource.data as List<*>?
                showToast("Data Received: #${data?.size}")
                Timber.d("Call Success:\n" + resource.data)
            }
            else -> {}
        }
    }

    override fun getViewModel(): ActivityComponent = viewModel.getActivityComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v_m_test)
        // The provider keeps one MViewModel per activity across recreation, but fetchData still
        // runs on every onCreate, including after rotation.
        viewModel = ViewModelProvider(this, vmFactory).get(MViewModel::class.java)
        viewModel.fetchData()
    }

    override fun onResume() {
        super.onResume()
        // Registered on the first resume only; a later resume keeps that observer, so a result is
        // not handled again.
        if (!viewModel.getDataLiveData().hasObservers())
            viewModel.getDataLiveData().observe(this) { handleResource(it) }
    }

}
