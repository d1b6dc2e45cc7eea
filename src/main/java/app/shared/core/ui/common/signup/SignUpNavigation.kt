/*
 * The outcome the sign-up view model reports once the server answers.
 */
package app.shared.core.ui.common.signup

/**
 * Where the sign-up goes after a submit: verify the contact by OTP first, or on to home.
 */
enum class SignUpNavigation {
    OPEN_OTP,
    OPEN_HOME
}
