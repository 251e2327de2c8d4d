// Stand-in for Expo's host glue (Expo's modules are npm sources built by Gradle, not Maven artifacts).
// The lifecycle dispatcher hands the application's events to the listeners of Expo's packages; the
// factory builds the React host from the package list; the wrapper hands the activity's lifecycle on
// to the wrapped delegate.
package expo.modules

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import expo.modules.core.interfaces.ApplicationLifecycleListener

object ApplicationLifecycleDispatcher {
  /** The listeners that Expo's packages create; this build links none. */
  val listeners = mutableListOf<ApplicationLifecycleListener>()

  @JvmStatic
  fun onApplicationCreate(application: Application) = listeners.forEach { it.onCreate(application) }

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) =
    listeners.forEach { it.onConfigurationChanged(newConfig) }
}

object ExpoReactHostFactory {
  @JvmStatic
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>, useDevSupport: Boolean): ReactHost =
    ReactHost(context, packageList)
}

/**
 * isNewArchitectureEnabled is ignored, and only create, resume and destroy reach the wrapped
 * delegate, while Expo's wrapper forwards the other lifecycle calls too.
 */
class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, delegate.mainComponentName) {
  override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)

  override fun onResume() = delegate.onResume()

  override fun onDestroy() = delegate.onDestroy()
}
