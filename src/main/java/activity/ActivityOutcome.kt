/*
 * Holds an activity's result code along with the Intent it returned, if any.
 */
package activity

import android.content.Intent

class ActivityOutcome(@JvmField val resultCode: Int, @JvmField val data: Intent?)
