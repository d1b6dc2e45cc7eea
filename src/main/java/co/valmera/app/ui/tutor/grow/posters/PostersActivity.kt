/*
 * Shows a two-column grid of posters fetched through PostersViewModel. onCreate obtains the view
 * model and starts the fetch, builds the adapter, then subscribes to the posters stream. Each
 * emitted Resource goes through handleResult, which toggles the loading indicator, pushes a
 * successful list into the adapter or shows the error's message.
 */
package co.valmera.app.ui.tutor.grow.posters

import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ViewIds
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import app.main.core.ui.tutor.grow.posters.PostersAdapter
import app.core.main.ui.tutor.grow.posters.PostersViewModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R

class PostersActivity : BaseActivity(){

    private lateinit var viewModel: PostersViewModel
    var adapter: PostersAdapter? = null

    companion object{
        /**
         * A static helper that takes the activity explicitly. On SUCCESS, a null payload or an
         * adapter that is not yet created ends the call quietly after the loader is hidden, so the
         * grid keeps whatever items it already had.
         */
        private fun handleResult(activity: PostersActivity, result: Resource<*>) {
            when (result.status){
                ResourceStatus.LOADING -> { activity.showLoading() }
                ResourceStatus.SUCCESS -> {
                    activity.hideLoading()
                    // The payload is cast unchecked to a list of Parcelable, and `?: run { return
                    // }` leaves the method when the data is null.
                    val posters = result.data as ArrayList<Parcelable>? ?: run {
                        return
                    }
                    val adapter = activity.adapter ?: return
                    adapter.setItems(posters)
                }
                ResourceStatus.ERROR -> {
                    activity.hideLoading()
                    activity.showError(result.error?.localizedMessage)
                }
                else -> {

                }
            }
        }
    }

    override fun getViewModel(): ActivityComponent {
        return viewModel.getComponent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posters)
        viewModel = ViewModelProvider(this, vmFactory).get(PostersViewModel::class.java)
        viewModel.fetchPosters()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        injectDependencies()
        setupViews()
        observeViewModel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun observeViewModel(){
        // Every Resource from getPosters, whether loading, success or error, is routed through
        // handleResult with this activity.
        viewModel.getPosters().observe(this) { handleResult(this, it) }
    }

    fun setupViews(){
        setupRecyclerView()
    }

    fun setupRecyclerView() {
        adapter = PostersAdapter()
        findViewById<RecyclerView>(ViewIds.postersRecyclerView).adapter = adapter
        // The manager is built with one span and then switched to two, so the grid ends up with
        // two columns.
        val layoutManager = GridLayoutManager(this, 1)
        layoutManager.spanCount = 2
        findViewById<RecyclerView>(ViewIds.postersRecyclerView).layoutManager = layoutManager
    }

    fun injectDependencies(){
        activityComponent.inject(this)
    }
}
