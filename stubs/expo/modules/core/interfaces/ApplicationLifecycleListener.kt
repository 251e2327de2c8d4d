// Stand-in for Expo's ApplicationLifecycleListener, which Expo's packages implement.
package expo.modules.core.interfaces

import android.app.Application
import android.content.res.Configuration

interface ApplicationLifecycleListener {
  fun onCreate(application: Application) = Unit

  fun onConfigurationChanged(newConfig: Configuration) = Unit
}
