/*
 * The three states a Resource can carry; each factory of Resource sets one of them.
 */
package co.valmera.app.ui.base

/**
 * The state of a view model's call, as the screens switch on it.
 */
enum class ResourceStatus {
    LOADING,
    SUCCESS,
    ERROR
}
