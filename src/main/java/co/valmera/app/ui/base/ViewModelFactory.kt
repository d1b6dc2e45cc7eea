/*
 * Builds view models by reflection on their first public constructor. Each parameter type is
 * matched against a fixed set: the application, DataManager, SchedulerProvider and
 * ActivityComponent. An unknown type throws before anything is built.
 */
package co.valmera.app.ui.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import javax.inject.Inject

/**
 * Builds the screens' view models: each constructor argument is filled by its type from the
 * application's objects, and an ActivityComponent is made for the view model.
 */
class ViewModelFactory @Inject constructor(
    private val application: Application,
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only one constructor is used, so a view model should expose a single public constructor.
        val constructor = modelClass.constructors.first()
        val args = constructor.parameterTypes.map { type ->
            when {
                // Matches Application and every supertype of it, so a Context parameter is also
                // answered here.
                type.isAssignableFrom(Application::class.java) -> application
                type == Context::class.java -> application
                type == DataManager::class.java -> dataManager
                type == SchedulerProvider::class.java -> schedulers
                // Each created view model gets a fresh ActivityComponent; view models do not share
                // one.
                ActivityComponent::class.java.isAssignableFrom(type) -> ActivityComponent(application, dataManager)
                else -> throw IllegalArgumentException("Cannot provide $type for ${modelClass.name}")
            }
        }
        // The arguments follow the parameter order of the constructor, which the map above
        // preserves.
        return constructor.newInstance(*args.toTypedArray()) as T
    }
}
