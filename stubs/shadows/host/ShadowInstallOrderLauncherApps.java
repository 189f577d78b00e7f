// Host part for Robolectric (Android's own part): the order in which LauncherApps lists apps.
package host;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLauncherApps;

/**
 * Host part (Android's): a phone lists the launchable activities in a stable order, here the order
 * they were installed in; Robolectric keeps them in a hash set, whose order changes from run to run.
 */
@Implements(LauncherApps.class)
public class ShadowInstallOrderLauncherApps extends ShadowLauncherApps {
    private static final List<ComponentName> installed = new ArrayList<>();

    @Override
    public void addActivity(UserHandle userHandle, LauncherActivityInfo activityInfo) {
        installed.add(activityInfo.getComponentName());
        super.addActivity(userHandle, activityInfo);
    }

    @Implementation
    @Override
    protected List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        List<LauncherActivityInfo> list = new ArrayList<>(super.getActivityList(packageName, user));
        list.sort(Comparator.comparingInt(info -> installed.indexOf(info.getComponentName())));
        return list;
    }

    @Resetter
    public static void reset() {
        installed.clear();
        ShadowLauncherApps.reset();
    }
}
