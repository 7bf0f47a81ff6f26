/*
 * Holds the progress bar View of a login screen.
 */
package login

import android.view.View

class LoginScreen(@JvmField val progressBar: View)
