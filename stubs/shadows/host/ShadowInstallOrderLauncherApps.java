// Host part for Robolectric (Android's own part): the order in which LauncherApps lists apps.
package host;

import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;

/**
 * Host part (Android's): a phone lists the launchable activities in a stable order, here the order
 * they were installed in (their packages' firstInstallTime); Robolectric keeps them in a hash set,
 * whose order changes from run to run.
 */
@Implements(LauncherApps.class)
public class ShadowInstallOrderLauncherApps extends ShadowLauncherApps {
    @Implementation
    @Override
    protected List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        List<LauncherActivityInfo> list = new ArrayList<>(super.getActivityList(packageName, user));
        list.sort(Comparator.comparingLong(LauncherActivityInfo::getFirstInstallTime));
        return list;
    }
}
